import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Helpers {
    private static final Random random = new Random();

    /**
     * A random int from min to max, both ends included. CLDC 1.0 has only nextInt(), so the range
     * is taken by the remainder, which lies between -(max - min) and max - min.
     */
    public static int randomInt(int min, int max) {
        return min + Math.abs(random.nextInt() % (max - min + 1));
    }

    /**
     * Draws the part r of img with r's top-left corner at (x, y), clipped to r's size. The clip
     * of g is left as it was found.
     */
    public static void drawMasked(Graphics g, Image img, Rect r, int x, int y) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, r.w, r.h);
        g.drawImage(img, x - r.x, y - r.y, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
