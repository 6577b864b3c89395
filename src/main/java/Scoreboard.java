/** Score, lines, level and the play clock of one game. */
public final class Scoreboard {
    /** The game is won once this many lines are cleared. */
    public static final int LINE_GOAL = 150;
    public static final int[] LINE_POINTS = { 0, 40, 100, 300, 1200 };

    public int score;
    public int lines;
    public int level;
    public int startLevel;
    public int pieces;
    public int cleared;
    public long playMillis;
    public long startedAt;
    public boolean clockRunning;

    /** A new game: nothing scored, the level chosen in Help. */
    public void bind(GameThread gameThread) {
        score = 0;
        lines = 0;
        pieces = 0;
        startLevel = Settings.startLevel + 1;
        level = startLevel;
        playMillis = 0;
        clockRunning = false;
    }

    /** A new piece: it has cleared nothing yet. */
    public void reset() {
        cleared = 0;
    }

    /** The new piece is counted. */
    public void attach(GameThread gameThread) {
        pieces++;
    }

    public void addPoints(int points) {
        score += points;
    }

    public void addLines(int count) {
        cleared = count;
        lines += count;
        score += LINE_POINTS[Math.min(count, 4)] * level;
        Sound.play("clear", 0);
    }

    /** The level follows the lines, ten a level, once the cleared rows have blinked. */
    public void update(GameThread gameThread) {
        if (cleared > 0) {
            level = Math.max(level, startLevel + lines / 10);
        }
    }

    public void start() {
        playMillis = 0;
        startedAt = System.currentTimeMillis();
        clockRunning = true;
    }

    public void pause() {
        if (clockRunning) {
            playMillis += System.currentTimeMillis() - startedAt;
            clockRunning = false;
        }
    }

    public void resume() {
        if (!clockRunning) {
            startedAt = System.currentTimeMillis();
            clockRunning = true;
        }
    }

    public boolean isFinished() {
        return lines >= LINE_GOAL;
    }

    public long time() {
        return playMillis + (clockRunning ? System.currentTimeMillis() - startedAt : 0);
    }

    public Record getRecord() {
        return new Record(score, lines, level, time());
    }
}
