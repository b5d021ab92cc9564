import javax.microedition.lcdui.Graphics;

/**
 * Fixed layout values of the play canvas, which is drawn for a 240x320 screen.
 */
public final class Const{
	public static final int SCREEN_WIDTH = 240;
	public static final int SCREEN_HEIGHT = 320;
	public static final int CENTER_X = SCREEN_WIDTH / 2;
	public static final int CENTER_Y = SCREEN_HEIGHT / 2;
	public static final int ANCHOR = Graphics.TOP | Graphics.LEFT;
	public static final String PAUSE_LABEL = "Paused";
	// the menu canvas state that the play canvas hands over to: the pause menu
	public static final int MENU_STATE = 1003;
	// screenStates[0] is the menu state last requested from play
	public static int[] screenStates = new int[1];
}
