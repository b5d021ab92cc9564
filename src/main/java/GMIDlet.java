import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: builds the canvases, the record, the fonts and the two form screens, shows the menu
 * canvas on its loading screen and starts the game loop.
 */
public final class GMIDlet extends MIDlet{
	static GMIDlet instance;
	static ConfirmScreen confirmScreen;
	static SubmitScreen submitScreen;

	Display display;
	GameCanvas menuCanvas;
	GameScene playCanvas;
	GameRecord record;
	GameLoop status;
	GameFont textFont;
	GameFont brightFont;
	GameFont dimFont;
	GameFont pauseFont;
	GameFont numberFont;

	protected void startApp(){
		// startApp runs again when the MIDlet comes back from a pause: everything is there already
		if (display != null){
			return;
		}
		instance = this;
		display = Display.getDisplay(this);
		textFont = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xffffff);
		brightFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xffff00);
		dimFont = new GameFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0xb0b0b0);
		pauseFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0x000000);
		numberFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xffffff);
		record = new GameRecord();
		menuCanvas = new GameCanvas(this);
		playCanvas = new GameScene(this);
		confirmScreen = new ConfirmScreen(this);
		submitScreen = new SubmitScreen(this);
		status = new GameLoop(this);
		display.setCurrent(menuCanvas);
		new Thread(status).start();
	}

	protected void pauseApp(){
	}

	public void destroyApp(boolean unconditional){
		status.running = false;
		menuCanvas.stopAllSounds();
		playCanvas.stopMusic();
		record.save();
	}
}
