/*
 * Runs the online screens against a local score server whose address reaches the MIDlet as the
 * Score-Server property of a temporary JAD file. Tests run in name order because the second one
 * stops the server that the first one relies on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest{
	static GMIDlet m;
	static ScoreServer server;

	@BeforeClass
	public static void start() throws Exception{
		server = new ScoreServer(0);
		server.start();
		File jad = File.createTempFile("game", ".jad");
		jad.deleteOnExit();
		FileWriter out = new FileWriter(jad);
		out.write("Score-Server: http://localhost:" + server.port() + "/\n");
		out.close();
		m = Game.start("--propertiesjad", jad.getAbsolutePath());
	}

	@AfterClass
	public static void stop(){
		server.stop();
	}

	private String submit(String name, int score) throws Exception{
		// State 1019 with a score set, then *, opens the submit screen; the step runs its update,
		// which copies the score into the first item.
		m.menuCanvas.state = 1019;
		m.playCanvas.score = score;
		m.menuCanvas.keyPressed(Canvas.KEY_STAR);
		Game.waitFor(m, GMIDlet.submitScreen);
		assertEquals(2, m.status.mode);
		Game.step(m);
		assertEquals(String.valueOf(score), ((StringItem) GMIDlet.submitScreen.get(0)).getText());
		GMIDlet.submitScreen.nameField.setString(name);
		GMIDlet.submitScreen.commandAction(GMIDlet.submitScreen.submitCommand, GMIDlet.submitScreen);
		return waitForText(GMIDlet.submitScreen.answerItem);
	}

	private String showOnlineScores() throws Exception{
		m.menuCanvas.state = 1018;
		m.menuCanvas.keyPressed(Canvas.KEY_STAR);
		Game.waitFor(m, GMIDlet.confirmScreen);
		Game.step(m);
		return waitForText(GMIDlet.confirmScreen.listItem);
	}

	/**
	 * Polls while the text still ends with three dots, as Connecting... and Sending... do, for up
	 * to about two seconds.
	 */
	private static String waitForText(StringItem item) throws Exception{
		for (int i = 0; i < 100 && item.getText().endsWith("..."); i++){
			Thread.sleep(20);
		}
		return item.getText();
	}

	@Test
	public void a_submittedScoresShowInTheListByRank() throws Exception{
		// An empty list shows the screen's own text; Back then leaves the form before the first
		// submit.
		assertEquals("No scores yet.", showOnlineScores());
		GMIDlet.confirmScreen.commandAction(null, GMIDlet.confirmScreen);
		// Ranks follow the score, not arrival order: 900 outranks the earlier 700, and 300 lands
		// third.
		assertEquals("Your rank: 1", submit("ann", 700));
		assertEquals("Your rank: 1", submit("bob", 900));
		assertEquals("Your rank: 3", submit("cy", 300));
		assertEquals("1. bob 900\n2. ann 700\n3. cy 300\n", showOnlineScores());
	}

	@Test
	public void b_failedConnectionIsShownAndBackReturnsToTheMenu() throws Exception{
		// With the server gone the request throws, and the screen shows its message after
		// Connection failed.
		server.stop();
		assertTrue(showOnlineScores().startsWith("Connection failed"));
		GMIDlet.confirmScreen.commandAction(null, GMIDlet.confirmScreen);
		assertEquals(1002, m.menuCanvas.state);
		assertEquals(0, m.status.mode);
		Game.waitFor(m, m.menuCanvas);
		assertEquals(m.menuCanvas, m.display.getCurrent());
	}
}
