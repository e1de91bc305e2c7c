final class ColorMath
{
    // Darkens one 8-bit channel of an RGB value by 5, leaving values of 5 or less unchanged.
    static int darkenChannel(int rgb, int shift) {
            // Example: rgb 0x00203040 with shift 8 gives 0x30, darkened to 0x2B and moved back to
            // 0x2B00.
            int v0 = rgb >> shift & 0xFF;
            // Values of 5 or less are kept as they are, so a channel never goes below zero.
            int v1 = v0 > 5 ? v0 - 5 : v0;
            return v1 << shift;

    }


}
