import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.sms.Connection;

public class FeeTest {
    private Emulator emulator;

    @After
    public void stop() throws Exception {
        this.emulator.stop();
    }

    @Test
    public void unpaidReturnsToTheFeeScreen() throws Exception {
        this.emulator = new Emulator();
        this.emulator.hold(Emulator.CONFIRM);
        assertEquals(-2, this.emulator.num("state"));
        this.emulator.await("state", -1, 5000);
        assertEquals(-1, this.emulator.num("state"));
        assertEquals(0, this.emulator.canvas.stage);
        assertNull(Emulator.stored("smk"));
    }

    @Test
    public void paidSendsFourMessagesAndOpensTheMenu() throws Exception {
        this.emulator = Emulator.paid();
        assertEquals(0, this.emulator.num("state"));
        assertEquals(4, this.emulator.canvas.stage);
        assertArrayEquals(new byte[] {4}, Emulator.stored("smk"));
        assertEquals(4, Connection.sent.size());
        TextMessage last = (TextMessage)Connection.sent.lastElement();
        assertEquals("sms://10660000", last.getAddress());
        assertEquals("MNCY4", last.getPayloadText());
    }

    @Test
    public void pauseOnTheSmsNoticeEndsTheMidlet() throws Exception {
        this.emulator = new Emulator();
        this.emulator.hold(Emulator.CONFIRM);
        this.emulator.hold(Emulator.PAUSE);
        assertTrue(this.emulator.ended());
    }
}
