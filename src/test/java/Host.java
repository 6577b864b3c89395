import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;

/** Starts bluelava once in MicroEmulator's headless host and presses keys through its canvas. */
public final class Host {
    public static boolean logoFirst;
    public static long logoMillis;

    public static synchronized void start() throws Exception {
        if (bluelava.midlet == null) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "bluelava" });
            await(() -> bluelava.screen != null, 10000);
            long shown = System.currentTimeMillis();
            logoFirst = bluelava.screen instanceof LogoScreen;
            await(() -> bluelava.screen instanceof MainMenu, 10000);
            logoMillis = System.currentTimeMillis() - shown;
        }
    }

    /** Presses and releases a key code of the phone, as MicroEmulator hands it to the canvas. */
    public static void press(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess(bluelava.midlet).getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess(bluelava.midlet).getDisplayAccess().keyReleased(keyCode);
        await(() -> bluelava.events.isEmpty(), 2000);
        Thread.sleep(60);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void await(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The one record of an RMS store, or null when it has none. */
    public static byte[] record(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            return store.getNumRecords() == 0 ? null : store.enumerateRecords(null, null, false).nextRecord();
        } finally {
            store.closeRecordStore();
        }
    }
}
