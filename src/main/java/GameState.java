/** One state of the game loop: entered once, then ticked until the loop moves on. */
public abstract class GameState {
    public abstract void enter(GameThread gameThread);

    public abstract void tick(GameThread gameThread);
}
