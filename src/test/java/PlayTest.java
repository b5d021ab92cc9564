/*
 * Drives a new game through the MIDlet and checks the rules of play: walking and scrolling,
 * crouching, the baton against guards, guard fire against a crouching or standing player, and
 * losing on energy or on time. The class starts one MIDlet for all its tests. Before each test,
 * newGame goes back to the main menu and starts a new game, so p is a fresh play canvas. Tests
 * then set scene fields directly, move the loop on with the Game helpers, and assert the fields
 * afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest{
	static GMIDlet m;
	GameScene p;

	@BeforeClass
	public static void start() throws Exception{
		m = Game.start();
	}

	@Before
	public void newGame() throws Exception{
		Game.mainMenu(m);
		Game.newGame(m);
		p = m.playCanvas;
	}

	/** Into a room with two guards, the player at x facing right. */
	private void guardRoom(int x){
		p.stageId = 2;
		// updateSector must follow the change of stageId so the room data matches room 2 before
		// the player is placed in it.
		p.updateSector();
		p.playerStartX = x;
		// Walking left leaves state 5, and the second baton throw sets 5 to aim the other way.
		p.playerState = 0;
	}

	@Test
	public void walkScrollCrouchAndStand(){
		Game.walk(m, Keys.RIGHT, 30);
		// The player starts at x 20 and moves 8 per step, so 30 steps give 260, and scrollOffset
		// is then -160.
		assertEquals(20 + 30 * 8, p.playerStartX);
		// the player stays at screen x 100 while the room scrolls
		assertEquals(100, p.playerStartX + p.scrollOffset);
		assertEquals(0, p.playerState);
		// Forty steps left would cover 320, but the wall stops the player at x 0 and the scroll
		// goes back to 0.
		Game.walk(m, Keys.LEFT, 40);
		// room 0 has a wall on the left
		assertEquals(0, p.stageId);
		assertEquals(0, p.playerStartX);
		assertEquals(0, p.scrollOffset);
		assertEquals(5, p.playerState);
		p.keyPressed(Keys.DOWN);
		assertEquals(7, p.playerState);
		p.keyPressed(Keys.UP);
		assertEquals(5, p.playerState);
	}

	@Test
	public void batonKnocksDownTheGuardInItsFlightBothWays(){
		guardRoom(300);
		Game.throwBaton(m);
		// From x 300 facing right, the baton reaches only the first guard, and one knock-down
		// scores 100.
		assertEquals(0, p.npc1.life);
		assertEquals(1, p.npc2.life);
		assertEquals(100, p.score);
		Game.step(m);
		// down for good
		assertEquals(9, p.npc1.action);
		// guardRoom leaves the score alone, so the second knock-down, this time facing left from x
		// 620, brings it to 200.
		guardRoom(620);
		p.playerState = 5;
		Game.throwBaton(m);
		assertEquals(1, p.npc1.life);
		assertEquals(0, p.npc2.life);
		assertEquals(200, p.score);
	}

	@Test
	public void guardShotMissesACrouchingPlayerAndHitsAStandingOne(){
		guardRoom(250);
		p.npc2.life = 0;
		p.keyPressed(Keys.DOWN);
		int ticks = 0;
		// The tick count caps both waits, first for the guard's shot to start and then for it to
		// end, so a guard that never fires fails the assertions instead of hanging.
		while (p.npc1.fireActive == 0 && ticks++ < 30){
			Game.step(m);
		}
		while (p.npc1.fireActive != 0 && ticks++ < 100){
			Game.step(m);
		}
		assertEquals(p.maxEnergy, p.energy);
		p.keyPressed(Keys.UP);
		// Once the player stands again, the next shot costs 3 energy and the player stays in state
		// 3 or 4 for under 25 ticks.
		while (p.energy == p.maxEnergy && ticks++ < 200){
			Game.step(m);
		}
		assertEquals(p.maxEnergy - 3, p.energy);
		assertTrue(p.playerState == 3 || p.playerState == 4);
		Game.steps(m, 25);
		assertEquals(0, p.playerState);
	}

	@Test
	public void lastHitEndsTheGameLost() throws Exception{
		guardRoom(250);
		p.npc2.life = 0;
		// Three energy is exactly one shot, so the next hit ends the game.
		p.energy = 3;
		for (int i = 0; i < 100 && p.energy > 0; i++){
			Game.step(m);
		}
		assertEquals(0, p.energy);
		assertEquals(1, p.messageId);
		p.keyPressed(Keys.RIGHT);
		assertFalse(p.playerState == 1);
		for (int i = 0; i < 100 && m.status.mode == 1; i++){
			Game.step(m);
		}
		assertEquals(0, m.status.mode);
		assertEquals(1012, m.menuCanvas.state);
		assertFalse(p.won);
		Game.waitFor(m, m.menuCanvas);
		assertEquals(m.menuCanvas, m.display.getCurrent());
	}

	@Test
	public void clockCountsDownWarnsAndEndsTheGameAtZero(){
		// One second of ticks leaves 1:59, so a new game starts with two minutes.
		Game.steps(m, GameLoop.TICKS_PER_SECOND);
		assertEquals(1, p.timeMinutes);
		assertEquals(59, p.timeSeconds);
		p.timeMinutes = 0;
		// From 0:31, one more second reaches 0:30 and raises message 8.
		p.timeSeconds = 31;
		Game.steps(m, GameLoop.TICKS_PER_SECOND);
		assertEquals(30, p.timeSeconds);
		assertEquals(8, p.messageId);
		// From 0:01, the next second reaches zero and ends the game as lost.
		p.timeSeconds = 1;
		Game.steps(m, GameLoop.TICKS_PER_SECOND);
		assertEquals(0, m.status.mode);
		assertEquals(1012, m.menuCanvas.state);
		assertFalse(p.won);
	}
}
