/*
 * Animates and draws one frame sequence from a SpriteSheet at a position relative to a chain of
 * parent sprites. When frameTick is non-negative, update steps through frames by their delays and
 * paint draws the current frame. When it is negative, paint draws a whole animation by sequence or
 * a single frame by frameIndex. setSequence sets the lastFrame, direction and loop count that
 * update relies on.
 */
import javax.microedition.lcdui.Graphics;

// Positions are kept as fixed point values with 14 fractional bits.
final class Sprite {
    int posX;
    int posY;
    SpriteSheet sheet;
    int sequence;
    int frameIndex;
    int frameTick;
    private int[] clipBuffer;
    /**
     * Remaining restarts of the sequence; -1 loops forever.
     */
    int loopsLeft;
    /**
     * True only after an update in which a frame step ran past the end.
     */
    private boolean wrapped;
    /**
     * 1 plays forward to lastFrame; any other value is added to frameIndex, and playback ends once
     * frameIndex drops below lastFrame.
     */
    int direction;
    int lastFrame;
    private Sprite parent;
    static int counter = 0;
    /**
     * Number of ticks each update advances.
     */
    static int speed;

    Sprite() {
    }

    Sprite(SpriteSheet spriteSheet, int x, int y, Sprite parentSprite) {
        this.posX = x << 14;
        this.posY = y << 14;
        this.sheet = spriteSheet;
        this.clipBuffer = new int[4];
        this.parent = parentSprite;
        this.wrapped = false;
    }

    final void setSequence(int seqIndex) {
        this.sequence = seqIndex;
        this.frameIndex = 0;
        this.frameTick = 0;
        this.loopsLeft = -1;
        this.wrapped = false;
        this.direction = 1;
        // lastFrame stays -1 without a sheet, so setSheet can fill it in later.
        this.lastFrame = -1;
        if (this.sheet != null)
            this.lastFrame = this.sheet.getFrameCount(this.sequence) - 1;
    }

    final void setSequenceAt(int seqIndex, int duration) {
        setSequence(seqIndex);
        // duration counts restarts: with 1 the sequence plays twice and then holds the final
        // frame.
        this.loopsLeft = duration;
    }

    final void setSheet(SpriteSheet newSheet) {
        this.sheet = newSheet;
        // Fills lastFrame only when it was left unset. A reverse direction starts on the final
        // frame and ends at frame 0.
        if ((this.frameTick >= 0) && (this.lastFrame < 0))
            if (this.direction == 1)
                this.lastFrame = (this.sheet.getFrameCount(this.sequence) - 1);
            else {
                this.lastFrame = 0;
                this.frameIndex = (this.sheet.getFrameCount(this.sequence) - 1);
            }
    }

    final boolean hasWrapped() {
        // Also moves frameIndex to the final frame, undoing the reset to 0 that a looping wrap
        // makes.
        if (this.wrapped)
            this.frameIndex = (this.sheet.getFrameCount(this.sequence) - 1);
        return this.wrapped;
    }

    protected final void paint(Graphics g) {
        if (this.sheet == null)
            return;
        int x = this.posX;
        int y = this.posY;

        // Offsets are summed in fixed point before converting, so posX 8192 plus a parent's 8192
        // gives 16384, pixel 1, where converting each alone would give 0.
        for (Sprite wrapper = this.parent; wrapper != null; wrapper = wrapper.parent) {
            x += wrapper.posX;
            y += wrapper.posY;
        }

        int screenX = Sprite.fixedToIntX(x);
        int screenY = Sprite.fixedToIntY(y);

        SpriteSheet.setGraphics(g);

        if (this.frameTick >= 0)
            this.sheet.drawAnimFrame(this.sequence, this.frameIndex, screenX, screenY, 0);
        else if (this.sequence >= 0)
            this.sheet.drawAnim(this.sequence, screenX, screenY, 0);
        else if (this.frameIndex >= 0)
            this.sheet.drawFrame(this.frameIndex, screenX, screenY, 0);
    }

    final void update() {
        this.wrapped = false;

        if (this.sheet == null)
            return;
        if (this.frameTick < 0)
            return;
        // A frame delay of 0 holds the current frame and ends the loop.
        for (int i = 0; i < Sprite.speed; i++) {
            int delay;
            if ((delay = this.sheet.getFrameDelay(this.sequence, this.frameIndex)) == 0)
                break;
            this.frameTick += 1;
            // With delay 3 the frame advances on the third tick, and frameTick restarts at 0.
            if (delay <= this.frameTick) {
                this.frameTick = 0;
                this.frameIndex += this.direction;
                int fallthrough = 0;
                if (this.direction == 1) {
                    if (this.frameIndex > this.lastFrame) {
                        // Once loops run out, frameIndex is clamped to the final frame, and each
                        // later step past the end sets wrapped again.
                        if ((this.loopsLeft == -1) || (this.loopsLeft > 0)) {
                            this.frameIndex = 0;
                            fallthrough = 1;
                        } else {
                            this.frameIndex = (this.sheet.getFrameCount(this.sequence) - 1);
                        }
                        this.wrapped = true;
                    }
                } else if (this.frameIndex < this.lastFrame) {
                    if ((this.loopsLeft == -1) || (this.loopsLeft > 0)) {
                        this.frameIndex = (this.sheet.getFrameCount(this.sequence) - 1);
                        fallthrough = 1;
                    } else {
                        this.frameIndex = 0;
                    }
                    this.wrapped = true;
                }

                // Only a restart uses up a loop, and -1 is never decremented.
                if ((fallthrough != 0) && (this.loopsLeft != -1))
                    this.loopsLeft -= 1;
            }
        }
    }

    /**
     * Writes the frame rectangle into the reused clipBuffer, so each call overwrites the previous
     * result. Parent offsets are not added here, and with no sheet the earlier contents are
     * returned.
     */
    final int[] getRenderData() {
        int x = this.posX;
        int y = this.posY;

        int screenX = Sprite.fixedToIntX(x);
        int screenY = Sprite.fixedToIntY(y);
        if (this.clipBuffer == null)
            this.clipBuffer = new int[4];
        if (this.sheet != null) {
            if (this.frameTick >= 0)
                this.sheet.getAnimFrameRect(this.clipBuffer, this.sequence, this.frameIndex, screenX, screenY, 0);
            else if (this.sequence >= 0)
                this.sheet.getAnimRect(this.clipBuffer, this.sequence, screenX, screenY, 0);
            else if (this.frameIndex >= 0)
                this.sheet.getFrameRect(this.clipBuffer, this.frameIndex, screenX, screenY, 0);
        }
        return this.clipBuffer;
    }

    /**
     * The arithmetic shift rounds toward negative infinity, so -8192 gives -1.
     */
    static int fixedToIntX(int value) {
        return value >> 14;
    }

    static int fixedToIntY(int value) {
        return value >> 14;
    }

    final void setX(int x) {
        // Takes whole pixels, and x must lie within -131072 to 131071 to survive the shift.
        this.posX = (x << 14);
    }

    final void setY(int y) {
        this.posY = (y << 14);
    }

    final void setPosition(int x, int y) {
        this.posX = (x << 14);
        this.posY = (y << 14);
    }

    /**
     * Sums the frame delays in ticks; delays 2, 3 and 1 give 6.
     */
    final int totalDuration() {
        int oph = this.sheet.getFrameCount(this.sequence);
        int durationTicks = 0;

        for (int i = 0; i < oph; i++) {
            durationTicks += this.sheet.getFrameDelay(this.sequence, i);
        }
        return durationTicks;
    }
}
