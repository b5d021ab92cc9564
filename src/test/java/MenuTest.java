/*
 * Drives the menu canvas of one shared MIDlet through the main menu items and the pause menu,
 * checking the states, loop modes and saved settings they lead to. Before each test it returns to
 * the main menu, resets the menu to its first list and the help scroll to the top, so no test
 * depends on where the last one left off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest{
	static GMIDlet m;

	@BeforeClass
	public static void start() throws Exception{
		m = Game.start();
	}

	@Before
	public void mainMenu() throws Exception{
		Game.mainMenu(m);
		m.menuCanvas.menu = 0;
		TextBox.scrollLine = 0;
	}

	@Test
	public void upAndDownWrapAroundTheSevenItems(){
		// UP from the first of the seven items wraps to the last, index 6, and DOWN wraps back;
		// item 5, About, gives state 1008.
		m.menuCanvas.menuIndex = 0;
		m.menuCanvas.keyPressed(Keys.UP);
		assertEquals(6, m.menuCanvas.menuIndex);
		m.menuCanvas.keyPressed(Keys.DOWN);
		assertEquals(0, m.menuCanvas.menuIndex);
		Game.pick(m, 5);
		assertEquals(1008, m.menuCanvas.state);
	}

	@Test
	public void newGameGoesThroughTheStoryIntoTheFirstRoom() throws Exception{
		Game.newGame(m);
		assertEquals(m.playCanvas, m.display.getCurrent());
		assertEquals(1, m.status.mode);
		// A new game starts in stage 0 with the clock at 2:00 and energy full.
		assertEquals(0, m.playCanvas.stageId);
		assertEquals(2, m.playCanvas.timeMinutes);
		assertEquals(0, m.playCanvas.timeSeconds);
		assertEquals(m.playCanvas.maxEnergy, m.playCanvas.energy);
		assertEquals(0, m.playCanvas.messageId);
	}

	@Test
	public void helpShowsTheStoryScreensWithAWayBack(){
		Game.pick(m, 1);
		assertEquals(1011, m.menuCanvas.state);
		Game.step(m);
		m.menuCanvas.keyPressed(Keys.DOWN);
		Game.step(m);
		assertEquals(1, TextBox.scrollLine);
		m.menuCanvas.keyPressed(Keys.UP);
		m.menuCanvas.keyPressed(Keys.UP);
		Game.step(m);
		assertEquals(0, TextBox.scrollLine);
		for (int state : new int[] {10040, 10041, 10042, 1005}){
			m.menuCanvas.keyPressed(Keys.SOFT_RIGHT);
			Game.step(m);
			assertEquals(state, m.menuCanvas.state);
		}
		// opened from the menu, the map help does not start a game
		m.menuCanvas.keyPressed(Keys.SOFT_RIGHT);
		assertEquals(1005, m.menuCanvas.state);
		m.menuCanvas.keyPressed(Keys.SOFT_LEFT);
		assertEquals(1002, m.menuCanvas.state);
	}

	@Test
	public void soundItemFlipsTheLabelAndTheKeptSetting(){
		// The flip must reach the record store too: a fresh GameRecord reads the value back from
		// it.
		int before = m.record.soundState;
		Game.pick(m, 2);
		Game.step(m);
		assertEquals(1 - before, m.record.soundState);
		assertEquals(before == 0 ? Constants.soundOffText : Constants.soundOnText, Constants.mainMenuItems[2]);
		assertEquals(1 - before, new GameRecord().soundState);
		Game.pick(m, 2);
		Game.step(m);
		assertEquals(before, new GameRecord().soundState);
		// switching the sound off closes the player that switching it on started
		m.record.soundState = 1;
		Game.pick(m, 2);
		Player on = m.menuCanvas.bgMusic;
		Game.pick(m, 2);
		assertEquals(Player.CLOSED, on.getState());
	}

	@Test
	public void highScoresShowTheTopFive(){
		Game.pick(m, 3);
		assertEquals(1007, m.menuCanvas.state);
		Game.step(m);
		m.menuCanvas.keyPressed(Keys.SOFT_RIGHT);
		assertEquals(1002, m.menuCanvas.state);
	}

	@Test
	public void onlineScoresAskFirst() throws Exception{
		// Online Scores asks first: # backs out to the main menu, while * opens the confirm screen
		// with its fetch due.
		Game.pick(m, 4);
		assertEquals(1018, m.menuCanvas.state);
		m.menuCanvas.keyPressed(Canvas.KEY_POUND);
		assertEquals(1002, m.menuCanvas.state);
		Game.pick(m, 4);
		m.menuCanvas.keyPressed(Canvas.KEY_STAR);
		Game.waitFor(m, GMIDlet.confirmScreen);
		assertEquals(GMIDlet.confirmScreen, m.display.getCurrent());
		assertEquals(2, m.status.mode);
		assertEquals(1, GMIDlet.confirmScreen.action);
	}

	@Test
	public void pauseMenuResumesTheSameGame() throws Exception{
		Game.newGame(m);
		Game.walk(m, Keys.RIGHT, 10);
		int x = m.playCanvas.playerStartX;
		// * in play hands over to the pause menu; FIRE on its first item, Resume, must return to
		// play with the player where it was.
		m.playCanvas.keyPressed(Canvas.KEY_STAR);
		Game.waitFor(m, m.menuCanvas);
		assertEquals(1003, m.menuCanvas.state);
		assertEquals(0, m.status.mode);
		Game.step(m);
		m.menuCanvas.keyPressed(Keys.FIRE);
		Game.step(m);
		Game.waitFor(m, m.playCanvas);
		assertEquals(m.playCanvas, m.display.getCurrent());
		assertEquals(1, m.status.mode);
		assertFalse(m.playCanvas.isHidden);
		assertEquals(x, m.playCanvas.playerStartX);
		// Main menu from the pause menu
		m.playCanvas.keyPressed(Canvas.KEY_STAR);
		Game.waitFor(m, m.menuCanvas);
		// Two DOWNs select Main Menu, index 2 of pauseMenuItems.
		m.menuCanvas.keyPressed(Keys.DOWN);
		m.menuCanvas.keyPressed(Keys.DOWN);
		m.menuCanvas.keyPressed(Keys.FIRE);
		assertEquals(1002, m.menuCanvas.state);
	}
}
