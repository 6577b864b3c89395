/*
 * Shows a two-item menu, start and about, and repaints when the menu handles a key. Key 5 or 22
 * closes the screen; choosing the about item first stops the music and calls popToMenu.
 */
import javax.microedition.lcdui.Graphics;

public final class MainMenu extends Screen {
    public MenuList menu;

    public final void onEnter(Object arg) {
        menu = new MenuList("basic", Strings.text[Strings.menuTitle]);
        menu.add(new MenuItem(0, Strings.text[Strings.menuStart]));
        menu.add(new MenuItem(1, Strings.text[Strings.menuAbout]));
        menu.build();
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

        if (key == 5 || key == 22) {
            if (menu.selectedIndex() == 1) {
                bluelava.musicPlayer.stop();
                bluelava.popToMenu();
            }
            bluelava.closeScreen();
        }
        return true;
    }
}
