/**
 * The O shape in colour 4; all four masks are equal, so turning changes nothing.
 */
public final class TetrominoO extends Tetromino {
    public TetrominoO() {
        super(4, new int[] { 0x6600, 0x6600, 0x6600, 0x6600 });
    }
}
