/*
 * Cuts one image strip into equal-width frames and plays named sequences of frame indexes over it,
 * each frame held for its own delay in ticks. Every draw goes through one shared Graphics, so
 * setGraphics must be called before any draw method. drawAnim advances the sheet's own clock once
 * per call and picks the frame whose delays cover that tick, while getAnimRect reads the clock
 * without moving it. All frames share one size, so a rectangle is the given position with the
 * frame width and the strip height.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// One image strip of equal frames side by side, and its sequences: frame indexes with delays in
// ticks, where a delay of 0 holds that frame.
final class SpriteSheet
{
    /**
     * Shared by every sheet; drawing before setGraphics dereferences null and throws
     * NullPointerException.
     */
    private static Graphics graphics;
    private final Image image;
    private final int frameWidth;
    private final int frameHeight;
    private final int[][] frames;
    private final int[][] delays;
    // Ticks counted by drawAnim, the sheet's own animation.
    private int clock;

    SpriteSheet(Image image, int frameWidth, int[][] frames, int[][] delays)
    {
        this.image = image;
        this.frameWidth = frameWidth;
        // Frames take the full strip height, so the strip holds exactly one row of frames.
        this.frameHeight = image.getHeight();
        this.frames = frames;
        this.delays = delays;
    }

    static void setGraphics(Graphics g)
    {
        graphics = g;
    }

    final int getFrameCount(int seq)
    {
        return this.frames[seq].length;
    }

    final int getFrameDelay(int seq, int index)
    {
        return this.delays[seq][index];
    }

    final void drawFrame(int frame, int x, int y, int flags)
    {
        // The source x is frame times frameWidth, so frame 3 of 16-pixel frames starts at x 48;
        // flags is passed as drawRegion's transform.
        graphics.drawRegion(this.image, frame * this.frameWidth, 0, this.frameWidth, this.frameHeight,
                flags, x, y, Graphics.TOP | Graphics.LEFT);
    }

    final void drawAnimFrame(int seq, int index, int x, int y, int flags)
    {
        drawFrame(this.frames[seq][index], x, y, flags);
    }

    final void drawAnim(int seq, int x, int y, int flags)
    {
        // Post-increment: the frame is chosen for the current tick and then the clock moves on,
        // one tick per draw call.
        drawAnimFrame(seq, animIndex(seq, this.clock++), x, y, flags);
    }

    final void getFrameRect(int[] rect, int frame, int x, int y, int flags)
    {
        rect[0] = x;
        rect[1] = y;
        rect[2] = this.frameWidth;
        rect[3] = this.frameHeight;
    }

    final void getAnimFrameRect(int[] rect, int seq, int index, int x, int y, int flags)
    {
        getFrameRect(rect, this.frames[seq][index], x, y, flags);
    }

    final void getAnimRect(int[] rect, int seq, int x, int y, int flags)
    {
        // The clock is read, not advanced, so this is the rectangle of the frame the next drawAnim
        // of the same sequence draws.
        getAnimFrameRect(rect, seq, animIndex(seq, this.clock), x, y, flags);
    }

    // The index whose delays cover the tick, modulo the sequence's total delay.
    private int animIndex(int seq, int tick)
    {
        int[] d = this.delays[seq];
        int total = 0;
        for (int i = 0; i < d.length; i++)
            total += d[i];
        // With all delays zero, or an empty sequence, the modulo below would divide by zero, so
        // index 0 is held instead.
        if (total == 0)
            return 0;
        tick %= total;
        int index = 0;
        // With delays {2, 1, 2} the total is 5; tick 7 becomes 2, which passes index 0 (2 >= 2,
        // leaving 0) and stops at index 1 (0 < 1). A zero delay is always stepped over.
        while (tick >= d[index])
            tick -= d[index++];
        return index;
    }
}
