/**
 * Key codes for the play and menu canvases. The main codes are the ones MicroEmulator sends for
 * the arrows, select and the soft keys; the ALT codes are the same keys on handsets that number
 * them the other common way; the NUM codes are the keypad digits 2, 4, 5, 6 and 8.
 */
public final class Keys{
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;
	public static final int FIRE = -5;
	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;

	public static final int ALT_UP = 1;
	public static final int ALT_DOWN = 6;
	public static final int ALT_LEFT = 2;
	public static final int ALT_RIGHT = 5;
	public static final int ALT_FIRE = 20;
	public static final int ALT_SOFT_LEFT = -21;
	public static final int ALT_SOFT_RIGHT = -22;

	public static final int NUM_UP = 50;
	public static final int NUM_DOWN = 56;
	public static final int NUM_LEFT = 52;
	public static final int NUM_RIGHT = 54;
	public static final int NUM_FIRE = 53;
}
