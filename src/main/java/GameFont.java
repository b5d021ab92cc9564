import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A system font with its own colour. drawString places the text itself from the anchor, so it
 * also takes VCENTER, which Graphics.drawString refuses.
 */
public final class GameFont{
	final Font font;
	private final int color;

	public GameFont(int style, int size, int color){
		this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
		this.color = color;
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor){
		if ((anchor & Graphics.HCENTER) != 0){
			x -= font.stringWidth(s) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0){
			x -= font.stringWidth(s);
		}
		if ((anchor & Graphics.VCENTER) != 0){
			y -= font.getHeight() / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0){
			y -= font.getHeight();
		}
		g.setFont(font);
		g.setColor(color);
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
