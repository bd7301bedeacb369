/*
 * Paints a fixed start screen: an orange background, a shadowed title, and a white bordered panel
 * of small-font text lines.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class WelcomeScreen extends Canvas {
	
	public WelcomeScreen() {
		
	}
	
	public void paint(Graphics g) {
		g.setColor(255,108,0);
		g.fillRect(0,0,getWidth(),getHeight());
		// Fetched now but applied only after the title, which is drawn in the medium font.
		Font font = Font.getFont(
			Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL
			);
		g.setFont(Font.getFont(
			Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM
			));
		g.setColor(0,0,0);
		// The black copy sits one pixel right of and below the white one drawn next, giving a
		// shadow.
		g.drawString("MasterMind for J2ME",5,11,Graphics.TOP | Graphics.LEFT);
		g.setColor(255,255,255);
		g.drawString("MasterMind for J2ME",4,10,Graphics.TOP | Graphics.LEFT);
		g.setColor(255,255,255);
		g.fillRect(4,30,getWidth() - 8,getHeight() - 30 - 10);
		g.setColor(0,0,0);
		g.drawRect(4,30,getWidth() - 8,getHeight() - 30 - 10);
		g.setFont(font);
		g.setColor(0,0,0);
		g.drawString("(c) Alex Sample 2004",6,36,Graphics.TOP | Graphics.LEFT);
		g.drawString("Latest version:",6,60,Graphics.TOP | Graphics.LEFT);
		g.drawString("games.example/",6,70,Graphics.TOP | Graphics.LEFT);
		g.drawString("downloads",6,80,Graphics.TOP | Graphics.LEFT);
	}
}
