/*
 * Checks room changes: side exits, elevators, a locked door, key pickups that open the map, and
 * the boss rooms. Each test starts a new game on the class's one MIDlet. It then either sets
 * stageId and calls updateSector to jump to a room, or uses enterFromTheLeft to arrive by walking,
 * so that the entry messages of the room are shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RoomsTest{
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

	/** Walks in from the left neighbour's right edge, with no guards standing in the way. */
	private void enterFromTheLeft(int stageId){
		p.stageId = stageId - 1;
		p.updateSector();
		// From x 655, one step right passes the right edge at 660 and goes through the exit into
		// stageId.
		p.playerStartX = 655;
		Game.walk(m, Keys.RIGHT, 1);
		// The guards are cleared after the walk, so the room just entered has no guard to fight.
		p.npc1.life = 0;
		p.npc2.life = 0;
	}

	private void ride(int key){
		p.keyPressed(key);
		// Steps until keyLockState is back to 0, which ends the ride, and stops at 100 ticks in
		// any case.
		for (int i = 0; i < 100 && p.keyLockState != 0; i++){
			Game.step(m);
		}
	}

	@Test
	public void exitsAndElevatorsChangeTheRoom(){
		// Eighty-one steps of 8 from x 20 reach 668, past the right edge of room 0.
		Game.walk(m, Keys.RIGHT, 81);
		assertEquals(1, p.stageId);
		assertEquals(0, p.playerStartX);
		Game.walk(m, Keys.LEFT, 1);
		assertEquals(0, p.stageId);
		// Walking back puts the player at x 660 with a scroll of -460, which is screen x 200.
		assertEquals(660, p.playerStartX);
		assertEquals(-460, p.scrollOffset);
		p.stageId = 2;
		p.updateSector();
		// At x 490 in room 2 the player is at the elevator, and the step shows this as sceneType
		// 3.
		p.playerStartX = 490;
		Game.step(m);
		assertEquals(3, p.sceneType);
		ride(Keys.DOWN);
		// Riding down leads to room 102, with the player's base at y 205.
		assertEquals(102, p.stageId);
		assertEquals(205, p.playerBaseY);
		Game.step(m);
		assertEquals(4, p.sceneType);
		ride(Keys.UP);
		assertEquals(2, p.stageId);
	}

	@Test
	public void lockedDoorRefusesUntilItsKeyIsTaken(){
		enterFromTheLeft(205);
		// While lockCaseA holds 401, the right exit of room 205 stays shut and shows message 4.
		p.lockCaseA = 401;
		p.playerStartX = 650;
		Game.walk(m, Keys.RIGHT, 3);
		assertEquals(205, p.stageId);
		assertEquals(4, p.messageId);
		p.lockCaseA = 0;
		Game.walk(m, Keys.RIGHT, 3);
		assertEquals(206, p.stageId);
	}

	@Test
	public void crouchingAtTheKeyTakesItAndOpensTheMap(){
		// lockCaseA and lockCaseC hold rooms 401 and 605, and taking the key there by crouching
		// sets the field to 0.
		p.lockCaseA = 401;
		p.lockCaseC = 605;
		enterFromTheLeft(401);
		assertEquals(2, p.messageId);
		Game.walk(m, Keys.RIGHT, 6);
		p.keyPressed(Keys.DOWN);
		Game.step(m);
		assertEquals(0, p.lockCaseA);
		assertEquals(3, p.messageId);
		p.keyPressed(Canvas.KEY_NUM0);
		Game.step(m);
		assertTrue(p.showMap);
		p.keyPressed(Canvas.KEY_NUM0);
		enterFromTheLeft(605);
		assertEquals(9, p.messageId);
		Game.walk(m, Keys.RIGHT, 6);
		p.keyPressed(Keys.DOWN);
		Game.step(m);
		assertEquals(0, p.lockCaseC);
		assertEquals(7, p.messageId);
	}

	@Test
	public void bossRoomWarnsAndTheFinalActIsWon(){
		// Room 103's right exit leads to room 104, which sets sectorKind 51 and warns with message
		// 5.
		p.stageId = 103;
		p.updateSector();
		p.playerStartX = 655;
		Game.walk(m, Keys.RIGHT, 1);
		assertEquals(104, p.stageId);
		assertEquals(51, p.sectorKind);
		assertEquals(5, p.messageId);
		// Standing 80 left of the boss and facing right puts it in the baton's flight.
		p.playerStartX = p.npc1.x - 80;
		p.playerState = 0;
		Game.throwBaton(m);
		assertEquals(0, p.npc1.life);
		assertEquals(6, p.messageId);
		// With lockCaseC cleared, room 608 follows 607, and its sectorKind of 53 marks the final
		// act.
		p.lockCaseC = 0;
		enterFromTheLeft(608);
		assertEquals(53, p.sectorKind);
		p.playerStartX = 200;
		// Throws up to 10 times, until the win sets mode back to 0.
		for (int i = 0; i < 10 && m.status.mode == 1; i++){
			Game.throwBaton(m);
		}
		assertTrue(p.won);
		assertEquals(0, m.status.mode);
		assertEquals(1012, m.menuCanvas.state);
		assertTrue(p.score > 0);
	}
}
