import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen splash shown by startApp: the game's title on a plain background.
 */
public final class SplashScreen extends Canvas {

    public SplashScreen() {
        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffff00);
        g.drawString("Q-SuperSpin", getWidth() / 2, getHeight() / 2,
                Graphics.HCENTER | Graphics.BASELINE);
    }
}
