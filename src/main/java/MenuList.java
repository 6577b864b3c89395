/*
 * Keeps a title, an ordered list of MenuItems and a selected index shared by key handling and
 * painting. handleKey moves the selection with wrap-around and flips on/off items. getValue reads
 * an item's value back by its id. paint lays out the title, each label and its extra lines at one
 * row height taken from Style, either over the whole screen or in a framed box centred vertically
 * for MODE_BOX.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A titled list of MenuItems drawn with the system font, moved with up and down. */
public final class MenuList {
    /** Mode 1 draws the list in a framed box over the picture behind it. */
    public static final int MODE_BOX = 1;

    public Style style;
    public String title;
    public int mode;
    /**
     * The rows that fit under one title row. For example, with a screen 208 high and rows of 14,
     * (208 - 14) / 14 = 13.
     */
    public int rows;
    public Vector items = new Vector();
    public int selected;

    public MenuList(String styleName, String title) {
        this(styleName, title, 0);
    }

    public MenuList(String styleName, String title, int mode) {
        this.style = new Style(styleName);
        this.title = title;
        this.mode = mode;
        // Computed once here, so a later change of canvas size is not followed.
        rows = (bluelava.screenHeight() - style.rowMetrics.height) / style.rowMetrics.height;
    }

    public void add(MenuItem item) {
        items.addElement(item);
    }

    public void build() {
        selected = 0;
    }

    public int selectedIndex() {
        return selected;
    }

    public void setSelected(int index) {
        // An index out of range is ignored and the selection stays where it was.
        if (index >= 0 && index < items.size()) {
            selected = index;
        }
    }

    public MenuItem item(int index) {
        return (MenuItem) items.elementAt(index);
    }

    public int getValue(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (item(i).id == id) {
                return item(i).value;
            }
        }
        // The first item with a matching id wins; -1 means no item has that id.
        return -1;
    }

    public void refresh() {
        bluelava.render();
    }

    /** Up and down move the selection; left, right, fire and the left soft key flip an on/off item. */
    public boolean handleKey(int key) {
        int count = items.size();
        if (key == 1) {
            // Adding count - 1 before the modulo keeps the result non-negative: from 0 of 4 items,
            // (0 + 3) % 4 = 3 wraps to the last item. The list needs at least one item, because %
            // 0 throws ArithmeticException.
            selected = (selected + count - 1) % count;
            return true;
        }
        if (key == 2) {
            selected = (selected + 1) % count;
            return true;
        }
        MenuItem current = item(selected);
        if (current.kind == MenuItem.KIND_TOGGLE && (key == 3 || key == 4 || key == 5 || key == 22)) {
            // 1 - value swaps 0 (on) and 1 (off).
            current.value = 1 - current.value;
            return true;
        }
        // False tells the caller that the key was not used here.
        return false;
    }

    public void paint(Graphics g) {
        int width = bluelava.screenWidth();
        int rowHeight = style.rowMetrics.height;
        // The count starts at 1 for the title row, and each item adds its label row and its extra
        // lines. For example, three items, one of them with two lines, give 1 + 1 + 1 + 3 = 6.
        int lineCount = 1;
        for (int i = 0; i < items.size(); i++) {
            lineCount += 1 + item(i).lines.size();
        }
        int x = 0;
        int y = 0;
        int boxWidth = width;
        if (mode == MODE_BOX) {
            boxWidth = width - 20;
            x = 10;
            // The box is centred vertically with 4 pixels of padding above and below. For example,
            // 6 rows of 14 on a 208-high screen give y = (208 - 84) / 2 - 4 = 58 and a box 92
            // high.
            y = (bluelava.screenHeight() - lineCount * rowHeight) / 2 - 4;
            g.setColor(0x000040);
            g.fillRect(x, y, boxWidth, lineCount * rowHeight + 8);
            g.setColor(0xFFFFFF);
            // The sizes are one less, so the outline lies on the filled area's last pixels.
            g.drawRect(x, y, boxWidth - 1, lineCount * rowHeight + 7);
            y += 4;
        } else {
            g.setColor(0x000040);
            // In full mode x and y stay 0 and the list uses the whole width.
            g.fillRect(0, 0, width, bluelava.screenHeight());
        }
        g.setFont(style.font);
        g.setColor(0xFFFF00);
        g.drawString(title, x + boxWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += rowHeight;
        for (int i = 0; i < items.size(); i++) {
            MenuItem entry = item(i);
            String label = entry.label;
            if (entry.kind == MenuItem.KIND_TOGGLE) {
                label += entry.value == 0 ? ": On" : ": Off";
            }
            if (i == selected) {
                g.setColor(0x4040C0);
                // The highlight is inset 4 pixels on each side and covers only the label row, not
                // the item's extra lines.
                g.fillRect(x + 4, y, boxWidth - 8, rowHeight);
            }
            g.setColor(0xFFFFFF);
            // The one-pixel drop centres the text in a row two pixels taller than the font.
            g.drawString(label, x + boxWidth / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
            y += rowHeight;
            g.setColor(0xA0A0A0);
            for (int line = 0; line < entry.lines.size(); line++) {
                g.drawString((String) entry.lines.elementAt(line), x + boxWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
                y += rowHeight;
            }
        }
    }

    /** The font and row size of a named list style. */
    public static final class Style {
        public Font font;
        public Metrics fontMetrics = new Metrics();
        public Metrics rowMetrics = new Metrics();

        public Style(String name) {
            // Every style gets the small plain system font; its rows are two pixels taller than
            // the font.
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            fontMetrics.height = font.getHeight();
            rowMetrics.height = font.getHeight() + 2;
        }
    }

    public static final class Metrics {
        public int height;
    }
}
