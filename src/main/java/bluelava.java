import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The MIDlet and its engine: a full-screen canvas, the thread that ticks the current screen, the
 * screen flow, events, records and the purchase check.
 */
public final class bluelava extends MIDlet implements Runnable {
    public static bluelava midlet;
    /** The trial: true while the "unlock" store holds no record. */
    public static boolean demo = true;
    public static Image aboutImage;
    public static Sound musicPlayer;
    public static Screen screen;
    /** The screen drawn over the game: the options. */
    public static Screen overlay;
    public static Surface canvas;
    public static Graphics graphics;

    /** Held while a screen is ticked or handed an event or key. */
    public static final Object lock = new Object();
    /** Held while the buffer is painted; the canvas itself is the host's key-state lock. */
    public static final Object paintLock = new Object();
    /** Posted event names (String) and translated keys (Integer), in order. */
    public static Vector events = new Vector();
    public static long delayUntil;
    public static boolean menuMarked;
    public static int sections;
    public static boolean running;

    protected void startApp() {
        if (midlet != null) {
            return;
        }
        midlet = this;
        canvas = new Surface();
        graphics = canvas.buffer();
        Display.getDisplay(this).setCurrent(canvas);
        try {
            aboutImage = Image.createImage("/about.png");
        } catch (IOException ex) {
            System.out.println("ex: " + ex.getMessage());
        }
        musicPlayer = Sound.load("resource:title.mid", "audio/midi", -1, 0, "title");
        running = true;
        synchronized (lock) {
            show(new LogoScreen());
        }
        new Thread(this).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
        stopSound();
    }

    /** The engine thread: events and keys, then the current screen's update, every 20 ms. */
    public void run() {
        while (running) {
            synchronized (lock) {
                while (!events.isEmpty()) {
                    Object event = events.elementAt(0);
                    events.removeElementAt(0);
                    if (event instanceof Integer) {
                        dispatchKey(((Integer) event).intValue());
                    } else {
                        handleEvent((String) event);
                    }
                }
                screen.update();
                if (overlay != null) {
                    overlay.update();
                }
                if (screen.done && delayUntil != 0 && System.currentTimeMillis() >= delayUntil) {
                    closeScreen();
                }
            }
            synchronized (events) {
                try {
                    if (events.isEmpty()) {
                        events.wait(20);
                    }
                } catch (InterruptedException ex) {
                    // tick again
                }
            }
        }
    }

    static void dispatchKey(int key) {
        if (overlay != null) {
            overlay.onKey(key);
        } else {
            screen.onKey(key);
        }
    }

    static void handleEvent(String name) {
        if (!(screen instanceof GameScreen)) {
            return;
        }
        GameThread game = ((GameScreen) screen).thread;
        if (name.equals("paused") && overlay == null && game.isAlive()) {
            game.pauseGame();
            overlay = new OptionsScreen();
            overlay.onEnter(null);
            render();
        } else if (name.equals("endgameconfirm")) {
            game.shutdown();
            if (overlay != null) {
                closeScreen();
            }
            closeScreen();
        }
    }

    public static void postEvent(String name, Object arg) {
        post(name);
    }

    static void post(Object event) {
        synchronized (events) {
            events.addElement(event);
            events.notifyAll();
        }
    }

    /** Marks the main menu as the screen to go back to from a screen with no follower. */
    public static void popToMenu() {
        menuMarked = true;
    }

    /**
     * Closes the overlay, which resumes the game, or else the current screen: logo, then main
     * menu, then Help (entry 0) or About (entry 1), Help then the game; any other screen goes back
     * to the marked main menu, and with none marked the MIDlet ends.
     */
    public static void closeScreen() {
        synchronized (lock) {
            if (overlay != null) {
                Screen options = overlay;
                overlay = null;
                options.onLeave();
                exit(options);
                if (screen instanceof GameScreen) {
                    ((GameScreen) screen).thread.resumeGame();
                }
                render();
                return;
            }
            Screen old = screen;
            Screen next = null;
            if (old instanceof LogoScreen) {
                next = new MainMenu();
            } else if (old instanceof MainMenu) {
                next = ((MainMenu) old).menu.selectedIndex() == 0 ? new HelpScreen() : new AboutScreen();
            } else if (old instanceof HelpScreen) {
                next = new GameScreen();
            } else if (menuMarked) {
                menuMarked = false;
                next = new MainMenu();
            }
            old.onLeave();
            if (next == null) {
                exit(old);
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
                return;
            }
            show(next);
            exit(old);
        }
    }

    /** onExit waits for a paint of the closed screen that another thread may be in. */
    static void exit(Screen old) {
        synchronized (paintLock) {
            old.onExit();
        }
    }

