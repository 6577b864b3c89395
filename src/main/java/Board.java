import javax.microedition.lcdui.Graphics;

/** The well: 10 columns, 20 visible rows and HIDDEN rows above them. A cell holds a colour index, 0 when empty. */
public final class Board {
    public static final int WIDTH = 10;
    public static final int VISIBLE = 20;
    public static final int HIDDEN = 4;
    public static final int HEIGHT = VISIBLE + HIDDEN;

    public int[][] cells = new int[HEIGHT][WIDTH];
    public boolean[] marked = new boolean[HEIGHT];
    public int shade;
    public boolean paused;

    public boolean isFree(int col, int row) {
        return col >= 0 && col < WIDTH && row < HEIGHT && (row < 0 || cells[row][col] == 0);
    }

    /** Marks the full rows and returns how many there are. */
    public int clearLines() {
        int count = 0;
        for (int row = 0; row < HEIGHT; row++) {
            marked[row] = true;
            for (int col = 0; col < WIDTH; col++) {
                if (cells[row][col] == 0) {
                    marked[row] = false;
                }
            }
            if (marked[row]) {
                count++;
            }
        }
        return count;
    }

    /** Sets the blink shade (0 to 255) of the marked rows and returns how many are marked. */
    public int flashRows(int shade) {
        this.shade = shade;
        int count = 0;
        for (int row = 0; row < HEIGHT; row++) {
            if (marked[row]) {
                count++;
            }
        }
        return count;
    }

    /** Removes the marked rows; the rows above them fall into their place. */
    public void clearFlash() {
        int target = HEIGHT - 1;
        for (int row = HEIGHT - 1; row >= 0; row--) {
            if (!marked[row]) {
                cells[target--] = cells[row];
            }
        }
        while (target >= 0) {
            cells[target--] = new int[WIDTH];
        }
        reset();
    }

    public void reset() {
        marked = new boolean[HEIGHT];
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Paints the visible rows with their top left corner at x, y; the stack is hidden while paused. */
    public void paint(Graphics g, int x, int y) {
        g.setColor(0x101030);
        g.fillRect(x, y, WIDTH * Tetromino.BLOCK, VISIBLE * Tetromino.BLOCK);
        if (paused) {
            return;
        }
        for (int row = HIDDEN; row < HEIGHT; row++) {
            for (int col = 0; col < WIDTH; col++) {
                int by = y + (row - HIDDEN) * Tetromino.BLOCK;
                if (marked[row]) {
                    g.setColor(shade * 0x010101);
                    g.fillRect(x + col * Tetromino.BLOCK, by, Tetromino.BLOCK - 1, Tetromino.BLOCK - 1);
                } else if (cells[row][col] != 0) {
                    Tetromino.drawBlock(g, cells[row][col], x + col * Tetromino.BLOCK, by);
                }
            }
        }
    }
}
