import javax.microedition.lcdui.Canvas;

/**
 * The game loop. mode says what runs: 0 the menu canvas, 1 play, 2 a form screen. Each tick moves
 * play on in mode 1, then repaints the canvas of the mode and waits for the paint; in mode 2 it
 * lets the form screens update.
 */
public final class GameLoop implements Runnable{
	// one tick of the loop
	static final int TICK_MILLIS = 60;
	// the play clock takes one second off every TICKS_PER_SECOND ticks (3.84 s of play), so that
	// its 2:00 last long enough to reach the final room
	static final int TICKS_PER_SECOND = 64;

	private final GMIDlet midlet;
	public int mode = 0;
	volatile boolean running = true;

	public GameLoop(GMIDlet midlet){
		this.midlet = midlet;
	}

	public void run(){
		while (running){
			long start = System.currentTimeMillis();
			step();
			long rest = TICK_MILLIS - (System.currentTimeMillis() - start);
			try{
				Thread.sleep(rest > 10 ? rest : 10);
			} catch (InterruptedException e){
				return;
			}
		}
	}

	void step(){
		Canvas current = null;
		if (mode == 0){
			current = midlet.menuCanvas;
		} else if (mode == 1){
			midlet.playCanvas.tick();
			current = midlet.playCanvas;
		} else{
			GMIDlet.confirmScreen.update();
			GMIDlet.submitScreen.update();
		}
		if (current != null){
			current.repaint();
			current.serviceRepaints();
		}
	}
}
