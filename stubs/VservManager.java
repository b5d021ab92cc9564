import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad manager that shows an ad when the game ends. This one shows no ad: it only
 * ends the MIDlet, as the real one does once its end ad is done. The configuration is accepted
 * and not used.
 */
public class VservManager{
	private final MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config){
		this.midlet = midlet;
	}

	public void showAtEnd(){
		midlet.notifyDestroyed();
	}
}
