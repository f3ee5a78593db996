import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class mncyMIDlet extends MIDlet {
    private DressUpCanvas canvas;

    // The canvas is made once, so a resume after pauseApp finds the game as it was.
    protected void startApp() {
        if(this.canvas == null) {
            this.canvas = new DressUpCanvas(this);
        }

        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    // Called from the menu's exit row.
    public void exit() {
        this.destroyApp(true);
        this.notifyDestroyed();
    }
}
