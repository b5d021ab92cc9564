import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The online scores screen. The game loop calls update while a form is up (mode 2); a set action
 * then runs on its own thread: action 1 fetches the top list from the score server and shows it.
 */
public final class ConfirmScreen extends Form implements CommandListener, Runnable{
	private final GMIDlet midlet;
	private final Command backCommand = new Command("Back", Command.BACK, 1);
	final StringItem listItem = new StringItem("", "");
	// the action to run when the screen is shown: 1 fetches the top list; 0 when none is due
	public int action;

	public ConfirmScreen(GMIDlet midlet){
		super("Online Scores");
		this.midlet = midlet;
		append(listItem);
		addCommand(backCommand);
		setCommandListener(this);
	}

	void update(){
		if (action == 1){
			action = 0;
			listItem.setText("Connecting...");
			new Thread(this).start();
		}
	}

	public void run(){
		String text;
		try{
			text = ScoreClient.list(midlet);
			if (text.length() == 0){
				text = "No scores yet.";
			}
		} catch (Exception e){
			text = "Connection failed: " + e.getMessage();
		}
		listItem.setText(text);
	}

	public void commandAction(Command c, Displayable d){
		midlet.menuCanvas.state = 1002;
		midlet.status.mode = 0;
		midlet.display.setCurrent(midlet.menuCanvas);
	}
}
