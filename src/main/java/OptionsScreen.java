/*
 * In-game options box with resume, an optional sound toggle and end game. The toggle exists only
 * when Sound.isAvailable is true, and onLeave writes its value back to Sound. Resume pops back to
 * the menu and closes the box; end game posts "endgameconfirm".
 */
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends Screen {
    public MenuList menu;

    public final void onEnter(Object arg) {
        menu = new MenuList("basic", Strings.text[Strings.optionsTitle], MenuList.MODE_BOX);

        MenuItem resumeItem = new MenuItem(0, Strings.text[Strings.optionsResume]);
        menu.add(resumeItem);

        if (Sound.isAvailable()) {
            MenuItem soundItem = new MenuItem(1, Strings.text[Strings.optionsSound]);
            soundItem.setKind(MenuItem.KIND_TOGGLE);
            // Toggle value 0 means sound on and 1 means off, matching onLeave, which enables sound
            // when getValue(1) is 0.
            soundItem.value = Sound.isEnabled() ? 0 : 1;
            menu.add(soundItem);
        }

        MenuItem endItem = new MenuItem(2, Strings.text[Strings.optionsEnd]);
        menu.add(endItem);

        menu.build();
        bluelava.overlay.dismissable = true;
    }

    public final void onLeave() {
        if (Sound.isAvailable()) {
            Sound.setEnabled(menu.getValue(1) == 0);
        }
    }

    public final void onExit() {
        menu = null;
    }

    public final void refreshMenu() {
        menu.refresh();
        bluelava.flush();
    }

    public final void paint(Graphics graphics, boolean fromTransition) {
        menu.paint(graphics);
        if (!fromTransition) {
            bluelava.flush();
        }
    }

    public final boolean onKey(int key) {
        if (menu.handleKey(key)) {
            // Switching the toggle to off with key 5, 22, 3 or 4 disables sound at once instead of
            // waiting for onLeave.
            if (menu.selectedIndex() == 1 && menu.getValue(1) == 1
                    && (key == 5 || key == 22 || key == 3 || key == 4)) {
                Sound.setEnabled(false);
                Sound.play("clear", 0);
            }

            bluelava.render();
            return true;
        }

        if (key == 5 || key == 22) {
            // Index 1, the sound toggle, has no action on select, because the menu's handleKey
            // changes its value.
            switch (menu.selectedIndex()) {
                case 0:
                    bluelava.popToMenu();
                    bluelava.closeScreen();
                    break;
                case 2:
                    bluelava.postEvent("endgameconfirm", null);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    public final boolean update() {
        return true;
    }
}
