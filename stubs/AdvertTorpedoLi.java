// Stand-in for the outside advert library: a blank placeholder advert screen shown before the
// game. FIRE closes it and goes on to the game, # leaves. No network, no counters, no settings.
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class AdvertTorpedoLi extends Canvas implements Runnable
{
    private static AdvertTorpedoLi instance;
    private final ExtendTorpedoMidlet midlet;
    private boolean closed;

    private AdvertTorpedoLi(ExtendTorpedoMidlet midlet)
    {
        this.midlet = midlet;
    }

    // One advert per MIDlet.
    public static AdvertTorpedoLi Instance(ExtendTorpedoMidlet midlet)
    {
        if ((instance == null) || (instance.midlet != midlet))
            instance = new AdvertTorpedoLi(midlet);
        return instance;
    }

    // True until the advert has been closed once, so a resume goes straight back to the game.
    public boolean isStartScreen()
    {
        return !this.closed;
    }

    protected void paint(Graphics g)
    {
        g.setColor(0x202040);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.drawString("FIRE: play   #: exit", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }

    protected void keyPressed(int keyCode)
    {
        if (keyCode == KEY_POUND)
        {
            this.midlet.destroyOriginApp();
            this.midlet.notifyDestroyed();
        }
        else if (!this.closed && (getGameAction(keyCode) == FIRE))
        {
            this.closed = true;
            // startOriginApp waits for the display to change, which this event thread has to do.
            new Thread(this).start();
        }
    }

    public void run()
    {
        this.midlet.startOriginApp();
    }
}
