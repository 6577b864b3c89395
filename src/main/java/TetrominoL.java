/**
 * The L shape in colour 3, with one mask per rotation index.
 */
public final class TetrominoL extends Tetromino {
    public TetrominoL() {
        super(3, new int[] { 0x2E00, 0x4460, 0x0E80, 0xC440 });
    }
}
