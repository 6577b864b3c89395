import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The result of one game, stored as RMS bytes. */
public final class Record {
    public int score;
    public int lines;
    public int level;
    public long time;

    public Record(int score, int lines, int level, long time) {
        this.score = score;
        this.lines = lines;
        this.level = level;
        this.time = time;
    }

    /** Score, lines and level as ints, then the play time in ms as a long. */
    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(score);
            out.writeInt(lines);
            out.writeInt(level);
            out.writeLong(time);
        } catch (IOException ex) {
            // writing to memory does not fail
        }
        return bytes.toByteArray();
    }
}
