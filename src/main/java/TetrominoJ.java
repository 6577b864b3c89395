/**
 * The J shape in colour 2, with one mask per rotation index.
 */
public final class TetrominoJ extends Tetromino {
    public TetrominoJ() {
        super(2, new int[] { 0x8E00, 0x6440, 0x0E20, 0x44C0 });
    }
}
