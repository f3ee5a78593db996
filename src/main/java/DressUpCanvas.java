import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public final class DressUpCanvas extends GameCanvas implements Runnable {
    public mncyMIDlet midlet;
    public Rect clipRect;
    public boolean rankKnown = false;
    private int tick = 0;
    private int bflg;
    private int bt1;
    private int bstep;
    private int t4 = 0;
    private int diff = 0;
    private int score;
    private int scorediff;
    private boolean solved;
    private int total;
    private Ranking ranking = new Ranking();
    private int timeUsed = 0;
    private int spd = 7;
    private int t1 = 0;
    private int t2 = 0;
    private boolean running = true;
    private int timel = 45;
    private boolean canPick = true;
    private Thread thr;
    // +1 down / -1 up
    private int keyVertical = 0;
    // +1 right / -1 left
    private int keyHorizontal = 0;
    private int keyBack = 0;
    private int actionKey = 0;
    private int fps;
    private int menuIndex;
    private int y0;
    private byte state = 5;
    private long timeFPS;
    private int earidx;
    private int targetear = 10;
    private int handidx;
    private int targethand = 10;
    private int dressidx;
    private int targetdress = 10;
    private int shirtidx;
    private int targetshirt = 10;
    private int shoeidx;
    private int targetshoe = 10;
    private int cursor = 0;
    private Image ctLogoImage;
    private Image rankTitleImage;
    private Image[] earImages = new Image[4];
    private Image[] handImages = new Image[4];
    private Image[] dressImages = new Image[3];
    private Image[] shirtImages = new Image[3];
    private Image[] shoeImages = new Image[2];
    private Image backImage;
    private Image bgImage;
    private Image menuImage;
    private Image bboxImage;
    private Image monternetImage;
    private Image sloganImage;
    private Image loseImage;
    private Image cursorImage;
    private int ready = 0;
    private Mask menuBox;
    public int scrWidth = 0;
    public int scrHeight = 0;
    public int frame = 0;
    public int stage = 0;
    public boolean showFee = true;
    public Image feeImage;
    public int lastKey = 0;

    public DressUpCanvas(mncyMIDlet midlet) {
        super(false);
        this.midlet = midlet;
        this.setFullScreenMode(true);
        this.scrWidth = this.getWidth();
        this.scrHeight = this.getHeight();
        // Starts on the fee screen whatever the field's initial value. loadStage runs before the
        // loop starts, so showFee is set when paintFee picks the fee image.
        this.state = -1;
        loadStage();
        menuBox = new Mask(midlet, "/pic/h.png");

        // All images share one try, so one failure stops the remaining loads and skips loadRank.
        try {
            this.rankTitleImage = Image.createImage("/pic/phb.png");
            this.ctLogoImage = Image.createImage("/pic/ctlogo.png");
            Image.createImage("/pic/icon.png");
            this.loseImage = Image.createImage("/pic/lose.png");
            this.bboxImage = Image.createImage("/pic/bbox.png");
            this.monternetImage = Image.createImage("/pic/monternet.png");
            this.sloganImage = Image.createImage("/pic/slogan.png");

            this.earImages[0] = Image.createImage("/pic/ear1.png");
            this.earImages[1] = Image.createImage("/pic/ear2.png");
            this.earImages[2] = Image.createImage("/pic/ear3.png");
            this.earImages[3] = Image.createImage("/pic/ear4.png");

            this.handImages[0] = Image.createImage("/pic/hand1.png");
            this.handImages[1] = Image.createImage("/pic/hand2.png");
            this.handImages[2] = Image.createImage("/pic/hand3.png");
            this.handImages[3] = Image.createImage("/pic/hand4.png");

            this.dressImages[0] = Image.createImage("/pic/dress1.png");
            this.dressImages[1] = Image.createImage("/pic/dress2.png");
            this.dressImages[2] = Image.createImage("/pic/dress3.png");

            this.shirtImages[0] = Image.createImage("/pic/shirt1.png");
            this.shirtImages[1] = Image.createImage("/pic/shirt2.png");
            this.shirtImages[2] = Image.createImage("/pic/shirt3.png");

            this.shoeImages[0] = Image.createImage("/pic/shoe1.png");
            this.shoeImages[1] = Image.createImage("/pic/shoe2.png");
            this.bgImage = Image.createImage("/pic/fback.png");

            this.cursorImage = Image.createImage("/pic/handl.png");
            this.backImage = Image.createImage("/pic/back.png");

            this.menuImage = Image.createImage("/pic/menu.png");
            loadRank();

        } catch (IOException e) {
            System.err.println("Failed loading image!");
        }

        this.resetRound();
        this.thr = new Thread(this);
        this.thr.start();
        // ready is set after the loop starts, and render skips the play and logo screens until it
        // is 100.
        this.ready = 100;
    }

    // Drops resources, stops the game loop and hands over to the MIDlet.
    private void release() {
        // Nulling thr ends the run loop after the current pass, because release is called from
        // that loop.
        this.ranking = null;
        this.earImages = null;
        this.handImages = null;
        this.dressImages = null;
        this.shirtImages = null;
        this.shoeImages = null;
        this.cursorImage = null;
        this.backImage = null;
        this.bboxImage = null;
        this.monternetImage = null;
        this.sloganImage = null;
        this.loseImage = null;
        this.thr = null;
        this.midlet.exit();
        System.gc();
    }

    /**
     * rankKnown is the first byte of record 1 in "rank". With no store or unreadable data it keeps
     * its value.
     */
    private void loadRank() {
        byte[] data;
        if((data = rankRecordAccess(true, null,"rank")) != null) {
            try {
                ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
                DataInputStream dataIn = new DataInputStream(byteIn);
                this.rankKnown = dataIn.readBoolean();

                byteIn.close();
                dataIn.close();
            } catch (Exception e) {
                ;
            }
        }

    }

    private void saveRank() {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut;
            (dataOut = new DataOutputStream(byteOut)).writeBoolean(this.rankKnown);
            rankRecordAccess(false, byteOut.toByteArray(),"rank");
            dataOut.close();
            byteOut.close();
        } catch (Exception e) {
            ;
        }

    }

    // Reads record 1 when read is true, otherwise replaces the store with data.
    private static byte[] rankRecordAccess(boolean read, byte[] data,String storeName) {
        byte[] result = null;
        if(data == null && !read) {
            return null;
        } else {
            if(!read) {
                try {
                    // Writing always starts from a fresh store, so the add below creates record 1,
                    // the record that reads fetch.
                    RecordStore.deleteRecordStore(storeName);
                } catch (Exception e) {
                    ;
                }
            }

            try {
                RecordStore store;
                // Opening with create set to true means a read of a missing store creates it empty
                // and returns null.
                if((store = RecordStore.openRecordStore(storeName, true)).getNumRecords() == 0) {
                    if(!read) {
                        store.addRecord(data, 0, data.length);
                    }
                } else if(read) {
                    result = store.getRecord(1);
                } else {
                    // This is reached on a write only when the delete above failed and the store
                    // kept its records.
                    store.setRecord(1, data, 0, data.length);
                }

                store.closeRecordStore();
            } catch (Exception e) {
                // Every failure is swallowed: reads then return null and writes do nothing.
                ;
            }

            return result;
        }
    }

    /**
     * Handlers only set level flags: 1 while held, 0 on release. run() clears a flag when it uses
     * it, so each press acts once. 50/-1 is up, 56/-6 down, 52/-2 left and 54/-5 right. ±21 pauses
     * or goes back, and the rest confirm.
     */
    public final void keyPressed(int keyCode) {
        this.lastKey = keyCode;

        switch (keyCode) {
            case -53:
            case -22:
            case -20:
            case 20:
            case 22:
            case KEY_NUM0:
            case KEY_NUM5:
                this.actionKey = 1;
                return;

            // Falls through to default, which only returns.
            case -21:
            case 21:
                this.keyBack = 1;
            default:
                return;

            case -6:
            case KEY_NUM8:
                this.keyVertical = 1;
                return;

            case -5:
            case KEY_NUM6:
                this.keyHorizontal = 1;
                return;

            case -2:
            case KEY_NUM4:
                this.keyHorizontal = -1;
                return;

            case -1:
            case KEY_NUM2:
                this.keyVertical = -1;
        }

    }

    /**
     * Both calls only set the same flags, so this acts like a single press.
     */
    public final void keyRepeated(int keyCode) {
        this.lastKey = keyCode;
        this.keyPressed(keyCode);
        this.keyPressed(keyCode);
    }

    /**
     * A release also stores lastKey, so on the fee screen releasing a key counts as a key.
     */
    public final void keyReleased(int keyCode) {
        this.lastKey = keyCode;
        switch (keyCode) {
            case -53:
            case -22:
            case -20:
            case 20:
            case 22:
            case KEY_NUM0:
            case KEY_NUM5:
                this.actionKey = 0;
                return;
            case -21:
            case 21:
                this.keyBack = 0;
            default:
                return;

            case -6:
            case KEY_NUM8:
                this.keyVertical = 0;
                return;

            case -5:
            case KEY_NUM6:
                this.keyHorizontal = 0;
                return;

            case -2:
            case KEY_NUM4:
                this.keyHorizontal = 0;
                return;

            case -1:
            case KEY_NUM2:
                this.keyVertical = 0;
        }

    }

    public final void run() {
        Thread current = Thread.currentThread();
        long startTime = 0L;

        try {
            // The loop ends once thr no longer refers to this thread; release() sets it to null.
            while(current == this.thr) {
                startTime = System.currentTimeMillis();
                ++this.frame;
                // Wrapping to 100000 rather than 0 keeps frame away from 15, the value
                // paintSmsNotice acts on. Only paintFee sets it back to 0.
                if(this.frame >= 999999999) {
                    this.frame =100000;
                }

                ++this.fps;
                if(this.state >= 0) {

                    if(this.state == 1) {

                        // Pause is accepted only after the first 30 paints of a round.
                        if(this.keyBack != 0 && this.tick>30) {
                            this.running = false;
                            this.keyBack = 0;
                        }


                        // Paused: wait for confirm (back to menu) or cancel
                        while(!this.running) {
                            // This loop spins in the game thread, so frame pacing and other state
                            // logic wait until it exits. render does not advance tick while running
                            // is false.
                            if(this.actionKey != 0) {
                                // Leaving a paused game still records the banked score in the
                                // ranking.
                                this.ranking.addScore(this.score);
                                this.ranking.sort();
                                this.score = 0;
                                this.scorediff = 0;
                                this.state = 0; //Menu;
                                this.resetRound();
                                this.actionKey = 0;
                                this.running = true;
                            } else if(this.keyBack != 0) {
                                this.running = true;
                                this.keyBack = 0;
                            }

                            this.repaint();
                        }

                        // Wrapping is checked before this pass's movement, so cursor can sit at -1
                        // or 16 until the next pass. Those values draw no cursor and select no
                        // slot.
                        if(this.cursor < 0) {
                            this.cursor = 15;
                        }

                        if(this.cursor > 15) {
                            this.cursor = 0;
                        }

                        // canPick stays false from resetRound until the memorize phase ends, so
                        // the cursor cannot move while the outfit is shown.
                        if(this.canPick) {
                            if(this.keyHorizontal != 0) {
                                this.cursor += this.keyHorizontal;
                                this.keyHorizontal = 0;
                            }

                            if(this.keyVertical != 0) {
                                this.cursor += this.keyVertical;
                                this.keyVertical = 0;
                            }
                        }
                        // Cursor positions map to slots: 0-3 ear, 4-6 shirt, 7-10 hand, 11-13
                        // dress, 14-15 shoe. Each pick stores the index within its slot, so cursor
                        // 12 picks dress 1.
                        if(this.actionKey != 0 && this.canPick) {
                            if(this.cursor>=0 && this.cursor<=3)
                                this.targetear = this.cursor;

                            if(this.cursor>=4 && this.cursor<=6)
                                this.targetshirt = this.cursor-4;

                            if(this.cursor>=7 && this.cursor<=10)
                                this.targethand = this.cursor-7;

                            if(this.cursor>=11 && this.cursor<=13)
                                this.targetdress = this.cursor-11;

                            if(this.cursor>=14 && this.cursor<=15)
                                this.targetshoe = this.cursor-14;

                            this.actionKey = 0;
                        }
                    }

                    if(this.state == 4 && this.keyBack != 0) {
                        this.state = 0;
                        this.keyBack = 0;
                    }

                    if(this.state == 0) {
                        if(this.keyVertical != 0) {
                            this.menuIndex += this.keyVertical;
                            this.keyVertical = 0;
                        }

                        // There are five menu rows, 0..4, wrapping at both ends. render uses the
                        // same count to size the highlight band.
                        if(this.menuIndex > 4) {
                            this.menuIndex = 0;
                        }

                        if(this.menuIndex < 0) {
                            this.menuIndex = 4;
                        }
                        if(this.keyBack != 0 && this.state != 0) {
                            this.state = 0;
                            this.keyBack = 0;
                        }

                        // Row 0 starts a new round with timing set by difficulty. diff 0 gives
                        // timel 45 and spd 7; diff 1 gives 31 and 5. The outfit was already drawn
                        // by the last resetRound.
                        if(this.menuIndex == 0 && this.actionKey != 0 && this.state == 0) {
                            this.state = 1;
                            this.actionKey = 0;
                            this.tick = 0;
                            this.timel = 45-diff*14;
                            this.spd = 7-diff*2;
                            this.cursor = 0;
                        }

                        // Row 1 goes back to play without a reset, keeping tick, timeUsed and the
                        // outfit as they were.
                        if(this.menuIndex == 1 && this.actionKey != 0 && this.state == 0) {
                            this.actionKey = 0;
                            this.state = 1;
                        }

                        if(this.menuIndex == 2 && this.actionKey != 0 && this.state == 0) {
                            this.actionKey = 0;
                            this.state = 3;
                        }

                        if(this.menuIndex == 3 && this.actionKey != 0 && this.state == 0) {
                            this.state = 2;
                            this.actionKey = 0;
                        }

                        if(this.menuIndex == 4 && this.actionKey != 0 && this.state == 0) {
                           this.release();
                        }
                    }

                    if(this.state == 2) {
                        if(this.keyBack != 0) {
                            this.keyBack = 0;
                            this.state = 0;
                            this.menuIndex = 3;
                        }

                        if(this.keyVertical != 0) {
                            this.y0 += this.keyVertical*5;
                            this.keyVertical = 0;
                        }

                        // y0 runs 0..95 in steps of 5. render shifts the text 4 px per unit, so
                        // the help scrolls up to 380 px.
                        if(this.y0 >= 95) {
                            this.y0 = 95;
                        }

                        if(this.y0 <= 0) {
                            this.y0 = 0;
                        }
                    }

                    if(this.state == 3) {
                        if(this.keyBack != 0 || this.actionKey != 0) {
                            this.state = 0;
                            this.actionKey = 0;
                            this.keyBack = 0;
                            this.menuIndex = 2;
                        }

                        if(this.keyVertical != 0) {
                            this.diff += this.keyVertical;
                            this.keyVertical = 0;
                        }

                        // diff takes only 0 and 1, and moving past either end wraps to the other.
                        if(this.diff >1) {
                            this.diff = 0;
                        }

                        if(this.diff < 0) {
                            this.diff = 1;
                        }

                        // These values are only a preview: row 0 overwrites them on start, row 1
                        // keeps them.
                        this.timel = 35-this.diff*10;
                        this.spd = 20-this.diff*10;
                    }

                    if(this.menuIndex == 5 && this.actionKey != 0 && this.state == 0) {
                        this.release();
                    }

                    // The intro screen leaves on a key only when rankKnown is true, and leaving
                    // stores rankKnown again.
                    if(this.state == 5 && (this.actionKey != 0 || this.keyHorizontal != 0 || this.keyVertical != 0 || this.keyBack != 0) && this.rankKnown) {
                       this.actionKey = 0;
                       this.keyBack   = 0;
                       this.keyHorizontal = 0;
                       this.keyVertical   = 0;
                       this.state     = 0; //Menu;
                       this.saveRank();
                    }

                    if(this.state == 7 && (this.actionKey != 0 || this.keyHorizontal != 0 || this.keyVertical != 0 || this.keyBack != 0)) {
                        this.actionKey = 0;
                        this.keyBack   = 0;
                        this.keyHorizontal = 0;
                        this.keyVertical   = 0;
                        this.state     = 5;
                    }

                    // Any key skips the logo screen to the box animation. State 7 likewise skips
                    // to 5, and 5 leads to the menu.
                    if(this.state == 8 && (this.actionKey != 0 || this.keyHorizontal != 0 || this.keyVertical != 0 || this.keyBack != 0)) {
                        this.actionKey = 0;
                        this.keyBack   = 0;
                        this.keyHorizontal = 0;
                        this.keyVertical   = 0;
                        this.state     = 7; //BBox;
                    }
                }

                this.repaint();
                long elapsed = System.currentTimeMillis() - startTime;
                if(startTime - this.timeFPS > 1000L) {
                    this.fps = 0;
                    this.timeFPS = startTime;
                }

                // Frames are paced to about 100 ms. The wait covers what is left of the slot, and
                // a slow frame only yields.
                if(elapsed < 100L) {
                    synchronized(this) {
                        this.wait(100L - elapsed);
                    }
                } else {
                    Thread.yield();
                }
            }

        } catch (InterruptedException e) {
            ;
        }
    }

    /**
     * Draws a new outfit and resets every pick to 10, meaning no choice. canPick false locks the
     * cursor until the memorize phase ends. t2 and score are left as they are.
     */
    private void resetRound() {
        this.earidx = Helpers.randomInt(0, 3);
        this.handidx = Helpers.randomInt(0, 3);
        this.shirtidx = Helpers.randomInt(0, 2);
        this.dressidx = Helpers.randomInt(0, 2);
        this.shoeidx = Helpers.randomInt(0, 1);

        this.t1 = 0;
        this.actionKey = 0;
        this.keyHorizontal = 0;
        this.keyVertical = 0;
        this.timeUsed = 0;
        this.tick = 0;
        this.cursor = 0;
        this.targetear = 10;
        this.targethand = 10;
        this.targetdress = 10;
        this.targetshirt = 10;
        this.targetshoe = 10;
        this.canPick = false;
    }

    public final void paint(Graphics g) {
        this.render(g);
    }

    /**
     * Draws the outline color at all eight neighbours of (x, y), then the text on top.
     */
    private static void drawOutlined(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor) {
        g.setColor(outlineColor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    private void render(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        this.clipRect = new Rect(0, 0, 0, 0);
        // Most play logic advances here, once per paint, not in run(). tick, t1, t2, timeUsed, the
        // win check and the round reset all depend on how often the platform repaints.
        if(this.state == 1 && this.ready == 100) {
            g.drawImage(this.backImage, 0, 0, 0);

                g.setColor(0, 0, 255);
                if(this.running) {
                    ++this.tick;
                    if(this.tick < this.timel) {

                        g.drawString("记忆！", 80, 90, 0);
                    }

                    // The outfit shows for the first 2*timel paints and the text for the first
                    // timel. With timel 45 that is 45 paints of text and 90 of outfit.
                    if(this.tick < this.timel*2) {
                        switch (this.earidx) {
                            case 0:
                                g.drawImage(this.earImages[this.earidx], 118, 51, 0);
                                break;

                            case 1:
                                g.drawImage(this.earImages[this.earidx], 118, 52, 0);
                                break;

                            case 2:
                                g.drawImage(this.earImages[this.earidx], 118, 52, 0);
                                break;

                            case 3:
                                g.drawImage(this.earImages[this.earidx], 124, 28, 0);
                        }
                        g.drawImage(this.shirtImages[this.shirtidx], 121, 63, 0);
                        switch (this.handidx) {
                            case 0:
                                g.drawImage(this.handImages[this.handidx], 126, 75, 0);
                                break;

                            case 1:
                                g.drawImage(this.handImages[this.handidx], 128, 61, 0);
                                break;

                            case 2:
                                g.drawImage(this.handImages[this.handidx], 144, 103, 0);
                                break;

                            case 3:
                                g.drawImage(this.handImages[this.handidx], 144, 99, 0);
                        }
                        switch (this.dressidx) {
                            case 0:
                                g.drawImage(this.dressImages[this.dressidx], 118, 95, 0);
                                break;

                            case 1:
                                g.drawImage(this.dressImages[this.dressidx], 117, 95, 0);
                                break;

                            case 2:
                                g.drawImage(this.dressImages[this.dressidx], 120, 93, 0);
                        }
                        if(this.shoeidx==0)
                        g.drawImage(this.shoeImages[0], 122, 145, 0);
                        else
                        g.drawImage(this.shoeImages[1], 122, 123, 0);

                    } else {
                        // Setting tick to 150 ends the memorize phase for good. The timer runs
                        // only while tick >= 150, and 150 stays above timel*2 because timel starts
                        // at 45 or less and only goes down (45*2 = 90).
                        this.tick = 150;
                        this.canPick = true;
                    }
                }
                switch (this.cursor)
                {
                    case 0:
                        g.drawImage(this.cursorImage,12,30,0);

                        break;
                    case 1:
                        g.drawImage(this.cursorImage,37,30,0);

                        break;
                    case 2:
                        g.drawImage(this.cursorImage,62,30,0);

                        break;
                    case 3:
                        g.drawImage(this.cursorImage,88,30,0);

                        break;
                    case 4:
                        g.drawImage(this.cursorImage,22,71,0);

                        break;
                    case 5:
                        g.drawImage(this.cursorImage,54,71,0);

                        break;
                    case 6:
                        g.drawImage(this.cursorImage,86,71,0);

                        break;
                    case 7:
                        g.drawImage(this.cursorImage,17,95,0);

                        break;
                    case 8:
                        g.drawImage(this.cursorImage,34,95,0);

                        break;
                    case 9:
                        g.drawImage(this.cursorImage,51,95,0);

                        break;
                    case 10:
                        g.drawImage(this.cursorImage,67,95,0);

                        break;
                    case 11:
                        g.drawImage(this.cursorImage,20,130,0);

                        break;
                    case 12:
                        g.drawImage(this.cursorImage,53,130,0);

                        break;
                    case 13:
                        g.drawImage(this.cursorImage,87,130,0);

                        break;
                    case 14:
                        g.drawImage(this.cursorImage,30,175,0);

                        break;
                    case 15:
                        g.drawImage(this.cursorImage,76,175,0);

                        break;
                }
                g.setColor(0, 0, 255);
                g.drawRect(110, 5, 62, 8);

                // The timer counts only after the memorize phase (tick >= 150) and while not
                // paused.
                if(this.tick >= 150 && this.running) {
                    ++this.t1;
                    ++this.t2;
                }

                g.setColor(255, 0, 0);
                if(!this.running && this.tick >= 150) {
                    g.setColor(255, 0, 0);
                    g.drawString("是否退出？", 60, 90, 0);
                } else {
                    // The start text shows from paint timel+1 to 2*timel, the second half of the
                    // outfit display.
                    if(this.tick > this.timel && this.tick <= this.timel*2) {
                        g.drawString("开始", 80, 90, 0);
                    }

                    g.setColor(0, 255, 0);
                    // The bar turns red once timeUsed passes 40, that is with 20 px or less left.
                    if(this.timeUsed > 40) {
                        g.setColor(255, 0, 0);
                    }

                    // Remaining-time bar
                    g.fillRect(111, 6, 61 - this.timeUsed, 7);
                    // timeUsed advances once every spd+1 paints of running time. With spd 7, t2
                    // counts 1..8 and timeUsed steps on the 8th. The bar is 61 px wide, so it is
                    // empty at timeUsed 61.
                    if(this.t2 > this.spd) {
                        ++this.timeUsed;
                        this.t2 = 0;
                    }

                    // From timeUsed 62 to 70 the game-over text stays up with the cursor locked
                    // (canPick false). At 71 the score goes to the ranking and play returns to the
                    // menu.
                    if(this.timeUsed > 61) {
                        g.drawImage(this.loseImage, 120, 41, 0);
                        g.drawString("游戏结束！", 60, 65, 0);
                        g.drawString("您的得分是" + this.score, 50, 90, 0);
                        this.canPick = false;
                        if(this.timeUsed > 70) {

                            this.ranking.addScore(this.score);
                            this.score = 0;
                            this.scorediff = 0;
                                // Starting a game from menu row 0 replaces these values, but they
                                // stay in effect if play resumes from row 1.
                                this.timel = 15-diff*5;
                                this.spd = 7-diff*3;
                            this.timeUsed = 0;
                            this.menuIndex = 0;
                            this.resetRound();
                            this.state = 0; //Menu;
                        }
                    }

                    // Targets start at 10 and real indices are at most 3. So this matches only
                    // when every slot has been picked and each pick equals the shown outfit. It
                    // runs on every paint of the celebration and recomputes scorediff with the
                    // frozen timeUsed.
                    if(this.earidx == this.targetear &&this. shirtidx == this.targetshirt && this.dressidx == this.targetdress && this.handidx == this.targethand && this.shoeidx == this.targetshoe) {
                        // Points for a solved round grow with the bar that is left and shrink as
                        // timel grows. With timel 45 and timeUsed 10: 2*10*52 + 45 + 52 = 1137.
                        this.scorediff = 2*(55-this.timel)*(62-this.timeUsed) + this.timel + (62-this.timeUsed);
                        this.total = this.scorediff+this.score;
                        g.drawImage(this.backImage, 0, 0, 0);
                        g.setColor(0, 255, 0);
                        g.drawString("恭喜过关！", 60, 65, 0);
                        g.drawString("您的得分是：" + this.total, 40, 90, 0);
                        this.solved = true;
                    }
                }

                // Picks are drawn at the same offsets as the shown outfit, so a full match looks
                // identical.
                if(this.canPick) {
                    if(this.targetear<10)
                    {
                        switch (this.targetear) {
                            case 0:
                                g.drawImage(this.earImages[this.targetear], 118, 51, 0);
                                break;

                            case 1:
                                g.drawImage(this.earImages[this.targetear], 118, 52, 0);
                                break;

                            case 2:
                                g.drawImage(this.earImages[this.targetear], 118, 52, 0);
                                break;

                            case 3:
                                g.drawImage(this.earImages[this.targetear], 124, 28, 0);
                        }
                    }
                    if(this.targetshirt<10)
                    g.drawImage(this.shirtImages[this.targetshirt], 121, 63, 0);

                    if(this.targethand<10)
                    {
                        switch (this.targethand) {
                            case 0:
                                g.drawImage(this.handImages[this.targethand], 126, 75, 0);
                                break;

                            case 1:
                                g.drawImage(this.handImages[this.targethand], 128, 61, 0);
                                break;

                            case 2:
                                g.drawImage(this.handImages[this.targethand], 144, 103, 0);
                                break;

                            case 3:
                                g.drawImage(this.handImages[this.targethand], 144, 99, 0);
                        }
                    }
                    if(this.targetdress<10)
                    {
                        switch (this.targetdress) {
                            case 0:
                                g.drawImage(this.dressImages[this.targetdress], 118, 95, 0);
                                break;

                            case 1:
                                g.drawImage(this.dressImages[this.targetdress], 117, 95, 0);
                                break;

                            case 2:
                                g.drawImage(this.dressImages[this.targetdress], 120, 93, 0);
                        }
                    }
                    if(this.targetshoe<10){
                    if(this.targetshoe==0)
                     g.drawImage(this.shoeImages[0], 122, 145, 0);
                    else
                     g.drawImage(this.shoeImages[1], 122, 123, 0);
                    }
                }

                // Celebration. t2 is pinned at -10 so timeUsed stops growing. After 50 more paints
                // the round score is banked, timel drops by one (floor 3), spd drops by one, and a
                // new outfit is drawn.
                if(this.solved) {
                    ++this.t4;
                    this.t2 = -10;
                    if(this.t4 > 50) {
                        this.t4 = 0;
                        --this.timel;
                        // spd has no lower bound here. Once it is negative, t2 passes it soon
                        // after each step and timeUsed advances on nearly every paint.
                        --this.spd;
                        if(this.timel < 3) {
                            this.timel = 3;
                        }

                        this.score = this.scorediff+this.score;
                        this.solved = false;
                        this.canPick = false;
                        this.resetRound();
                    }
                }
        }

            // menuImage holds five equal rows. The selected band is height/5 tall at offset
            // menuIndex*height/5, so height 100 and row 2 give 40.
            if(this.state == 0) {
                g.drawImage(this.bgImage, 0, 0, 0);
                // Centres the menu on screen.
                g.drawImage(this.menuImage, getWidth()>>1, getHeight()>>1, Graphics.HCENTER | Graphics.VCENTER);
                this.clipRect.set((getWidth()-this.menuImage.getWidth())>>1, ((getHeight()-this.menuImage.getHeight())>>1)+this.menuIndex*this.menuImage.getHeight()/5, this.menuImage.getWidth(), this.menuImage.getHeight()/5);
                // Draws the bgImage band under the selected row before the shifted copy of that
                // row.
                Helpers.drawMasked(g, this.bgImage, this.clipRect, (getWidth()-this.menuImage.getWidth())>>1, ((getHeight()-this.menuImage.getHeight())>>1)+this.menuIndex*this.menuImage.getHeight()/5);
                this.clipRect.set(0, this.menuIndex*this.menuImage.getHeight()/5, this.menuImage.getWidth(), this.menuImage.getHeight()/5);
                // The selected row is drawn 5 px left of the centred menu. (W - w - 10) >> 1
                // against (W - w) >> 1 with W 176 and w 120 gives 23 against 28.
                Helpers.drawMasked(g, this.menuImage, this.clipRect, (getWidth()-this.menuImage.getWidth()-10)>>1, ((getHeight()-this.menuImage.getHeight())>>1)+this.menuIndex*this.menuImage.getHeight()/5);

            g.setClip(0, 0, this.scrWidth, 220 - 12);
            if (this.feeImage != null)
            {
                g.drawImage(this.feeImage, 0, (220 - 12) - this.feeImage.getHeight() - 3, Graphics.TOP | Graphics.LEFT);
            }
            }
            if(this.state == 2) {
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(0, 0, 0);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // The text is centred at x 88, the middle of a 176-pixel width. Lines are 20 px
            // apart, so at full scroll the last line sits at 445 - 380 = 65.
            g.drawString("靓女穿衣", 88, -this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("[游戏简介]", 88, 20-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("漂亮的芭比有很多色彩", 88, 45-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("缤纷的衣服，她经常参加", 88, 65-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("各种各样的时装派对神", 88, 85-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("奇的是她有个魔镜会在", 88, 105-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("她出门前显现出当晚最", 88, 125-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("靓的装扮，但那时间很短", 88, 145-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("，需要你的高超的记忆力", 88, 165-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("去一件一件帮她把衣服", 88, 185-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("搭配好才能成为派对上", 88, 205-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("最棒的亮点哦～", 88, 225-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("[游戏控制]", 88, 245-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("游戏键/2(方向键/上)", 88, 265-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString(":上移,游戏键/8(方向键", 88, 285-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("/下):下移,游戏键/4(方", 88, 305-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("向键/左):左移,游戏键/6", 88, 325-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("(方向键/右):右移,游戏键", 88, 345-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("/5:确认,右软键:菜单项", 88, 365-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("确认/暂停/继续,左软键:返", 88, 385-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("回主菜单(需左软键确认,", 88, 405-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("右软键取消)退出/取消", 88, 425-this.y0*4, Graphics.TOP | Graphics.HCENTER);
            g.drawString("此游戏资费6元", 88, 445-this.y0*4, Graphics.TOP | Graphics.HCENTER);

        }

        if(this.state == 3) {
            g.drawImage(this.bgImage, 0, 0, 0);
            g.setColor(0x000d2d);
            g.drawString("难度选择", 60, 20, 0);
            g.drawString("普通", 70, 70, 0);
            g.drawString("困难", 70, 95, 0);
            // The box frames the chosen option: y 67 for diff 0 and 92 for diff 1, around the
            // labels at 70 and 95.
            g.drawRect(68, 67+diff*25, 33, 20);
        }


        if(this.state == 4) {
            g.drawImage(this.bgImage, 0, 0, 0);
            g.drawImage(this.rankTitleImage, (getWidth()-this.rankTitleImage.getWidth())>>1, 15, 0);
            int[] ranks = this.ranking.ranks;
            this.ranking.sort();
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

            // The fixed entries fill rows 1-5 (y 53..121). Ranking entries start at row 6, y 138 =
            // 53 + 5*17, right-aligned at x 150.
            for(byte row = 0; row < ranks.length; ++row) {
                g.setColor(0, 0, 0);
                g.drawString(Integer.toString(ranks[row]), 150, 138+row*17, Graphics.TOP | Graphics.RIGHT);
            }

            for(int i = 0; i < 8; ++i) {
                g.setColor(0, 0, 0);
                g.drawString(Integer.toString(i+1), 20, 53+i*17, 0);
            }

            g.drawString("50842", 150, 53, Graphics.TOP | Graphics.RIGHT);
            g.drawString("48671", 150, 70, Graphics.TOP | Graphics.RIGHT);
            g.drawString("45864", 150, 87, Graphics.TOP | Graphics.RIGHT);
            g.drawString("38542", 150, 104, Graphics.TOP | Graphics.RIGHT);
            g.drawString("24868", 150, 121, Graphics.TOP | Graphics.RIGHT);
        }

        // bt1 cycles 1..9 and the prompt shows at 5..9, five paints of nine. tick and bflg cycle
        // every 15 paints. tick is shared with the play and logo screens.
        if(this.state == 5) {
                g.drawImage(this.bgImage, 0, 0, 0);
                this.bflg = 0;
                ++this.tick;
                ++this.bt1;
                if(this.tick > 7) {
                    this.bflg = 4;
                }

                if(this.tick > 14) {
                    this.bflg = 0;
                    this.tick = 0;
                }

                // Blinking prompt
                if(this.bt1 > 4) {
                    drawOutlined(g, "按任意键确定", 88, 140, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
                    drawOutlined(g, "让你爽翻天！", 98, 160, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
                }

                if(this.bt1 > 8) {
                    this.bt1 = 0;
                }



        }

        // From the second paint on, the box moves right 7 px and the logo left 9 px per paint.
        // Once bstep passes (W - boxW - 20)/7, bflg drops to 0 each paint, which freezes bstep.
        // bt1 then counts 30 paints before the intro screen.
        if(this.state == 7) {

                ++this.bflg;
                if(this.bflg > 1) {
                    ++this.bstep;
                }

                g.drawImage(this.bboxImage, this.bstep*7-this.bboxImage.getWidth(), 30, 0);
                g.drawImage(this.ctLogoImage, 176-this.bstep*9, 90, 0);

                if(this.bstep > (getWidth()-this.bboxImage.getWidth()-20)/7) {
                    this.bflg = 0;
                    ++this.bt1;
                }



                if(this.bt1 > 30) {
                    this.state = 5;
                    this.bt1 = 0;
                }



        }

        if(this.state == 8 && this.ready == 100) {

                g.drawImage(this.monternetImage, getWidth()>>1, (getHeight()>>1)-20, Graphics.HCENTER | Graphics.VCENTER);
                ++this.tick;
                // The slogan is revealed left to right, 4 px per paint. It hands over once tick
                // passes half the slogan width, when the clip is about twice that width; a width
                // of 120 ends at tick 61 with a clip of 244.
                this.clipRect.set(0, 0, 4*this.tick, this.sloganImage.getHeight());
                Helpers.drawMasked(g, this.sloganImage, this.clipRect, (getWidth()-this.sloganImage.getWidth())>>1, 140);
                if(this.tick > this.sloganImage.getWidth()/2) {
                    this.tick = this.sloganImage.getWidth();
                    this.bflg = 0;
                    this.state = 7; //BBox;
                }



        }

        if (this.state == -1)
        {
            paintFee(g);
        }
        else if (this.state == -2)
        {
            paintSmsNotice(g);
        }
    }

    /**
     * stage is the first byte of record 1 in "smk", and 4 or more hides the fee notice. With no
     * stored data, stage stays 0 and showFee stays true.
     */
    private void loadStage()
    {
        byte[] data;
        if((data = stageRecordAccess(true, (byte[])null,"smk")) != null) {
        this.stage = (int)data[0];

        if(this.stage >= 4)
        {
            this.showFee = false;
        }
        else
        {
            this.showFee = true;
        }
        }
    }

    public final void saveStage()
    {
        try
        {
            stageRecordAccess(false,new byte[]{(byte)this.stage},"smk");
        }
        catch (Exception e)
        {
        }
    }

    private void paintSmsNotice(Graphics g)
    {
        // The pause/back key before frame 15 ends the MIDlet.
        if ((this.lastKey == -21) || (this.lastKey == 21))
        {
            if (this.frame < 15)
            {
                this.midlet.notifyDestroyed();
            }
        }
        // Starts the step-up thread when frame reaches 15, counting from the reset made on entry.
        if (this.frame == 15)
        {
            new Thread()
            {
                public final void run()
                {
                    boolean sent = false;
                    // Raises stage one step for each load that returns true and saves after each
                    // step. It stops at 4 or on the first false.
                    while ((DressUpCanvas.this.stage < 4) &&
                            ((sent = DressUpCanvas.this.menuBox.load(DressUpCanvas.this.stage  + 1,true)) == true))
                    {
                        DressUpCanvas.this.stage += 1;
                        saveStage();
                    }
                    // Below 4, play returns to the fee screen with the fee shown; at 4 it goes to
                    // the menu.
                    if (DressUpCanvas.this.stage < 4)
                    {
                        DressUpCanvas.this.showFee = true;
                        DressUpCanvas.this.state = -1;
                    }
                    else
                    {
                        DressUpCanvas.this.state = 0; //Menu;
                    }
                }
            }.start();
        }
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        g.setGrayScale(255);
        g.drawString("系统将发送四次文字短", scrWidth >> 1, (scrHeight >> 1) - 40, 65);
        g.drawString("信请连续按确认键，即", scrWidth >> 1, (scrHeight >> 1) - 20, 65);
        g.drawString("可开始精彩游戏！要有", scrWidth >> 1, scrHeight >> 1, 65);
        g.drawString("耐心哦！", scrWidth >> 1, (scrHeight >> 1) + 20, 65);
        clearLastKey();
    }

    private void paintFee(Graphics g)
    {
        if (this.bgImage == null)
        {
            try
            {
                this.bgImage = Image.createImage("/pic/fback.png");
            }
            catch (IOException e)
            {
            }
        }
        // feeImage is chosen once from showFee and then kept, so a later change of showFee does
        // not swap the picture.
        if (this.feeImage == null)
        {
            if (this.showFee)
            {
                try
                {
                    this.feeImage = Image.createImage("/pic/zifei0.png");
                }
                catch (IOException e)
                {
                }
            }
            else
            {
                try
                {
                    this.feeImage = Image.createImage("/pic/zifei1.png");
                }
                catch (IOException e)
                {
                }
            }
        }
        // A key moves on only when total heap is under 6 MiB (totalMemory >> 20 < 6; 4 MiB gives
        // 4). With showFee it goes to the SMS notice and restarts frame at 0. Otherwise it goes to
        // the menu once stage reaches 4.
        if (this.lastKey != 0)
        {
            if (Runtime.getRuntime().totalMemory() >> 20 < 6L)
            {
                if (this.showFee)
                {
                    this.state = -2; //SMS_Notice;
                    this.frame = 0;
                }
                else
                {
                    if (this.stage >= 4) {
                        this.state = 0;
                    }
                    return;
                }
            }
        }
        if (this.bgImage != null)
        {
            g.drawImage(this.bgImage, 0, 0, 20);
        }
        // The prompt blinks: frame/2 % 4 is 0 for two frames in every eight (0-1, 8-9 and so on),
        // which hide it.
        if(this.frame / 2 % 4 != 0) {
            drawBordered(g, "按任意键确定", this.scrWidth >> 1, this.scrHeight >> 1, 16777215, 0, 17);
        drawBordered(g, "让你爽翻天", this.scrWidth >> 1, (this.scrHeight >> 1) + 20, 16777215, 0, 17);
        }
        // The clip and fee image assume a 220-pixel-high screen. The image sits 3 px above row 208
        // with anchor 20, TOP|LEFT.
        g.setClip(0, 0, this.scrWidth, 220 - 12);
        if (this.feeImage != null)
        {
            g.drawImage(this.feeImage, 0, (220 - 12) - this.feeImage.getHeight() - 3, 20);
        }
        // lastKey is cleared on every paint so a key is acted on only once.
        clearLastKey();
    }

    /**
     * The parameter order differs from drawOutlined: outline color comes before text color, and
     * anchor is last. It uses four offsets instead of eight.
     */
    private static void drawBordered(Graphics g, String text, int x, int y, int outlineColor, int color, int anchor)
    {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    private void clearLastKey()
    {
        this.lastKey = 0;
    }

    // Reads record 1 when read is true, otherwise replaces the store with data.
    private static byte[] stageRecordAccess(boolean read, byte[] data, String storeName) {
        byte[] result = (byte[])null;
        if(data == null && !read) {
            return null;
        } else {
            if(!read) {
                try {
                    // As in rankRecordAccess, a write deletes the store first so the add creates
                    // record 1.
                    RecordStore.deleteRecordStore(storeName);
                } catch (Exception e) {
                    ;
                }
            }

            try {
                RecordStore store;
                if((store = RecordStore.openRecordStore(storeName, true)).getNumRecords() == 0) {
                    if(!read) {
                        store.addRecord(data, 0, data.length);
                    }
                } else if(read) {
                    result = store.getRecord(1);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }

                store.closeRecordStore();
            } catch (Exception e) {
                ;
            }

            return result;
        }
    }
}
