/*
 * Tests Sprite's animation against a sheet built in code: an 8x2 image of four 2x2 frames, each
 * one flat colour, so the colour of a painted pixel names the frame. Covers stepping by delays,
 * counted loops, the wrap flag, backward play, a zero speed, parent offsets in paint, and a
 * negative frameTick that draws the sheet's own animation. Sprite.speed is static and shared by
 * all tests, so any test that changes it must put it back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteTest
{
    // Four 2x2 frames, one flat colour each.
    private static final int[] COLOURS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF};

    @BeforeClass
    public static void startHost() throws Exception
    {
        // Images need the host's device.
        new Host();
        // Speed 1 makes each update one tick, which the expected frame lists below assume.
        Sprite.speed = 1;
    }

    // Sequence 0 plays frames 0, 1, 2 for 2, 1 and 2 ticks; sequence 1 holds frame 2 after frame 3.
    private static SpriteSheet sheet()
    {
        int[] rgb = new int[8 * 2];
        for (int i = 0; i < rgb.length; i++)
            rgb[i] = COLOURS[i % 8 / 2];
        return new SpriteSheet(Image.createRGBImage(rgb, 8, 2, false), 2,
                new int[][] {{0, 1, 2}, {3, 2}}, new int[][] {{2, 1, 2}, {1, 0}});
    }

    private static Sprite sprite(int seq)
    {
        Sprite s = new Sprite(sheet(), 0, 0, null);
        s.setSequence(seq);
        return s;
    }

    private static int[] frames(Sprite s, int updates)
    {
        int[] seen = new int[updates];
        for (int i = 0; i < updates; i++)
        {
            s.update();
            seen[i] = s.frameIndex;
        }
        return seen;
    }

    private static int colourAt(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void stepsByTheDelaysLoopsForEverAndHoldsOnAZeroDelay()
    {
        // Index per update: 0 again, since its first tick began at setSequence, then 1 once, 2
        // twice and back to 0, a period of 5 that matches totalDuration.
        assertArrayEquals(new int[] {0, 1, 2, 2, 0, 0, 1, 2, 2, 0}, frames(sprite(0), 10));
        // Index 1 of sequence 1 has delay 0, so once reached it is held.
        assertArrayEquals(new int[] {1, 1, 1}, frames(sprite(1), 3));
        assertEquals(5, sprite(0).totalDuration());
    }

    @Test
    public void aCountedSequencePlaysItsLoopsThenStaysOnTheLastFrame()
    {
        Sprite s = sprite(0);
        // With 1 as the second argument the expected frames show two full passes, after which the
        // last index holds.
        s.setSequenceAt(0, 1);
        assertArrayEquals(new int[] {0, 1, 2, 2, 0, 0, 1, 2, 2, 2, 2, 2}, frames(s, 12));
    }

    @Test
    public void hasWrappedTellsOnlyOfTheLatestUpdate()
    {
        Sprite s = sprite(0);
        for (int i = 0; i < 4; i++)
        {
            s.update();
            assertFalse(s.hasWrapped());
        }
        // The fifth update is the one that returns to index 0, so only it reports a wrap.
        s.update();
        assertTrue(s.hasWrapped());
        s.update();
        assertFalse(s.hasWrapped());
    }

    @Test
    public void backwardPlayEndsOnTheFirstFrame()
    {
        // The sheet is given after direction is set; the first update already reads index 2, the
        // last, and play then holds on 0.
        Sprite s = new Sprite(null, 0, 0, null);
        s.setSequenceAt(0, 0);
        s.direction = -1;
        s.setSheet(sheet());
        assertArrayEquals(new int[] {2, 1, 0, 0, 0, 0}, frames(s, 6));
    }

    @Test
    public void speedZeroFreezes()
    {
        Sprite s = sprite(0);
        // Restored in finally so a failure does not leave every later test frozen.
        Sprite.speed = 0;
        try
        {
            assertArrayEquals(new int[] {0, 0, 0}, frames(s, 3));
        }
        finally
        {
            Sprite.speed = 1;
        }
    }

    @Test
    public void paintAddsTheParentsPositionsButRenderDataDoesNot()
    {
        // Offsets add up through the parent chain: 3 + 10 + 1 = 14 across and 4 + 20 + 1 = 25
        // down, where two updates reach frame 1, green.
        Sprite parent = new Sprite(null, 10, 20, new Sprite(null, 1, 1, null));
        Sprite s = new Sprite(sheet(), 3, 4, parent);
        s.setSequence(0);
        frames(s, 2);
        Image image = Image.createImage(40, 40);
        s.paint(image.getGraphics());
        assertEquals(COLOURS[1], colourAt(image, 14, 25));
        assertEquals(COLOURS[1], colourAt(image, 15, 26));
        // A new mutable image starts white, so the pixel left of the frame is untouched.
        assertEquals(0xFFFFFF, colourAt(image, 13, 25));
        assertArrayEquals(new int[] {3, 4, 2, 2}, s.getRenderData());
    }

    @Test
    public void aNegativeTickDrawsTheSheetsOwnAnimationOrASingleFrame()
    {
        Sprite s = sprite(0);
        // A negative frameTick hands drawing to the sheet's drawAnim, whose clock starts at 0;
        // delays 2, 1, 2 give frames 0, 0, 1, 2 over four paints.
        s.frameTick = -1;
        Image image = Image.createImage(2, 2);
        Graphics g = image.getGraphics();
        int[] seen = new int[4];
        for (int i = 0; i < seen.length; i++)
        {
            // The rectangle leaves the sheet's clock alone.
            assertArrayEquals(new int[] {0, 0, 2, 2}, s.getRenderData());
            s.paint(g);
            seen[i] = colourAt(image, 0, 0);
        }
        assertArrayEquals(new int[] {COLOURS[0], COLOURS[0], COLOURS[1], COLOURS[2]}, seen);

        // With no sequence, frameIndex is taken as a raw frame, so frame 3, white, is drawn.
        s.sequence = -1;
        s.frameIndex = 3;
        s.paint(g);
        assertEquals(COLOURS[3], colourAt(image, 0, 0));
        assertArrayEquals(new int[] {0, 0, 2, 2}, s.getRenderData());
    }
}
