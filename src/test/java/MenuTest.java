import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class MenuTest {
    private Emulator emulator;

    @After
    public void stop() throws Exception {
        this.emulator.stop();
    }

    @Test
    public void menuRowsWrapBothWays() throws Exception {
        this.emulator = Emulator.paid();
        this.emulator.hold(Emulator.UP);
        assertEquals(4, this.emulator.num("menuIndex"));
        this.emulator.hold(Emulator.DOWN);
        assertEquals(0, this.emulator.num("menuIndex"));
    }

    @Test
    public void difficultyWrapsAndSetsTheRoundTiming() throws Exception {
        this.emulator = Emulator.paid();
        this.emulator.hold(Emulator.DOWN);
        this.emulator.hold(Emulator.DOWN);
        this.emulator.hold(Emulator.CONFIRM);
        assertEquals(3, this.emulator.num("state"));
        this.emulator.hold(Emulator.UP);
        assertEquals(1, this.emulator.num("diff"));
        this.emulator.hold(Emulator.DOWN);
        assertEquals(0, this.emulator.num("diff"));
        this.emulator.hold(Emulator.DOWN);
        this.emulator.hold(Emulator.CONFIRM);
        assertEquals(0, this.emulator.num("state"));
        assertEquals(2, this.emulator.num("menuIndex"));

        this.emulator.hold(Emulator.UP);
        this.emulator.hold(Emulator.UP);
        this.emulator.hold(Emulator.CONFIRM);
        assertEquals(1, this.emulator.num("state"));
        assertEquals(31, this.emulator.num("timel"));
        assertEquals(5, this.emulator.num("spd"));
    }

    @Test
    public void helpScrollsWithinItsText() throws Exception {
        this.emulator = Emulator.paid();
        this.emulator.hold(Emulator.UP);
        this.emulator.hold(Emulator.UP);
        this.emulator.hold(Emulator.CONFIRM);
        assertEquals(2, this.emulator.num("state"));
        this.emulator.hold(Emulator.UP);
        assertEquals(0, this.emulator.num("y0"));
        for(int i = 0; i < 20; ++i) {
            this.emulator.hold(Emulator.DOWN);
        }

        assertEquals(95, this.emulator.num("y0"));
        this.emulator.hold(Emulator.PAUSE);
        assertEquals(0, this.emulator.num("state"));
        assertEquals(3, this.emulator.num("menuIndex"));
    }
}
