import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文字绘制工具。
 */
public class TextRenderer {

	// Draws text in color from (x, y), broken into lines no wider than width, and stops before a
	// line would pass y + height.
	static void drawWrapped(Graphics g, String text, int color, int x, int y, int width, int height) {
		Font font = g.getFont();
		g.setColor(color);
		int lineY = y;
		int start = 0;
		for (int end = 1; end <= text.length(); end++) {
			if (end == text.length() || font.substringWidth(text, start, end - start + 1) > width) {
				if (lineY + font.getHeight() > y + height) {
					return;
				}
				g.drawString(text.substring(start, end), x, lineY, Graphics.TOP | Graphics.LEFT);
				lineY += font.getHeight();
				start = end;
			}
		}
	}
}
