import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Named sound cues, each one MMAPI player. Nothing plays while sound is off. */
public final class Sound {
    public static Hashtable sounds = new Hashtable();
    private static boolean enabled = true;

    public Player player;

    /** "resource:x" loads the jar resource /x. A sound that cannot be loaded stays silent. */
    public static Sound load(String locator, String type, int loops, int priority, String name) {
        Sound sound = new Sound();
        try {
            String path = locator.startsWith("resource:") ? "/" + locator.substring(9) : locator;
            InputStream in = Sound.class.getResourceAsStream(path);
            if (in != null) {
                sound.player = Manager.createPlayer(in, type);
                sound.player.realize();
                sound.player.setLoopCount(loops);
            }
        } catch (Exception ex) {
            System.out.println("sound " + name + ": " + ex);
        }
        sounds.put(name, sound);
        return sound;
    }

    /** Plays the cue from startMicros; a name not loaded yet is loaded from resource:NAME.mid. */
    public static void play(String name, int startMicros) {
        if (!enabled) {
            return;
        }
        Sound sound = (Sound) sounds.get(name);
        if (sound == null) {
            sound = load("resource:" + name + ".mid", "audio/midi", 1, 0, name);
        }
        try {
            if (sound.player != null) {
                sound.player.stop();
                sound.player.setMediaTime(startMicros);
                sound.player.start();
            }
        } catch (Exception ex) {
            System.out.println("sound " + name + ": " + ex);
        }
    }

    /** Sound is available once the device has made a player for one of the loaded cues. */
    public static boolean isAvailable() {
        for (Enumeration e = sounds.elements(); e.hasMoreElements();) {
            if (((Sound) e.nextElement()).player != null) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception ex) {
            // a player that cannot stop is silent already
        }
    }
}
