/** The falling piece: a shape on the board, its place and rotation. */
public final class Piece {
    public static final int SPAWN_X = 3;
    public static final int SPAWN_Y = Board.HIDDEN;

    public Tetromino shape;
    public Board board;
    public int x;
    public int y;
    public int rotation;

    public Piece(Tetromino shape, Board board) {
        this.shape = shape;
        this.board = board;
        spawn();
    }

    /** Whether the piece fits dx, dy away in the given rotation, or in its own for -1. */
    public boolean canMove(int dx, int dy, int rotation) {
        if (rotation < 0) {
            rotation = this.rotation;
        }
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (shape.isFilled(rotation, col, row) && !board.isFree(x + dx + col, y + dy + row)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean canFall() {
        return canMove(0, 1, -1);
    }

    /** One row down, with a point when scored is set; false when the piece cannot fall. */
    public boolean step(Scoreboard scoreboard, boolean scored) {
        if (!canFall()) {
            return false;
        }
        y++;
        if (scored) {
            scoreboard.addPoints(1);
        }
        return true;
    }

    public boolean moveLeft() {
        return shift(-1);
    }

    public boolean moveRight() {
        return shift(1);
    }

    private boolean shift(int dx) {
        if (!canMove(dx, 0, -1)) {
            return false;
        }
        x += dx;
        return true;
    }

    /** A quarter turn clockwise, when the turned piece fits. */
    public boolean rotate() {
        int next = (rotation + 1) % 4;
        if (!canMove(0, 0, next)) {
            return false;
        }
        rotation = next;
        return true;
    }

    public boolean softDrop() {
        return step(null, false);
    }

    /** Down to the floor; the piece can still move in the lock grace. */
    public boolean hardDrop() {
        boolean moved = false;
        while (canFall()) {
            y++;
            moved = true;
        }
        return moved;
    }

    /** Down to the floor, two points a row. */
    public void place(Scoreboard scoreboard) {
        while (canFall()) {
            y++;
            scoreboard.addPoints(2);
        }
    }

    /** Writes the piece into the board; true when a block lies above the visible rows. */
    public boolean isOverflow() {
        boolean overflow = false;
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (shape.isFilled(rotation, col, row) && y + row >= 0) {
                    board.cells[y + row][x + col] = shape.colorIndex;
                    overflow |= y + row < Board.HIDDEN;
                }
            }
        }
        return overflow;
    }

    public void reset() {
        rotation = 0;
    }

    public void spawn() {
        x = SPAWN_X;
        y = SPAWN_Y;
    }
}
