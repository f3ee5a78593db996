import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator headless, as the emulator does, and drives it with keys.
 */
final class Emulator {
    static final int UP = 50;
    static final int DOWN = 56;
    static final int RIGHT = 54;
    static final int CONFIRM = 53;
    static final int PAUSE = -21;

    final DressUpCanvas canvas;

    Emulator() throws Exception {
        Object before = MIDletBridge.getCurrentMIDlet();
        Thread host = new Thread() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "mncyMIDlet"});
            }
        };
        host.setDaemon(true);
        host.start();
        // The MIDlet's Display is asked for only once startApp has made it: one made first on this
        // thread would not be the MIDlet's own.
        Object current = null;
        for(int i = 0; i < 200 && !(current instanceof DressUpCanvas); ++i) {
            Thread.sleep(50);
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            if(midlet instanceof mncyMIDlet && midlet != before && MIDletBridge.getMIDletAccess(midlet).getDisplayAccess() != null) {
                current = Display.getDisplay(midlet).getCurrent();
            }
        }
        this.canvas = (DressUpCanvas)current;
    }

    // Leaves the fee screen as a paid player does, through the stand-in's paid switch.
    static Emulator paid() throws Exception {
        org.microemu.cldc.sms.Connection.paid = true;
        Emulator emulator = new Emulator();
        emulator.hold(CONFIRM);
        emulator.await("state", 0, 5000);
        return emulator;
    }

    // Keys are read once per 100 ms frame, so each is held for three.
    void hold(int keyCode) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Thread.sleep(300);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(100);
    }

    Object get(String name) throws Exception {
        return field(name).get(this.canvas);
    }

    int num(String name) throws Exception {
        return ((Number)get(name)).intValue();
    }

    void set(String name, Object value) throws Exception {
        field(name).set(this.canvas, value);
    }

    // Waits until the field reads as value, at most millis; the caller then asserts it.
    void await(String name, Object value, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while(!String.valueOf(get(name)).equals(String.valueOf(value)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    static byte[] stored(String store) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, true);
        byte[] data = records.getNumRecords() == 0 ? null : records.getRecord(1);
        records.closeRecordStore();
        return data;
    }

    boolean ended() {
        return !(MIDletBridge.getCurrentMIDlet() instanceof mncyMIDlet);
    }

    // Ends the game loop, so that the next test's MIDlet runs alone in the 6 MiB heap.
    void stop() throws Exception {
        org.microemu.cldc.sms.Connection.paid = false;
        org.microemu.cldc.sms.Connection.sent.removeAllElements();
        set("thr", null);
    }

    private static Field field(String name) throws Exception {
        Field field = DressUpCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
