/**
 * The Z shape in colour 7, with one mask per rotation index.
 */
public final class TetrominoZ extends Tetromino {
    public TetrominoZ() {
        super(7, new int[] { 0xC600, 0x2640, 0x0C60, 0x4C80 });
    }
}
