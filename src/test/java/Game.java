import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless host and drives it as a player and the game
 * loop would: keys, and the loop's steps, whose repaints Headless carries out at once.
 */
final class Game{
	static GMIDlet start(String... more) throws Exception{
		String[] args = {"--appclassloader", "system", "--resizableDevice", "240", "320", "GMIDlet"};
		String[] all = new String[args.length + more.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(more, 0, all, args.length, more.length);
		Headless.main(all);
		GMIDlet m = GMIDlet.instance;
		// the test runs the loop's steps itself
		m.status.running = false;
		Thread.sleep(200);
		return m;
	}

	/** One step of the game loop; its repaint paints the current canvas before it returns. */
	static void step(GMIDlet m){
		m.status.step();
	}

	static void steps(GMIDlet m, int n){
		for (int i = 0; i < n; i++){
			step(m);
		}
	}

	/** Main menu item k, reached with DOWN from the first item, then FIRE. */
	static void pick(GMIDlet m, int k){
		m.menuCanvas.menuIndex = 0;
		for (int i = 0; i < k; i++){
			m.menuCanvas.keyPressed(Keys.DOWN);
		}
		m.menuCanvas.keyPressed(Keys.FIRE);
	}

	/** Back on the main menu, as the menu canvas shows it. */
	static void mainMenu(GMIDlet m) throws Exception{
		m.menuCanvas.state = 1002;
		m.status.mode = 0;
		m.display.setCurrent(m.menuCanvas);
		waitFor(m, m.menuCanvas);
	}

	/** FIRE, then the loop's steps until the baton has flown. */
	static void throwBaton(GMIDlet m){
		m.playCanvas.keyPressed(Keys.FIRE);
		for (int i = 0; i < 30 && m.playCanvas.fireActive != 0 && m.status.mode == 1; i++){
			step(m);
		}
	}

	/** From the main menu through the story screens and the loading text into play. */
	static void newGame(GMIDlet m) throws Exception{
		m.menuCanvas.state = 1002;
		pick(m, 0);
		m.menuCanvas.keyPressed(Keys.FIRE);
		for (int i = 0; i < 5; i++){
			step(m);
			m.menuCanvas.keyPressed(Keys.SOFT_RIGHT);
		}
		steps(m, 2);
		waitFor(m, m.playCanvas);
	}

	/** One of the menu canvas's own music players, as it holds it now. */
	static Player player(GMIDlet m, String name) throws Exception{
		Field f = GameCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return (Player) f.get(m.menuCanvas);
	}

	static void waitFor(GMIDlet m, Displayable d) throws Exception{
		for (int i = 0; i < 100 && m.display.getCurrent() != d; i++){
			Thread.sleep(20);
		}
	}

	/** Walks for a number of ticks while the key is held. */
	static void walk(GMIDlet m, int key, int ticks){
		m.playCanvas.keyPressed(key);
		steps(m, ticks);
		m.playCanvas.keyReleased(key);
	}
}
