/*
 * Holds the menu and story canvas's screen metrics, draw anchors and the texts it shows: menu item
 * labels, soft-key labels, score-table titles, the long story and about texts, and short help
 * lines kept as string arrays.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Screen size, anchors and texts of the menu and story canvas. paint sets the screen size and
 * centre from the canvas before it draws.
 */
public final class Constants{
	/**
	 * Until the first paint sets them, these start at the play canvas's 240x320 layout, so the
	 * centre starts at (120, 160).
	 */
	public static int screenWidth = Const.SCREEN_WIDTH;
	public static int screenHeight = Const.SCREEN_HEIGHT;
	public static int centerX = Const.CENTER_X;
	public static int centerY = Const.CENTER_Y;

	/**
	 * anchorCenter includes VCENTER, which Graphics.drawString refuses, so it only works through
	 * GameFont.drawString, which turns VCENTER into a shift of half the font height.
	 */
	public static final int anchorTop = Graphics.TOP | Graphics.HCENTER;
	public static final int anchorCenter = Graphics.VCENTER | Graphics.HCENTER;
	public static final int anchorTopLeft = Graphics.TOP | Graphics.LEFT;
	public static final int anchorBottomLeft = Graphics.BOTTOM | Graphics.LEFT;
	public static final int anchorBottomRight = Graphics.BOTTOM | Graphics.RIGHT;

	public static final String soundOnText = "Sound: On";
	public static final String soundOffText = "Sound: Off";
	// item 2 is replaced by the sound label on every paint of the main menu
	public static final String[] mainMenuItems = {"Play", "Help", soundOnText, "High Scores", "Online Scores", "About", "Exit"};
	/**
	 * Order matters: FIRE on a freshly opened pause menu picks index 0, Resume, and two DOWNs from
	 * there reach index 2, Main Menu, as MenuTest relies on.
	 */
	public static final String[] pauseMenuItems = {"Resume", "New Game", "Main Menu", "Exit"};
	/**
	 * New Game comes before Continue; the about text sends players to Continue to go on from the
	 * game saved on entering a room.
	 */
	public static final String[] continueMenuItems = {"New Game", "Continue"};

	public static final String startSoftKey = "Start";
	public static final String menuSoftKey = "Menu";
	public static final String backSoftKey = "Back";
	public static final String nextSoftKey = "Next";

	public static final String rankTitle = "Rank";
	public static final String scoreTitle = "Score";
	public static final String newRecordTitle = "Your Score";
	public static final String loadingText = "Loading...";

	/**
	 * Has no line breaks, so its layout depends on wrapping: TextBox.wrap breaks text only at
	 * spaces, putting as many words on a line as fit the width. Its 2:00 matches the clock a new
	 * game starts with.
	 */
	public static final String storyText = "Agent X has slipped into the prison block to find out what is held in its last cell. "
			+ "The block is a grid of rooms, eight floors deep, joined by doors and elevators. "
			+ "Guards walk the rooms. They come at you, stop, and shoot standing or crouching. "
			+ "Each hit costs energy, and with no energy left you are caught. "
			+ "Three sectors are locked. Each door opens with its own key, and the keys lie in other rooms of the block. "
			+ "The last door leads to the final room. "
			+ "The clock starts at 2:00, and the alarm goes off when it reaches 0:00. "
			+ "Walk with LEFT and RIGHT, crouch with DOWN and stand up with UP. Throw the baton with FIRE. "
			+ "Standing at an elevator, UP and DOWN ride it to the next floor. "
			+ "Key 0 shows the map, # pauses the game and * opens the menu. Good luck, Agent X.";
	/**
	 * Short help texts are kept already split, one string per line.
	 */
	public static final String[] walkStoryText = {"Walk with LEFT and RIGHT", "to move through the rooms."};
	public static final String[] throwStoryText = {"Press FIRE to throw", "the baton at a guard."};
	public static final String[] bendStoryText = {"Press DOWN to crouch", "under shots and to pick up keys."};
	public static final String[] mapHelpText = {"This is the map of the block.", "Press 0 in play to see it."};
	public static final String[] lockHelpText = {"Grey sectors are locked.", "Each locked door", "needs its own key."};
	public static final String[] keyHelpText = {"Find the keys and crouch", "over one to take it."};

	public static final String aboutText = "A small action game for phones: Agent X against the guards of a prison block. "
			+ "Move with the arrow keys or 2, 4, 6 and 8, and throw with FIRE or 5. "
			+ "Each guard you knock down scores 100 points. Winning the game adds 10 points for every second left on the clock. "
			+ "The best five scores are kept on the phone, and Online Scores shows the best scores sent to the score server. "
			+ "The game is saved each time you enter another room: Continue in the Play menu goes on from there. "
			+ "UP and DOWN scroll this text.";
	/**
	 * confirmText and submitText describe the two steps that use the network: viewing the online
	 * list and sending a score.
	 */
	public static final String confirmText = "View the online top scores? This connects to the score server.";
	public static final String submitText = "Send your score to the online score table, or go back to the menu.";
}
