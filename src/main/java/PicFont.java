/*
 * Loads a bitmap font from the resource /FL12 into the static fonts instance and draws single
 * characters from it. The data holds an int glyph size, an int character count, that many chars,
 * then glyphSize rows per character. Each row is a big-endian 16-bit value when glyphSize is at
 * most 16 and 32-bit otherwise, and bit c set means column c is lit. drawChar looks the character
 * up, then either paints an ARGB buffer with drawRGB or fills runs of lit pixels with fillRect.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

final class PicFont
{
    /**
     * chars[i] is the character whose rows start at i * glyphSize in rows16 or rows32.
     */
    private char[] chars;
    int glyphSize;
    private int rowBits;
    private short[] rows16;
    private int[] rows32;
    private boolean narrow;
    private boolean loaded;
    /**
     * A reused glyphSize * glyphSize row-major ARGB buffer, which each drawChar overwrites.
     */
    private int[] pixels;

    /**
     * useRgb and shaded start true and, being private, are assigned nowhere else, so drawChar
     * takes the shaded drawRGB path.
     */
    private boolean useRgb = true;
    private boolean shaded = true;

    static PicFont fonts;

	PicFont()
    {
    }

    public final void drawChar(Graphics g, char targetChar, int x, int y)
    {
        if (!this.loaded)
            return;

        int idx = -1;
        int locLen = this.chars.length;
        for (int i = 0; i < locLen; i++)
        {
            if (this.chars[i] == targetChar)
            {
                idx = i;
                break;
            }
        }

        // Converts the character index to its first row; index 0 already starts at row 0. With
        // glyphSize 12, index 3 uses rows 36 to 47.
        if (idx > 0)
            idx *= this.glyphSize;

        // A character missing from the table draws nothing.
        if (idx < 0)
            return;

        if (this.useRgb)
        {
            // Forcing alpha to 0xFF makes lit pixels opaque, while unlit pixels stay 0 and so
            // fully transparent.
            int col = g.getColor() | 0xFF000000;
            int mc = 0;
            for (int r = idx; r < idx + this.glyphSize; r++)
            {
                // A narrow row is a short widened to int with sign extension, which leaves bits 0
                // to 15 unchanged, so the bit test is unaffected.
                int pat = this.narrow ? this.rows16[r] : this.rows32[r];
                for (int c = 0; c < this.glyphSize; c++)
                    this.pixels[mc + c] = ((pat & 1 << c) != 0) ? col : 0;
                mc += this.glyphSize;
            }

            // Shade the glyph row by row, darkening the colour a little on each row.
            if (this.shaded)
            {
                int rowStart = 0;
                int rowColor = col;

                for (int r = 0; r < this.glyphSize; r++)
                {
                    for (int c = 0; c < this.glyphSize; c++)
                        this.pixels[rowStart + c] =
                                ((this.pixels[rowStart + c] & 0xFF000000) == 0) ? 0 : rowColor;

                    // Each later row drops every channel by 5, so 0xFF808080 on the first row
                    // becomes 0xFF7B7B7B on the second.
                    rowColor =
                            (rowColor & 0xFF000000)
                                    | ColorMath.darkenChannel(rowColor, 16)
                                    | ColorMath.darkenChannel(rowColor, 8)
                                    | ColorMath.darkenChannel(rowColor, 0);
                    rowStart += this.glyphSize;
                }
            }

            g.drawRGB(this.pixels, 0, this.glyphSize, x, y, this.glyphSize, this.glyphSize, true);
            return;
        }
        else
        {
            int refY = y;
            int refX = x;
            for (int r = idx; r < idx + this.glyphSize; r++)
            {
                int pat = this.narrow ? this.rows16[r] : this.rows32[r];
                int rowY = refY;
                refY += 1;

                int startCol = 0;
                int colSpan = 0;
                // Scans rowBits bits, which may exceed glyphSize, and merges lit bits into runs; a
                // run is drawn when an unlit bit ends it or at the last bit. Lit bits 2, 3 and 4
                // give fillRect(x + 2, rowY, 3, 1).
                for (int bit = 0; bit < this.rowBits; bit++)
                {
                    if ((pat & 1 << bit) != 0)
                    {
                        if (colSpan++ == 0)
                            startCol = bit;
                        if (bit >= this.rowBits - 1)
                            g.fillRect(refX + startCol, rowY, colSpan, 1);
                    }
                    else
                    {
                        if (colSpan > 0)
                            g.fillRect(refX + startCol, rowY, colSpan, 1);
                        colSpan = 0;
                    }
                }
            }
        }
    }

    /**
     * Packs byte pairs big-endian into shorts; a trailing odd byte is dropped.
     */
    private static short[] toShortArray(byte[] bytes)
    {
        short[] shorts = new short[bytes.length >> 1];
        for (int i = 0; i < bytes.length - 1; i += 2)
        {
            int slot = (i >> 1);
            short[] target = shorts;
            target[slot] = (short)((bytes[i] & 0xFF) << 8 | bytes[(i + 1)] & 0xFF);
        }
        return shorts;
    }

    /**
     * Packs each group of four bytes big-endian into one int.
     */
    private static int[] toIntArray(byte[] bytes)
    {
        int[] ints = new int[bytes.length >> 2];
        for (int i = 0; i < bytes.length - 1; i += 4)
        {
            int slot = (i >> 2);
            int[] target = ints;
            target[slot] = ((bytes[i] & 0xFF) << 24 | (bytes[(i + 1)] & 0xFF) << 16 | (bytes[(i + 2)] & 0xFF) << 8 | bytes[(i + 3)] & 0xFF);
        }
        return ints;
    }

    static void load()
    {
        try
        {
            InputStream resourceStream = "".getClass().getResourceAsStream("/FL12");
            // fonts is set before any reading, so after a failed load it still exists with loaded
            // false.
            fonts = new PicFont();
            InputStream in = resourceStream;
            PicFont loadObj = fonts;
            DataInputStream dataStream = null;
            try
            {
                DataInputStream opened = new DataInputStream(in);
                dataStream = opened;
                loadObj.glyphSize = dataStream.readInt();
                int i = dataStream.readInt();
                loadObj.chars = new char[i];
                for (int j = 0; j < i; j++)
                    loadObj.chars[j] = dataStream.readChar();
                loadObj.narrow = (loadObj.glyphSize <= 16);
                loadObj.rowBits = (loadObj.narrow ? 16 : 32);
                // Sized at count * glyphSize rows of 2 or 4 bytes; 96 characters at size 12 need
                // 96 * 12 * 2 = 2304 bytes.
                byte[] glyphBytes = new byte[i * loadObj.glyphSize * (loadObj.narrow ? 2 : 4)];
                // Truncated data throws here and leaves loaded false, and drawChar then draws
                // nothing.
                dataStream.readFully(glyphBytes);
                loadObj.loaded = true;
                if (loadObj.loaded)
                {
                    if (loadObj.narrow)
                        loadObj.rows16 = toShortArray(glyphBytes);
                    else
                        loadObj.rows32 = toIntArray(glyphBytes);
                    if (loadObj.useRgb)
                        loadObj.pixels = new int[loadObj.glyphSize * loadObj.glyphSize];
                }
            }
            catch (Exception e)
            {
                // Any read error, including a missing resource, ends here and leaves the font
                // unloaded.
                System.out.println("PicFont load failed.");
            }
            finally
            {
                try
                {
                    dataStream.close();
                }
                catch (Exception closeError)
                {
                    Exception error = closeError;
                    closeError.printStackTrace();
                }
            }
            in.close();
        }
        catch (Exception e)
        {
            Exception error = e;
            e.printStackTrace();
        }
    }
}
