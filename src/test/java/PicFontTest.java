import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PicFontTest
{
    // 'L' as the shipped font has it.
    private static final String[] L = {
        "............", "............", "...##.......", "...##.......", "...##.......", "...##.......",
        "...##.......", "...##.......", "...##.......", "...######...", "............", "............",
    };

    @Test
    public void aGlyphIsShadedRowByRowAndAnUnknownCharDrawsNothing() throws Exception
    {
        // The font is read through the host's class loader, as the game reads it.
        Host host = new Host();
        Class<?> type = host.type("PicFont");
        Host.call(type, "load");
        Object font = Host.get(type, "fonts");
        // Two 12x12 cells: one for the glyph and one for the space.
        Image image = Image.createImage(24, 12);
        Graphics g = image.getGraphics();
        g.setColor(0x123456);
        g.fillRect(0, 0, 24, 12);
        g.setColor(0x200803);
        Host.call(font, "drawChar", g, 'L', 0, 0);
        Host.call(font, "drawChar", g, ' ', 12, 0);
        int[] rgb = new int[24 * 12];
        image.getRGB(rgb, 0, 24, 0, 0, 24, 12);
        // Each row is 5 darker in every channel than the row above; 5 or less stays. The host's
        // drawRGB writes the glyph's unset pixels too, so only the space's cell must stay as it was.
        int red = 0x20, green = 0x08, blue = 0x03;
        for (int y = 0; y < 12; y++)
        {
            for (int x = 0; x < 24; x++)
            {
                // Alpha is masked off, so only the colour is compared.
                int pixel = rgb[y * 24 + x] & 0xFFFFFF;
                if (x >= 12)
                    assertEquals(0x123456, pixel);
                else
                    assertEquals(x + "," + y, L[y].charAt(x) == '#', pixel == (red << 16 | green << 8 | blue));
            }
            // Red goes 32, 27, 22, 17, 12, 7, 2 and stays at 2 from row 6. Green goes 8, then 3.
            // Blue is 3 from the start and never changes.
            red = (red > 5) ? red - 5 : red;
            green = (green > 5) ? green - 5 : green;
        }
    }
}
