import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Game in MicroEmulator's headless host (memory record store) and presses keys as the
 * keypad does. The game's classes come from the host's MIDlet class loader, so its state is read
 * by reflection on the canvas the host shows.
 */
class Phone {
    /**
     * Negative codes are the arrows, fire and soft keys; digits, '*' and '#' are sent as chars.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Typed Object, since the canvas class normally comes from the MIDlet class loader.
     */
    static Object canvas;

    /** Starts the game from Game.jad, with IS_TEST_MODE turned on where asked. */
    static void start(boolean testMode) throws Exception {
        start(testMode, false);
    }

    /** With the system class loader the game's classes are the tests' own, as in RulesTest. */
    static void start(boolean testMode, boolean systemClassLoader) throws Exception {
        File jad = new File("Game.jad");
        if (testMode) {
            // A temporary copy carries the changed flag, so Game.jad itself is never rewritten.
            jad = File.createTempFile("game", ".jad");
            jad.deleteOnExit();
            String text = new String(Files.readAllBytes(Paths.get("Game.jad")), "UTF-8");
            // Only the exact text "IS_TEST_MODE: false" is replaced; other spacing leaves test
            // mode off.
            Files.write(jad.toPath(), text.replace("IS_TEST_MODE: false", "IS_TEST_MODE: true").getBytes("UTF-8"));
        }
        Headless.main(systemClassLoader ? new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "Game"}
                : new String[] {"--propertiesjad", jad.getPath(), "Game"});
        // Nothing can be read until the MIDlet runs and has shown a screen.
        waitFor(() -> MIDletBridge.getMIDletAccess() != null && display().getCurrent() != null, 10000);
        canvas = display().getCurrent();
    }

    /** Starts the game and goes through the logo and splash to the menu, with the sound left off. */
    static void startAtMenu(boolean testMode) throws Exception {
        start(testMode);
        // A running loop means the logo is up; FIRE then leaves it without choosing sound on.
        waitFor(() -> num("loopCount") > 0, 10000);
        press(FIRE);
        waitForScreen(2);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            DisplayAccess keypad = display(); // the same one for the release, even if the key ends the MIDlet
            keypad.keyPressed(key);
            keypad.keyReleased(key);
            // Keys are 60 ms apart, and callers poll the result rather than waiting on it.
            Thread.sleep(60);
        }
    }

    /**
     * Polls every 20 ms and fails with an AssertionError once the timeout passes.
     */
    static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the canvas shows the screen runMode (0 logo, 2 menu, 8 game...). */
    static void waitForScreen(int runMode) throws InterruptedException {
        waitFor(() -> num("runMode") == runMode, 15000);
    }

    /** The canvas field of that name (its own or GameCanvas's), or a field of it: "record.summary". */
    static Object get(String path) {
        Object o = canvas;
        // Each dotted name reads a field of the previous value, starting from the canvas.
        for (String name : path.split("\\.")) {
            o = read(o, name);
        }
        return o;
    }

    static int num(String path) {
        return ((Number) get(path)).intValue();
    }

    static int num(Object o, String name) {
        return ((Number) read(o, name)).intValue();
    }

    static int summary(int index) {
        return ((int[]) get("record.summary"))[index];
    }

    /** The settings as the record store holds them (its record 8). */
    static String storedSummary() {
        try {
            // Opened with false, so a missing store throws instead of being created; bytes use the
            // default charset.
            return new String(RecordStore.openRecordStore("MiniStore", false).getRecord(8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(String name, Object value) throws Exception {
        set(canvas, name, value);
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o.getClass(), name).set(o, value);
    }

    static Object read(Object o, String name) {
        try {
            return field(o.getClass(), name).get(o);
        } catch (Exception e) {
            throw new AssertionError(name, e);
        }
    }

    /**
     * Declared fields are searched up the superclass chain, then public fields through getField.
     */
    private static Field field(Class c, String name) throws NoSuchFieldException {
        Field f = null;
        for (Class k = c; f == null && k != null; k = k.getSuperclass()) {
            try {
                f = k.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        f = f != null ? f : c.getField(name); // or in GameConstants
        // Private and package fields need this to be read or set.
        f.setAccessible(true);
        return f;
    }
}
