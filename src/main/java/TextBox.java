import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a long text wrapped to a width, a window of lines at a time. UP and DOWN on the menu
 * canvas move scrollLine, the first line shown.
 */
public final class TextBox{
	public static int scrollLine = 0;

	/**
	 * Draws the text wrapped to width, each line lineHeight below the last, from (x, y) down to
	 * bottomMargin above the bottom of the screen, starting at line scrollLine. scrollLine is
	 * kept between the first line and the last window.
	 */
	public static void drawWrapped(Graphics g, String text, int y, int x, int bottomMargin, int width, GameFont font, int lineHeight, int color){
		Vector wrapped = wrap(text, font, width);
		int lines = (Constants.screenHeight - bottomMargin - y) / lineHeight;
		scrollLine = Math.max(0, Math.min(scrollLine, wrapped.size() - lines));
		g.setFont(font.font);
		g.setColor(color);
		for (int i = 0; i < lines && scrollLine + i < wrapped.size(); i++){
			g.drawString((String) wrapped.elementAt(scrollLine + i), x, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
		}
	}

	static Vector wrap(String text, GameFont font, int width){
		Vector wrapped = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()){
			int end = text.indexOf(' ', start);
			if (end < 0){
				end = text.length();
			}
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			if (line.length() > 0 && font.font.stringWidth(joined) > width){
				wrapped.addElement(line);
				line = word;
			} else{
				line = joined;
			}
			start = end + 1;
		}
		if (line.length() > 0){
			wrapped.addElement(line);
		}
		return wrapped;
	}
}
