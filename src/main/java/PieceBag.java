import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PieceBag {
    public Random random = new Random();
    public PieceFactory pieceFactory = new PieceFactory();
    /**
     * Holds exactly 4 upcoming pieces once fillQueue has run. takeNext keeps the count at 4.
     */
    public Vector nextQueue = new Vector(4);
    public boolean needsRedraw;
    public boolean hidden = false;
    public boolean unfilled;

    public PieceBag() {
        markDirty();
        unfilled = true;
    }

    public final void fillQueue() {
        pieceFactory.fillTemplates();
        for (int i = 0; i < 4; i++) {
            nextQueue.addElement(pieceFactory.next(random.nextInt()));
        }
        markDirty();
        // unfilled stays true until the queue is filled, and paintQueue draws nothing while it is
        // true.
        unfilled = false;
    }

    public final void paintQueue(Graphics g, int startX, int startY, int rowGap) {
        // The queue is marked clean even when it is hidden or unfilled, so it is not redrawn again
        // until it changes.
        markClean();

        if (hidden || unfilled)
            return;

        int y = startY;
        for (int i = 0; i < 4; i++) {
            Tetromino piece = (Tetromino) nextQueue.elementAt(i);
            piece.drawShadow(g, startX + piece.offsetX(0), y + piece.offsetY(0), 0);
            piece.draw(g, piece.colorIndex, startX + piece.offsetX(0), y + piece.offsetY(0), 0);
            y += rowGap;
        }
    }

    public final Piece takeNext(Board board) {
        Tetromino front = (Tetromino)nextQueue.elementAt(0);
        // The new piece is added before the front is removed, so a paint on another thread
        // always finds 4.
        nextQueue.addElement(pieceFactory.next(random.nextInt()));
        nextQueue.removeElementAt(0);
        markDirty();
        // The queue holds shared template instances, so each taken piece is wrapped in a new
        // Piece.
        return new Piece(front, board);
    }

    public final void markDirty() {
        needsRedraw = true;
    }

    public final void markClean() {
        needsRedraw = false;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
        markDirty();
    }

    public final class PieceFactory {
        private Vector pieces = new Vector(7);
        public Tetromino[] templates = new Tetromino[7];

        public final void fillTemplates() {
            templates[0] = new TetrominoI();
            templates[1] = new TetrominoJ();
            templates[2] = new TetrominoL();
            templates[3] = new TetrominoO();
            templates[4] = new TetrominoS();
            templates[5] = new TetrominoT();
            templates[6] = new TetrominoZ();
        }

        public final Tetromino next(int r) {
            int poolSize = pieces.size();
            // Each refill puts all 7 templates into the pool, and each is drawn once before the
            // next refill.
            if (poolSize == 0) {
                refill();
                poolSize = pieces.size();
            }

            // The random value is made non-negative so that it can pick an index. The least int
            // stays negative when negated, so the remainder is made non-negative as well.
            if (r < 0) {
                r = -r;
            }

            int index = Math.abs(r % poolSize);
            Tetromino p = (Tetromino)pieces.elementAt(index);
            pieces.removeElementAt(index);
            return p;
        }

        private void refill() {
            for (int i = 0; i < 7; i++) {
                pieces.addElement(templates[i]);
            }
        }
    }
}