    /** Enters a screen, shows its transition once, starts its timer and paints it. */
    static void show(Screen next) {
        demo = recordCount("unlock") == 0;
        delayUntil = 0;
        next.onEnter(null);
        screen = next;
        if (next instanceof MainMenu) {
            Sound.play("title", 0);
        }
        next.updateTransition(graphics, 0, 1);
        next.startTimer();
        render();
    }

    /** Paints the current screen, then the overlay, into the canvas buffer and shows it. */
    public static void render() {
        if (canvas == null) {
            return;
        }
        synchronized (paintLock) {
            Screen current = screen;
            Screen options = overlay;
            if (current != null) {
                current.paint(graphics, false);
            }
            if (options != null) {
                options.paint(graphics, false);
            }
            flush();
        }
    }

    public static void flush() {
        if (canvas != null) {
            canvas.flushGraphics();
        }
    }

    /** The current screen may close once ms have passed. */
    public static void delay(int ms) {
        delayUntil = System.currentTimeMillis() + ms;
    }

    /** Counts a loading step and repaints the loading bar. */
    public static void beginSection() {
        sections++;
        if (canvas == null) {
            return;
        }
        synchronized (paintLock) {
            int width = screenWidth() - 16;
            graphics.setColor(0x404040);
            graphics.fillRect(8, screenHeight() - 10, width, 6);
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(8, screenHeight() - 10, Math.min(width, sections * width / 13), 6);
            flush();
        }
    }

    public static void endSection() {
        sections = 0;
    }

    public static int screenWidth() {
        return canvas == null ? 0 : canvas.getWidth();
    }

    public static int screenHeight() {
        return canvas == null ? 0 : canvas.getHeight();
    }

    /** The record's bytes (none for null) become the one record of the RMS store name. */
    public static void saveRecord(String name, Record record) {
        byte[] data = record == null ? new byte[0] : record.toBytes();
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                if (store.getNumRecords() > 0) {
                    int id = store.enumerateRecords(null, null, false).nextRecordId();
                    store.setRecord(id, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException ex) {
            System.out.println("record " + name + ": " + ex);
        }
    }

    /** The purchase check: true only when the "unlock" store holds a record equal to name. */
    public static boolean isUnlocked(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore("unlock", false);
            try {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    if (name.equals(new String(records.nextRecord()))) {
                        return true;
                    }
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException ex) {
            // no store, no purchase
        }
        return false;
    }

    static int recordCount(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            int count = store.getNumRecords();
            store.closeRecordStore();
            return count;
        } catch (RecordStoreException ex) {
            return 0;
        }
    }

    public static void stopSound() {
        for (Enumeration e = Sound.sounds.elements(); e.hasMoreElements();) {
            ((Sound) e.nextElement()).stop();
        }
    }

    /** The full-screen canvas: it shows the buffer and turns the phone's keys into the screens' codes. */
    public static final class Surface extends GameCanvas {
        public Surface() {
            super(false);
            setFullScreenMode(true);
        }

        Graphics buffer() {
            return getGraphics();
        }

        /** 1 up, 2 down, 3 left, 4 right, 5 fire, 10..19 digits, 20 '*', 21 '#', 22 and 23 soft keys. */
        public int translate(int keyCode) {
            if (keyCode >= '0' && keyCode <= '9') {
                return 10 + keyCode - '0';
            }
            if (keyCode == '*') {
                return 20;
            }
            if (keyCode == '#') {
                return 21;
            }
            if (keyCode == -6) {
                return 22;
            }
            if (keyCode == -7) {
                return 23;
            }
            switch (getGameAction(keyCode)) {
                case UP:
                    return 1;
                case DOWN:
                    return 2;
                case LEFT:
                    return 3;
                case RIGHT:
                    return 4;
                case FIRE:
                    return 5;
                default:
                    return 0;
            }
        }

        protected void keyPressed(int keyCode) {
            int key = translate(keyCode);
            if (key != 0) {
                post(new Integer(key));
            }
        }

        protected void keyReleased(int keyCode) {
            Screen current = screen;
            if (current instanceof GameScreen && translate(keyCode) == 2) {
                ((GameScreen) current).thread.softDropHeld = false;
            }
        }

        protected void hideNotify() {
            if (screen instanceof GameScreen && Settings.gameActive) {
                if (((GameScreen) screen).thread.started) {
                    postEvent("paused", null);
                } else {
                    GameThread.resumePending = true;
                }
            }
        }

        protected void showNotify() {
            Screen options = overlay;
            if (options instanceof OptionsScreen) {
                ((OptionsScreen) options).refreshMenu();
            }
        }
    }
}
