/**
 * The T shape in colour 6, with one mask per rotation index.
 */
public final class TetrominoT extends Tetromino {
    public TetrominoT() {
        super(6, new int[] { 0x4E00, 0x4640, 0x0E40, 0x4C40 });
    }
}
