/**
 * One guard of the current room: its place, action, walk frame, life and shot.
 */
public final class NpcInfo{
	private final GMIDlet midlet;
	// x in the room; the action is a state as in GameScene.drawCharacter: 0..4 facing right, 5..9 left
	int x;
	int action;
	int frame;
	int life;
	// the shot: fireActive while one runs, fireCount its ticks; drawCharacter records fireX, fireY
	// and fireDirection (0 right, 1 left) at fireCount 2
	int fireActive;
	int fireCount;
	int fireX;
	int fireY;
	int fireDirection;
	// the two trails behind the shot, shown while their counts are positive
	int trail1X;
	int trail2X;
	int trail1Count;
	int trail2Count;

	private static final int RANGE = 150;
	private static final int WALK_SPEED = 3;
	private static final int SHOT_SPEED = 12;
	private static final int AIM_TICKS = 12;

	public NpcInfo(GMIDlet midlet){
		this.midlet = midlet;
	}

	/**
	 * One tick of a live guard: it walks toward the player until in range, then stands or crouches
	 * facing the player and shoots after aiming. The shot moves with its two trails until it
	 * reaches the player or the room's edge. A guard that is down goes 3 then 4 (8 then 9) and
	 * stays there.
	 */
	void tick(){
		GameScene scene = midlet.playCanvas;
		if (life <= 0){
			if (action == 3 || action == 8){
				action++;
			}
			return;
		}
		boolean right = scene.playerStartX > x;
		if (fireActive != 0){
			fireCount++;
			if (fireCount > 2){
				trail2X = trail1X;
				trail1X = fireX;
				fireX += fireDirection == 0 ? SHOT_SPEED : -SHOT_SPEED;
				trail1Count = fireCount - 2;
				trail2Count = fireCount - 3;
				if (scene.shotReaches(fireX, action == 0 || action == 5) || fireX < 0 || fireX > scene.levelWidth){
					endShot();
					// the next shot is made standing or crouching
					action = (action < 5 ? 0 : 5) + 2 * scene.random.nextInt(2);
				}
			}
			return;
		}
		if ((right ? scene.playerStartX - x : x - scene.playerStartX) > RANGE){
			action = right ? 1 : 6;
			x += right ? WALK_SPEED : -WALK_SPEED;
			frame = (frame + 1) % 12;
		} else if (!scene.fireHalted){
			action = (right ? 0 : 5) + (action % 5 == 2 ? 2 : 0);
			frame++;
			if (frame >= AIM_TICKS){
				frame = 0;
				fireActive = 1;
				fireCount = 1;
			}
		}
	}

	/**
	 * Hit by the baton: one life less, and down.
	 */
	void knockDown(){
		life--;
		action = action < 5 ? 3 : 8;
		frame = 0;
		endShot();
	}

	private void endShot(){
		fireActive = 0;
		fireCount = 0;
		trail1Count = 0;
		trail2Count = 0;
	}

	public void reset(){
		x = 0;
		action = 5;
		frame = 0;
		life = 0;
		fireActive = 0;
		fireCount = 0;
		fireX = 0;
		fireY = 0;
		fireDirection = 0;
		trail1X = 0;
		trail2X = 0;
		trail1Count = 0;
		trail2Count = 0;
	}
}
