import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    private Emulator emulator;

    @Before
    public void start() throws Exception {
        this.emulator = Emulator.paid();
    }

    @After
    public void stop() throws Exception {
        this.emulator.stop();
    }

    private int[] ranks() throws Exception {
        return ((Ranking)this.emulator.get("ranking")).ranks;
    }

    // Moves the cursor right to position and picks what it points at.
    private void pick(int position) throws Exception {
        for(int i = 0; i < 16 && this.emulator.num("cursor") != position; ++i) {
            this.emulator.hold(Emulator.RIGHT);
        }

        this.emulator.hold(Emulator.CONFIRM);
    }

    @Test
    public void pickingTheShownOutfitScoresAndTheTimerEndsTheGame() throws Exception {
        this.emulator.hold(Emulator.CONFIRM);
        assertEquals(1, this.emulator.num("state"));
        assertEquals(45, this.emulator.num("timel"));
        assertEquals(7, this.emulator.num("spd"));
        this.emulator.await("canPick", true, 15000);
        assertEquals(Boolean.TRUE, this.emulator.get("canPick"));

        pick(this.emulator.num("earidx"));
        pick(4 + this.emulator.num("shirtidx"));
        pick(7 + this.emulator.num("handidx"));
        pick(11 + this.emulator.num("dressidx"));
        pick(14 + this.emulator.num("shoeidx"));
        this.emulator.await("solved", true, 1000);
        int timeUsed = this.emulator.num("timeUsed");
        int score = 2 * (55 - 45) * (62 - timeUsed) + 45 + (62 - timeUsed);
        this.emulator.await("score", score, 8000);
        assertEquals(score, this.emulator.num("score"));
        assertEquals(44, this.emulator.num("timel"));

        // The next round's timer is run forward to its last steps.
        this.emulator.await("canPick", true, 15000);
        this.emulator.set("timeUsed", Integer.valueOf(60));
        this.emulator.await("canPick", false, 3000);
        assertEquals(1, this.emulator.num("state"));
        this.emulator.await("state", 0, 8000);
        assertEquals(score, ranks()[0] + ranks()[1] + ranks()[2]);
        assertEquals(0, this.emulator.num("score"));
        assertEquals(0, this.emulator.num("menuIndex"));
    }

    @Test
    public void pauseAsksToQuitAndRowOneContinues() throws Exception {
        this.emulator.hold(Emulator.CONFIRM);
        this.emulator.await("canPick", true, 15000);
        this.emulator.hold(Emulator.PAUSE);
        assertEquals(Boolean.FALSE, this.emulator.get("running"));
        this.emulator.hold(Emulator.PAUSE);
        assertEquals(Boolean.TRUE, this.emulator.get("running"));
        assertEquals(1, this.emulator.num("state"));

        // A score banked from a solved outfit goes to the ranking on quitting.
        this.emulator.set("score", Integer.valueOf(500));
        this.emulator.hold(Emulator.PAUSE);
        this.emulator.hold(Emulator.CONFIRM);
        assertEquals(0, this.emulator.num("state"));
        assertEquals(500, ranks()[0]);
        assertEquals(0, this.emulator.num("score"));

        int ear = this.emulator.num("earidx");
        this.emulator.set("timel", Integer.valueOf(20));
        this.emulator.hold(Emulator.DOWN);
        this.emulator.hold(Emulator.CONFIRM);
        assertEquals(1, this.emulator.num("state"));
        assertEquals(20, this.emulator.num("timel"));
        assertEquals(ear, this.emulator.num("earidx"));
    }
}
