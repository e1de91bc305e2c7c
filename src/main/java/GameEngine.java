import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// The game's screen and loop: a unit walks the 7x10 board along the paths that PathFinder finds.
final class GameEngine extends Canvas implements Runnable
{
    /**
     * Written by pause and destroy on other threads, and read by the loop thread each tick.
     */
    static volatile boolean running;
    // The engine that pause and destroy reach; null before init and after destroy.
    private static GameEngine game;

    private static final int COLS = 7;
    private static final int ROWS = 10;
    private static final int STATUS_HEIGHT = 12;
    private static final int IDLE = 0;
    private static final int WALK = 1;
    // Row by row, 0 free and 1 blocked: two walls with gaps at opposite ends.
    private static final byte[] BOARD = {
        0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0,
        1, 1, 1, 1, 1, 0, 0,
        0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0,
        0, 0, 1, 1, 1, 1, 1,
        0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0,
    };

    private MIDlet midlet;
    private Display display;
    private volatile Thread loop;
    private PathFinder finder;
    private Sprite unit;
    private int unitX = 1;
    private int unitY = 1;
    private int cursorX = 1;
    private int cursorY = 1;
    private int direc;
    // The path index of the next cell to walk to; -1 while the unit stands.
    private int step = -1;
    private String status = "";

    // The launcher that the first start makes.
    GameEngine(MIDlet midlet, int unused1, int unused2)
    {
        this.midlet = midlet;
    }

    /**
     * The midlet given to the three-argument constructor must be a GloftSPAW, or this cast throws.
     */
    void launch()
    {
        ((GloftSPAW) this.midlet).onCreate();
        GloftSPAW.instance.initGame();
    }

    GameEngine(GloftSPAW midlet, Display display)
    {
        this.display = display;
        // The whole screen: the host's drawRGB, which PicFont draws with, ignores a translated origin.
        setFullScreenMode(true);
    }

    void init()
    {
        PicFont.load();
        Image strip;
        try
        {
            strip = Image.createImage("/unit.png");
        }
        catch (IOException e)
        {
            throw new RuntimeException(e.toString());
        }
        // Idle shows frames 0 and 1 for 6 ticks each. The walk's delays sum to 4, so at speed 1 a
        // cell takes about 4 × 80 ms = 320 ms.
        SpriteSheet sheet = new SpriteSheet(strip, 16, new int[][] {{0, 1}, {2, 3, 4, 5}},
                new int[][] {{6, 6}, {1, 1, 1, 1}});
        this.unit = new Sprite(sheet, 0, 0, null);
        this.unit.setSequence(IDLE);
        Sprite.speed = 1;
        this.finder = new PathFinder();
        this.finder.init(COLS, ROWS, BOARD, 1, 1, 0, 4);
        // Set last, so pause and destroy only ever reach a fully built engine.
        game = this;
    }

    synchronized void start()
    {
        running = true;
        this.display.setCurrent(this);
        // Called again on every resume: one loop thread only.
        if (this.loop == null)
        {
            this.loop = new Thread(this);
            this.loop.start();
        }
    }

    static void pause()
    {
        running = false;
    }

    static void destroy()
    {
        running = false;
        GameEngine engine = game;
        if (engine == null)
            return;
        // Under the engine's lock, so no tick reads the finder during or after its release. The
        // loop then ends within one sleep.
        synchronized (engine)
        {
            engine.loop = null;
            engine.finder.release(true);
        }
        game = null;
    }

    static void freeMemory()
    {
        System.gc();
    }

    public void run()
    {
        while (this.loop == Thread.currentThread())
        {
            if (running)
            {
                tick();
                repaint();
            }
            else
                IdleTask.idle();
            try
            {
                // An interrupt only cuts one sleep short; the loop condition is checked again.
                Thread.sleep(80);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    private synchronized void tick()
    {
        // destroy may have run between the loop's check and this lock.
        if (this.loop == null)
            return;
        this.unit.update();
        // One cell each time the walk sequence wraps, then the sequence starts over.
        if ((this.step >= 0) && this.unit.hasWrapped())
        {
            int x = this.finder.getPathX(this.step);
            int y = this.finder.getPathY(this.step);
            // A step changes only one axis: 3 for right, 2 for left, 1 for down, else 0.
            this.direc = (x > this.unitX) ? 3 : (x < this.unitX) ? 2 : (y > this.unitY) ? 1 : 0;
            this.unitX = x;
            this.unitY = y;
            this.step--;
            this.unit.setSequence((this.step >= 0) ? WALK : IDLE);
        }
    }

    /**
     * Synchronized with tick, so a new path never replaces the one being walked in the middle of a
     * step.
     */
    protected synchronized void keyPressed(int keyCode)
    {
        switch (getGameAction(keyCode))
        {
            case UP:
                this.cursorY = Math.max(this.cursorY - 1, 0);
                break;
            case DOWN:
                this.cursorY = Math.min(this.cursorY + 1, ROWS - 1);
                break;
            case LEFT:
                this.cursorX = Math.max(this.cursorX - 1, 0);
                break;
            case RIGHT:
                this.cursorX = Math.min(this.cursorX + 1, COLS - 1);
                break;
            case FIRE:
                this.finder.findPath(this.unitX, this.unitY, this.direc, this.cursorX, this.cursorY);
                int length = this.finder.getPathLength();
                // The path is stored goal first, so the walk runs from its end back to index 0;
                // with no path the unit stays.
                this.step = length - 2;
                // A 10-cell path gives step 8 and "STEPS 9". With the cursor on the unit the
                // length is 1, so step is -1.
                this.status = (length == 0) ? "NO PATH" : "STEPS " + (length - 1);
                this.unit.setSequence((this.step >= 0) ? WALK : IDLE);
                break;
        }
        repaint();
    }

    protected void paint(Graphics g)
    {
        int cw = getWidth() / COLS;
        int ch = (getHeight() - STATUS_HEIGHT) / ROWS;
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x607080);
        for (int i = 0; i < BOARD.length; i++)
            if (BOARD[i] != 0)
                g.fillRect(i % COLS * cw, i / COLS * ch, cw, ch);
        g.setColor(0xFFFF00);
        g.drawRect(this.cursorX * cw, this.cursorY * ch, cw - 1, ch - 1);
        // Centres the 16-pixel frame in its cell. Cells under 16 pixels give a negative offset.
        this.unit.setPosition(this.unitX * cw + (cw - 16) / 2, this.unitY * ch + (ch - 16) / 2);
        this.unit.paint(g);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < this.status.length(); i++)
            PicFont.fonts.drawChar(g, this.status.charAt(i), i * 12, getHeight() - STATUS_HEIGHT);
    }
}
