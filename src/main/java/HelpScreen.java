/*
 * Builds a help menu with three items, move, rotate and drop, each carrying its help text wrapped
 * onto at most three lines. Menu keys are handled by the menu and only trigger a repaint. Key 5 or
 * 22 stores the selected index in Settings.startLevel and closes the screen; in demo mode only the
 * first item closes it.
 */
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends Screen {
    public MenuList menu;

    public final void onEnter(Object arg) {
        super.done = false;
        menu = new MenuList("basic", Strings.text[Strings.helpTitle]);

        int menuHeight = menu.rows * menu.style.fontMetrics.height;
        // The per-line character limit is the menu's text height divided by the row height plus 2;
        // 5 rows of font height 12 with a row height of 10 give 60 / 10 + 2 = 8.
        int maxChars = menuHeight / menu.style.rowMetrics.height + 2;

        MenuItem moveItem = new MenuItem(0, Strings.text[Strings.helpMoveLabel]);
        addWrappedText(moveItem, Strings.text[Strings.helpMoveText], maxChars);
        menu.add(moveItem);

        MenuItem rotateItem = new MenuItem(1, Strings.text[Strings.helpRotateLabel]);
        addWrappedText(rotateItem, Strings.text[Strings.helpRotateText], maxChars);
        menu.add(rotateItem);

        MenuItem dropItem = new MenuItem(2, Strings.text[Strings.helpDropLabel]);
        addWrappedText(dropItem, Strings.text[Strings.helpDropText], maxChars);
        menu.add(dropItem);

        menu.build();
        menu.setSelected(Settings.startLevel);
    }

    public final void addWrappedText(MenuItem item, String text, int maxWidth) {
        // Each pass cuts the longest prefix within maxWidth characters that ends before a space,
        // and anything past three lines is dropped. With maxWidth 8, "move the piece" gives
        // "move", "the" and "piece".
        for (int line = 0; line < 3; line++) {
            int length = text.length();
            int lastSpace = -1;
            int index;
            for (index = 0; index < length && index < maxWidth; index++) {
                if (text.charAt(index) == ' ') {
                    lastSpace = index;
                }
            }

            if (index == length) {
                item.addLine(text);
                return;
            } else if (lastSpace < 0) {
                // No space to break at, so the line is cut after maxWidth characters.
                item.addLine(text.substring(0, index));
                text = text.substring(index);
            } else {
                item.addLine(text.substring(0, lastSpace));
                text = text.substring(lastSpace + 1);
            }
        }
    }

    public final void onExit() {
        menu = null;
    }

    public final void paint(Graphics graphics, boolean fromTransition) {
        menu.paint(graphics);
        if (!fromTransition) {
            bluelava.flush();
        }
    }

    public final boolean onKey(int key) {
        if (menu.handleKey(key)) {
            bluelava.render();
            return true;
        }

        // In demo mode only index 0 can be confirmed; any other selection leaves the screen open.
        if ((key == 5 || key == 22) && (!bluelava.demo || menu.selectedIndex() <= 0)) {
            Settings.startLevel = (byte) menu.selectedIndex();
            bluelava.popToMenu();
            super.done = true;
            bluelava.closeScreen();
        }
        return true;
    }
}
