/*
 * Shows a logo centred on a black screen. onEnter loads the image and computes its top-left
 * corner, and startTimer records the start time. update repaints each frame and, once a key has
 * been pressed or a second has passed, calls saveRecord("ttclegal", null). onLeave stops the sound
 * and loads the "lock" sound that lockState plays.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen extends Screen {
    private Image logo = null;
    private long startMillis = 0L;
    private long nowMillis = 0L;
    private boolean minimumElapsed = false;

    public int logoX;
    public int logoY;
    public static int screenWidth;
    public static int screenHeight;

    public final void onEnter(Object arg) {
        super.done = true;

        try {
            screenWidth = bluelava.screenWidth();
            screenHeight = bluelava.screenHeight();
            logo = Image.createImage("/ealogo.png");

            // Shifting right by one halves the free space, so a 176-pixel screen and a 120-pixel
            // logo give x 28.
            logoX = (screenWidth - logo.getWidth()) >> 1;
            logoY = (screenHeight - logo.getHeight()) >> 1;
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("ex: " + ex.getMessage());
        }
    }

    public final void startTimer() {
        startMillis = System.currentTimeMillis();
        bluelava.delay(2000);
    }

    public final void onLeave() {
        bluelava.stopSound();

        try {
            Sound.load("resource:lck.mid", "audio/midi", 1, 0, "lock");
        } catch (Exception ex) {
            // ignore
        }
    }

    public final boolean onKey(int key) {
        minimumElapsed = true;
        return true;
    }

    public final boolean update() {
        bluelava.render();
        nowMillis = System.currentTimeMillis();
        // startMillis is 0 until startTimer runs, so before then the difference is the whole clock
        // value and the check passes at once.
        if ((nowMillis - startMillis) >= 1000L) {
            minimumElapsed = true;
        }

        if (minimumElapsed) {
            bluelava.saveRecord("ttclegal", null);
        }
        return true;
    }

    public final void paint(Graphics g, boolean fromTransition) {
        try {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // If loading failed, logo is null; the exception from drawImage is swallowed and the
            // screen stays black.
            g.drawImage(logo, logoX, logoY, Graphics.TOP | Graphics.LEFT);
        } catch (Exception ex) {
            // ignore
        }
    }
}
