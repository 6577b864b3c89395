public final class TetrominoI extends Tetromino {
    public TetrominoI() {
        super(1, new int[] { 0x0F00, 0x2222, 0x00F0, 0x4444 });
    }
}
