/**
 * The S shape in colour 5, with one mask per rotation index.
 */
public final class TetrominoS extends Tetromino {
    public TetrominoS() {
        super(5, new int[] { 0x6C00, 0x4620, 0x06C0, 0x8C40 });
    }
}
