import javax.microedition.lcdui.Graphics;

/**
 * One of the seven shapes. Each rotation is a 4x4 grid packed into 16 bits, row by row, the top
 * left cell in bit 15.
 */
public class Tetromino {
    public static final int BLOCK = 9;
    public static final int[] COLORS = { 0x000000, 0x00E0E0, 0x2040FF, 0xFF9000, 0xF0E000, 0x20D020, 0xB030D0,
            0xF02020 };

    public int colorIndex;
    public int[] shapes;

    protected Tetromino(int colorIndex, int[] shapes) {
        this.colorIndex = colorIndex;
        this.shapes = shapes;
    }

    public final boolean isFilled(int rotation, int col, int row) {
        return (shapes[rotation] & (0x8000 >> (row * 4 + col))) != 0;
    }

    public final void draw(Graphics g, int color, int x, int y, int rotation) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (isFilled(rotation, col, row)) {
                    drawBlock(g, color, x + col * BLOCK, y + row * BLOCK);
                }
            }
        }
    }

    public final void drawShadow(Graphics g, int x, int y, int rotation) {
        g.setColor(0x303030);
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (isFilled(rotation, col, row)) {
                    g.fillRect(x + col * BLOCK + 2, y + row * BLOCK + 2, BLOCK - 1, BLOCK - 1);
                }
            }
        }
    }

    /** The x offset that centres the shape in a box four blocks wide. */
    public final int offsetX(int rotation) {
        int first = 4;
        int last = -1;
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                if (isFilled(rotation, col, row)) {
                    first = Math.min(first, col);
                    last = Math.max(last, col);
                }
            }
        }
        return (4 - (last - first + 1)) * BLOCK / 2 - first * BLOCK;
    }

    /** The y offset that puts the shape's top row at the top of its box. */
    public final int offsetY(int rotation) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (isFilled(rotation, col, row)) {
                    return -row * BLOCK;
                }
            }
        }
        return 0;
    }

    public static void drawBlock(Graphics g, int color, int x, int y) {
        g.setColor(COLORS[color]);
        g.fillRect(x, y, BLOCK - 1, BLOCK - 1);
    }
}
