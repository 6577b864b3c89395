/*
 * Runs one game by starting a GameThread on enter, then reading that thread's board, current
 * piece, held piece, piece bag and scoreboard on every paint. Keys that bluelava.Surface has
 * translated are forwarded as calls on the thread. The pause keys instead post a "paused" event,
 * which the engine turns into the options overlay. Settings.gameActive is true between onEnter and
 * onExit, and the canvas checks it in hideNotify before posting a pause. The screen closes itself
 * once update finds the thread no longer alive.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The game: starts the GameThread, paints its board and pieces and sends it the keys. */
public final class GameScreen extends Screen {
    public static final int BOARD_X = 4;
    public static final int BOARD_Y = 36;
    /**
     * The board is Board.WIDTH * Tetromino.BLOCK = 90 pixels wide, so from x 4 it ends at 94, and
     * the side panel starts 8 pixels to its right.
     */
    public static final int PANEL_X = 102;

    /**
     * Set in onEnter, which bluelava.show calls before the screen becomes current, so update and
     * paint have a thread to read.
     */
    public GameThread thread;

    public void onEnter(Object arg) {
        Settings.gameActive = true;
        thread = new GameThread();
        thread.start();
    }

    public void onExit() {
        Settings.gameActive = false;
    }

    /** The screen closes itself once the game thread has ended. */
    public boolean update() {
        // With no overlay open, closing a GameScreen goes back to the marked main menu, or ends
        // the MIDlet when none is marked.
        if (!thread.isAlive()) {
            bluelava.closeScreen();
        }
        return true;
    }

    public void paint(Graphics g, boolean fromTransition) {
        int width = bluelava.screenWidth();
        g.setColor(0x000000);
        g.fillRect(0, 0, width, bluelava.screenHeight());
        Board board = thread.board;
        board.paint(g, BOARD_X, BOARD_Y);

        Piece piece = thread.currentPiece;
        if (piece != null && !board.paused) {
            // The clip keeps blocks out of the text area while the piece is still in the hidden
            // rows. For example, at y 2 a row would be drawn at BOARD_Y - 18 = 18, which is the
            // Lines line.
            g.setClip(BOARD_X, BOARD_Y, Board.WIDTH * Tetromino.BLOCK, Board.VISIBLE * Tetromino.BLOCK);
            piece.shape.draw(g, piece.shape.colorIndex, BOARD_X + piece.x * Tetromino.BLOCK,
                    BOARD_Y + (piece.y - Board.HIDDEN) * Tetromino.BLOCK, piece.rotation);
            // Restores the full-screen clip so that the panel and the text drawn below are not
            // cut.
            g.setClip(0, 0, width, bluelava.screenHeight());
        }

        thread.pieceBag.paintQueue(g, PANEL_X, BOARD_Y + 14, 26);
        Piece held = thread.heldPiece;
        if (held != null && !board.paused) {
            // The held piece is always drawn in rotation 0. The offsets centre it in a 36-pixel
            // box and put its top filled row at BOARD_Y + 134, under the "Hold" label. For
            // example, a shape three columns wide starting at column 0 is shifted (1 * 9) / 2 = 4
            // pixels.
            held.shape.draw(g, held.shape.colorIndex, PANEL_X + held.shape.offsetX(0),
                    BOARD_Y + 134 + held.shape.offsetY(0), 0);
        }

        Scoreboard scoreboard = thread.scoreboard;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xFFFFFF);
        g.drawString("Score " + scoreboard.score, BOARD_X, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString("Lines " + scoreboard.lines + "  Level " + scoreboard.level, BOARD_X, 18,
                Graphics.TOP | Graphics.LEFT);
        g.drawString("Next", PANEL_X, BOARD_Y, Graphics.TOP | Graphics.LEFT);
        g.drawString("Hold", PANEL_X, BOARD_Y + 120, Graphics.TOP | Graphics.LEFT);
    }

    public boolean onKey(int key) {
        // Codes come from Surface.translate: 1 up, 2 down, 3 left, 4 right, 5 fire, 10 digit 0, 20
        // '*', 21 '#', 23 the second soft key.
        switch (key) {
            case 3:
                thread.moveLeft();
                break;
            case 4:
                thread.moveRight();
                break;
            case 1:
                thread.rotatePiece();
                break;
            case 2:
                // The piece keeps falling fast while the key is held; the canvas clears it on release.
                thread.softDropHeld = true;
                thread.softDrop();
                break;
            case 5:
                thread.lockPiece();
                break;
            case 21:
                thread.hardDrop();
                break;
            case 10:
                thread.holdPiece();
                break;
            case 20:
            case 23:
                // The pause runs later on the engine thread. handleEvent acts only when no overlay
                // is open and the game thread is alive.
                bluelava.postEvent("paused", null);
                break;
            default:
                break;
        }
        // Every key counts as handled, including codes with no action.
        return true;
    }
}
