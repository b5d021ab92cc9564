/*
 * Checks the start of the MIDlet: a loading bar and an intro before the menu, then leaving through
 * the exit entry. The tests run in name order because the second test goes on from the menu the
 * first leaves, and it then ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest{
	static GMIDlet m;

	@BeforeClass
	public static void start() throws Exception{
		m = Game.start();
	}

	@Test
	public void a_loadingBarThenIntroThenFireOpensTheMenu() throws Exception{
		Game.waitFor(m, m.menuCanvas);
		assertEquals(m.menuCanvas, m.display.getCurrent());
		assertEquals(1000, m.menuCanvas.state);
		int paints = 0;
		// Each step is one paint, and the loop ends when the bar is done or after 100 paints.
		while (m.menuCanvas.state == 1000 && paints < 100){
			Game.step(m);
			paints++;
		}
		// 22 steps of the bar, one every second paint
		assertTrue(paints >= 44);
		assertEquals(1001, m.menuCanvas.state);
		m.menuCanvas.keyPressed(Keys.FIRE);
		assertEquals(1002, m.menuCanvas.state);
	}

	@Test
	public void b_exitEndsTheMidletThroughTheAdManager(){
		m.menuCanvas.state = 1002;
		// Entry 6 is the exit, and in state 1009 the MIDlet stays current until the next step
		// hands over to the ad manager.
		Game.pick(m, 6);
		assertEquals(1009, m.menuCanvas.state);
		assertEquals(m, MIDletBridge.getCurrentMIDlet());
		Game.step(m);
		assertNotSame(m, MIDletBridge.getCurrentMIDlet());
	}
}
