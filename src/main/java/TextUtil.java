import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the play canvas's message lines in a small plain font.
 */
public final class TextUtil{
	public static int textColor = 0xffffff;
	private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	// anchor 0 is the top-left corner
	public static void drawText(Graphics g, String text, int x, int y, int anchor, int color){
		g.setFont(font);
		g.setColor(color);
		g.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}
}
