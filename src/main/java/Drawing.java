import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The bitmap fonts and the screen transition. */
public final class Drawing {
    public static SpriteFont titleFont = new SpriteFont("/alpha12c.png", 12, 14, 32, false, 0);
    public static SpriteFont textFont = new SpriteFont("/a8.png", 8, 10, 32, false, 0);

    /** Draws the image over the whole screen; the step is -1 for the picture shown at once. */
    public static void drawTransition(Image image, int step) {
        Graphics g = bluelava.graphics;
        if (g == null || image == null) {
            return;
        }
        g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        bluelava.flush();
    }
}
