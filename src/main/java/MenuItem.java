import java.util.Vector;

/** One entry of a MenuList: a label, an optional on/off value and lines of text under it. */
public final class MenuItem {
    /** Kind 3 is an on/off item: value 0 is on, 1 is off. */
    public static final int KIND_TOGGLE = 3;

    public int id;
    public String label;
    public int kind;
    public int value;
    public Vector lines = new Vector();

    public MenuItem(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void addLine(String line) {
        lines.addElement(line);
    }
}
