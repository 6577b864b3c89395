/** What the player chose and whether a game is running. */
public final class Settings {
    /** The Help entry confirmed last; the game starts at level startLevel + 1. */
    public static byte startLevel = 0;
    public static boolean gameActive = false;
}
