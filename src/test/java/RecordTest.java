/*
 * Checks what outlives a game: the saved top-five scores and the saved run. Each test uses the one
 * MIDlet the class starts. It sets menu or scene fields directly, presses keys on the canvases,
 * and compares the results with a new GameRecord, which the asserts treat as reading back what was
 * stored.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordTest{
	static GMIDlet m;

	@BeforeClass
	public static void start() throws Exception{
		m = Game.start();
	}

	@Test
	public void endOfGameScreensPutABetterScoreIntoTheSavedTopFive() throws Exception{
		Game.mainMenu(m);
		// Jumping straight to state 1012 with won set shows the end screen for a win, and the step
		// lets it run once before its player is fetched.
		m.menuCanvas.state = 1012;
		m.record.highScores = new int[] {50, 40, 30, 20, 10};
		m.playCanvas.score = 35;
		m.playCanvas.won = true;
		Game.step(m);
		Player win = Game.player(m, "winMusic");
		m.menuCanvas.keyPressed(Keys.SOFT_RIGHT);
		assertEquals(1013, m.menuCanvas.state);
		Game.step(m);
		m.menuCanvas.keyPressed(Keys.SOFT_RIGHT);
		assertEquals(1019, m.menuCanvas.state);
		// Thirty-five falls between 40 and 30, so 10 drops out of the five.
		assertArrayEquals(new int[] {50, 40, 35, 30, 20}, m.record.highScores);
		assertArrayEquals(m.record.highScores, new GameRecord().highScores);
		// leaving the score screen closes the music of the game over
		assertEquals(Player.CLOSED, win.getState());
		// a lost game with a score under all five changes nothing
		m.playCanvas.score = 5;
		m.playCanvas.won = false;
		m.menuCanvas.state = 1012;
		Game.step(m);
		Player fall = Game.player(m, "fallMusic");
		m.menuCanvas.keyPressed(Keys.SOFT_RIGHT);
		// Two presses pass the end screen and then the score screen, the same path as the win
		// above.
		m.menuCanvas.keyPressed(Keys.SOFT_RIGHT);
		assertArrayEquals(new int[] {50, 40, 35, 30, 20}, new GameRecord().highScores);
		assertEquals(Player.CLOSED, fall.getState());
		// The pound key goes back to state 1002, the menu state that StartTest reaches after the
		// intro.
		m.menuCanvas.keyPressed(Canvas.KEY_POUND);
		assertEquals(1002, m.menuCanvas.state);
	}

	@Test
	public void enteringARoomSavesTheRunAndContinueRestoresIt() throws Exception{
		Game.mainMenu(m);
		Game.newGame(m);
		GameScene p = m.playCanvas;
		p.lockCaseA = 0;
		// Eighty-one steps right cross the exit of room 0 into room 1, and entering that room
		// saves the run checked below.
		Game.walk(m, Keys.RIGHT, 81);
		assertEquals(1, p.stageId);
		int minutes = p.timeMinutes;
		int seconds = p.timeSeconds;
		GameRecord saved = new GameRecord();
		assertEquals(1, saved.savedLevel);
		assertEquals(1, saved.savedStage);
		assertEquals(0, saved.savedKeyCount);
		assertEquals(seconds, saved.savedSeconds);
		// leave through the pause menu's New game, then Continue
		p.keyPressed(Canvas.KEY_STAR);
		Game.waitFor(m, m.menuCanvas);
		// DOWN then FIRE picks the second entry of the pause menu.
		m.menuCanvas.keyPressed(Keys.DOWN);
		m.menuCanvas.keyPressed(Keys.FIRE);
		assertEquals(1010, m.menuCanvas.state);
		Game.step(m);
		m.menuCanvas.keyPressed(Keys.DOWN);
		m.menuCanvas.keyPressed(Keys.FIRE);
		assertEquals(1016, m.menuCanvas.state);
		// Two steps let the menu load the saved run before the scene is shown again.
		Game.steps(m, 2);
		Game.waitFor(m, p);
		assertEquals(p, m.display.getCurrent());
		assertEquals(1, m.status.mode);
		assertEquals(1, p.stageId);
		assertEquals(0, p.lockCaseA);
		// The restored run starts at x 0 of the saved room with full energy but with the saved
		// clock.
		assertEquals(0, p.playerStartX);
		assertEquals(minutes, p.timeMinutes);
		assertEquals(seconds, p.timeSeconds);
		assertEquals(p.maxEnergy, p.energy);
	}
}
