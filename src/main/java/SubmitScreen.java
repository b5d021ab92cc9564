import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * The screen that sends a finished game's score with a name to the score server and shows the
 * rank it answers. The game loop calls update while a form is up (mode 2), which shows the score.
 */
public final class SubmitScreen extends Form implements CommandListener, Runnable{
	private final GMIDlet midlet;
	final Command submitCommand = new Command("Submit", Command.OK, 1);
	private final Command backCommand = new Command("Back", Command.BACK, 2);
	final TextField nameField = new TextField("Name", "", 16, TextField.ANY);
	private final StringItem scoreItem = new StringItem("Score", "");
	final StringItem answerItem = new StringItem("", "");
	public int score;

	public SubmitScreen(GMIDlet midlet){
		super("Submit Score");
		this.midlet = midlet;
		append(scoreItem);
		append(nameField);
		append(answerItem);
		addCommand(submitCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	void update(){
		scoreItem.setText(String.valueOf(score));
	}

	public void run(){
		try{
			answerItem.setText("Your rank: " + ScoreClient.submit(midlet, nameField.getString(), score).trim());
		} catch (Exception e){
			answerItem.setText("Connection failed: " + e.getMessage());
		}
	}

	public void commandAction(Command c, Displayable d){
		if (c == submitCommand){
			answerItem.setText("Sending...");
			new Thread(this).start();
		} else{
			midlet.menuCanvas.state = 1002;
			midlet.status.mode = 0;
			midlet.display.setCurrent(midlet.menuCanvas);
		}
	}
}
