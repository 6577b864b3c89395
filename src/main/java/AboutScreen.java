/*
 * Draws the credits screen: a full-screen image, a centred title, the credit lines from Strings,
 * and a footer line near the bottom edge. onEnter marks the screen done at once, and
 * updateTransition passes the about image to the shared transition drawing. paint redraws
 * everything through drawAbout, and any key closes the screen.
 */
import javax.microedition.lcdui.Graphics;

public final class AboutScreen extends Screen {
    public int state;

    public final void onEnter(Object arg) {
        super.done = true;
    }

    public final void updateTransition(Graphics graphics, int mode, int direction) {
        Drawing.drawTransition(bluelava.aboutImage, -1);
    }

    public final void paint(Graphics graphics, boolean fromTransition) {
        drawAbout(graphics);
    }

    public final void drawAbout(Graphics graphics) {
        // The image covers the screen from the origin.
        graphics.drawImage(bluelava.aboutImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // The version from the application descriptor is appended to the credit at
        // Strings.versionLine; when the property is absent, "1.0" is shown instead.
        String version = bluelava.midlet.getAppProperty("MIDlet-Version");
        if (version == null)
            version = "1.0";

        // Every line is drawn with align 1, which centres it on this x by starting half the
        // string's advance width to the left.
        int x = bluelava.screenWidth() >> 1;
        int y = 0;
        int lineSpacing = 0;

        // For the languages listed the title starts 20 pixels down; for any other language it
        // starts at the top edge.
        if (Strings.language.equals("cr")) {
            y = 20;
        } else if (Strings.language.equals("cs") || Strings.language.equals("po") || Strings.language.equals("ro")) {
            y = 20;
        } else if (Strings.language.equals("hu")) {
            y = 20;
        }

        Drawing.titleFont.drawText(graphics, "TETRIS", x, y, 1);
        y += 20;

        int extraSpace = 0;
        if (Strings.language.equals("cr") || Strings.language.equals("cs") || Strings.language.equals("hu")
                || Strings.language.equals("po")) {
            extraSpace = 0;
        } else if (Strings.language.equals("ro")) {
            extraSpace = 0;
        }

        switch (state) {
            case 0:
                for (int i = Strings.creditStart; i < Strings.creditStart + Strings.creditCount; i++) {
                    int spacing = lineSpacing + 13;
                    // Credit indexes 12, 20, 23 and 26 move y by 25 instead of 13, which leaves a
                    // gap before the next group; with lineSpacing 0, the line after index 12
                    // starts 25 pixels lower.
                    if (i == 12 || i == 20 || i == 23 || i == 26) {
                        spacing = lineSpacing + 25;
                    }

                    if (i == Strings.versionLine) {
                        Drawing.textFont.drawText(graphics, Strings.credits[i] + version, x, y, 1);
                        y += spacing;
                    } else {
                        Drawing.textFont.drawText(graphics, Strings.credits[i], x, y, 1);
                        y += spacing;
                    }
                }
                break;
            default:
                break;
        }

        // The footer is placed 13 pixels above the bottom edge, the same height as one normal
        // credit row.
        Drawing.textFont.drawText(graphics, Strings.text[Strings.footerLine], bluelava.screenWidth() / 2,
                bluelava.screenHeight() - 13, 1);
    }

    public final boolean onKey(int key) {
        bluelava.closeScreen();
        return true;
    }
}
