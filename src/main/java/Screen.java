import javax.microedition.lcdui.Graphics;

/** Base of every screen the engine shows: the engine calls these as a screen opens, runs and closes. */
public abstract class Screen {
    /** A done screen is closed by the engine once the time given to bluelava.delay has passed. */
    public boolean done;
    public boolean dismissable;

    public void onEnter(Object arg) {
    }

    public void onLeave() {
    }

    public void onExit() {
    }

    public void startTimer() {
    }

    public boolean update() {
        return true;
    }

    public abstract void paint(Graphics g, boolean fromTransition);

    public void updateTransition(Graphics g, int mode, int direction) {
        paint(g, true);
    }

    public boolean onKey(int key) {
        return false;
    }
}
