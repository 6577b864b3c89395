/*
 * Draws text from a bitmap strip that holds one fixed-width cell per glyph, plus a second strip
 * for accented letters. Each character is drawn by clipping to one cell and shifting the whole
 * strip left until the wanted cell sits under the clip. The pen moves cellWidth - 1 pixels per
 * character, and the caller's clip is restored at the end.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteFont {
    public Image glyphImage;
    public Image specialImage;
    public int firstCharCode;
    public int cellWidth;
    public int cellHeight;
    /**
     * advance is cellWidth - 1, so neighbouring glyph cells overlap by one pixel column.
     */
    public int advance;
    public int rowHeight;

    // Upper-case and lower-case code points of the accented letters; the array index
    // selects the glyph column in the special image.
    public int[] upperCaseCodes = { 268, 282, 286, 304, 327, 344, 352, 356, 366, 381,
            260, 262, 280, 321, 323, 211, 346, 377, 379, 336, 368, 272, 354 };
    public int[] lowerCaseCodes = { 269, 283, 287, 305, 328, 345, 353, 357, 367, 382,
            261, 263, 281, 322, 324, 243, 347, 378, 380, 337, 369, 273, 355 };

    public SpriteFont(String fontImagePath, int cellWidth, int rowHeight, int firstCharCode,
            boolean optionBool, int charSpacing) {
        try {
            this.firstCharCode = firstCharCode;
            this.cellWidth = cellWidth;
            this.cellHeight = rowHeight;
            this.advance = cellWidth - 1;
            this.rowHeight = rowHeight;

            glyphImage = Image.createImage(fontImagePath);
            specialImage = null;
            // Only these four strip paths get an accent strip; for any other path specialImage
            // stays null.
            if (fontImagePath.equals("/a5.png")) {
                specialImage = Image.createImage("/sp_a5.png");
            } else if (fontImagePath.equals("/alpha8.png")) {
                specialImage = Image.createImage("/sp_alpha8.png");
            } else if (fontImagePath.equals("/a8.png")) {
                specialImage = Image.createImage("/sp_a8.png");
            } else if (fontImagePath.equals("/alpha12c.png")) {
                specialImage = Image.createImage("/sp_alpha12c.png");
            }
        } catch (Exception ex) {
            System.out.println("Exception---2:" + ex);
        }
    }

    public final void drawText(Graphics g, String text, int startX, int y, int align) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        int length = text.length();
        int drawX = startX;

        switch (align) {
            case 1: // center
                // Centring uses the fixed advance: with advance 7 and 10 characters, drawing
                // starts 35 pixels left of startX.
                drawX = startX - ((advance * length) / 2);
                break;
            case 2: // right
                drawX = startX - (advance * length);
                break;
            case 0:
            default:
                drawX = startX;
                break;
        }

        int code = 0;
        boolean useGlyphBitmap = false;
        int drawYOffset = 0;
        int drawWidth = 0;

        for (int i = 0; i < length; i++) {
            useGlyphBitmap = true;
            char ch = text.charAt(i);
            // NUL characters are skipped without moving the pen.
            if (ch == 0)
                continue;

            for (int glyphIdx = 0; glyphIdx < upperCaseCodes.length; glyphIdx++) {
                if (upperCaseCodes[glyphIdx] == ch || lowerCaseCodes[glyphIdx] == ch) {
                    code = glyphIdx;
                    useGlyphBitmap = false;
                    // Accent columns 10, 12 and 22 are drawn 3 pixels lower than the text line.
                    drawYOffset = (code == 10 || code == 12 || code == 22) ? y + 3 : y;
                    drawWidth = cellWidth;
                    break;
                }
            }

            if (useGlyphBitmap) {
                // Characters at 191 or above are moved down by 100 before the cell index is taken;
                // 200 becomes 100, which with firstCharCode 32 is cell 68.
                if (ch >= 191) {
                    ch -= 100;
                }
                code = ch - firstCharCode;
                if (code > 58) {
                    code = mapGlyphIndex(code);
                }

                // Characters below firstCharCode give a negative index and draw nothing, but the
                // pen still advances.
                if (code >= 0) {
                    g.setClip(drawX, y, cellWidth, cellHeight);
                    // The strip is placed code cells to the left of drawX; with cellWidth 8, cell
                    // 3 starts 24 pixels left of drawX, so that cell lands in the clip.
                    g.drawImage(glyphImage, drawX - code * cellWidth, y, Graphics.TOP | Graphics.LEFT);
                }
                drawX += advance;
            } else {
                // Accent column 1 moves the pen one pixel right, and the shift carries on to every
                // later character.
                if (code == 1) {
                    drawX++;
                }

                g.setClip(drawX, drawYOffset, drawWidth, cellHeight);
                g.drawImage(specialImage, drawX - code * cellWidth, drawYOffset, Graphics.TOP | Graphics.LEFT);
                drawX += advance;
            }
        }

        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    /**
     * Returns the index unchanged except 129, which becomes 92.
     */
    private int mapGlyphIndex(int code) {
        if (code <= 67) {
            return code;
        }
        switch (code) {
            case 129:
                return 92;
            default:
                return code;
        }
    }
}
