import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class StartTest {
    private Emulator emulator;

    @After
    public void stop() throws Exception {
        this.emulator.stop();
    }

    @Test
    public void startsOnTheFeeScreenWithItsImages() throws Exception {
        this.emulator = new Emulator();
        assertNotNull(this.emulator.canvas);
        // The fee image is loaded by the first paint, which may come late in a fresh JVM.
        for(int i = 0; i < 100 && this.emulator.canvas.feeImage == null; ++i) {
            Thread.sleep(20);
        }
        assertEquals(-1, this.emulator.num("state"));
        assertNotNull(this.emulator.get("menuImage"));
        assertNotNull(this.emulator.canvas.feeImage);
    }

    @Test
    public void exitRowEndsTheMidlet() throws Exception {
        this.emulator = Emulator.paid();
        this.emulator.hold(Emulator.UP);
        this.emulator.hold(Emulator.CONFIRM);
        assertTrue(this.emulator.ended());
    }
}
