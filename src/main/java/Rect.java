/**
 * The part of an image that Helpers.drawMasked draws: its top-left corner and size.
 */
public final class Rect {
    public int x;
    public int y;
    public int w;
    public int h;

    public Rect(int x, int y, int w, int h) {
        this.set(x, y, w, h);
    }

    public void set(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
