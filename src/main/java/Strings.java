/** The text the screens show. */
public final class Strings {
    /**
     * Indices into text. For example, text[helpDropText] is "Down drops, # falls, fire locks.".
     */
    public static final int menuTitle = 0;
    public static final int menuStart = 1;
    public static final int menuAbout = 2;
    public static final int optionsTitle = 3;
    public static final int optionsResume = 4;
    public static final int optionsSound = 5;
    public static final int optionsEnd = 6;
    public static final int helpTitle = 7;
    public static final int helpMoveLabel = 8;
    public static final int helpMoveText = 9;
    public static final int helpRotateLabel = 10;
    public static final int helpRotateText = 11;
    public static final int helpDropLabel = 12;
    public static final int helpDropText = 13;
    public static final int footerLine = 14;

    /**
     * For a locale such as "fr-FR" this is "fr".
     */
    public static String language = language(System.getProperty("microedition.locale"));

    public static String[] text = {
            "Main menu", "Start", "About",
            "Options", "Resume", "Sound", "End game",
            "Help",
            "Move", "Left and right move the piece.",
            "Rotate", "Up turns the piece.",
            "Drop", "Down drops, # falls, fire locks.",
            "Press any key" };

    /**
     * creditStart 0 and creditCount 4 cover all four lines, and versionLine 1 is the "Version "
     * line.
     */
    public static String[] credits = {
            "A falling-block puzzle",
            "Version ",
            "Clear rows to score.",
            "Ten rows make a level." };
    public static int creditStart = 0;
    public static int creditCount = 4;
    public static int versionLine = 1;

    static String language(String locale) {
        // A missing locale, or one shorter than two characters, falls back to "en".
        return locale != null && locale.length() >= 2 ? locale.substring(0, 2) : "en";
    }
}
