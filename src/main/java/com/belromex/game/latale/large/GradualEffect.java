/*
 * Turns a pixel buffer into a vertical colour gradient. Each pixel with nonzero alpha takes the
 * current row colour, and after each row every RGB channel steps 8 darker or brighter. Flags pick
 * the starting direction and whether it reverses at the middle row or at a row that advances on
 * each call.
 */
package com.belromex.game.latale.large;

class GradualEffect {
    public static final int GRADUAL_NONE = 0x0000;
    public static final int GRADUAL_DARK = 0x0001;
    public static final int GRADUAL_BRIGHT = 0x0002;
    public static final int GRADUAL_MID_DARK = 0x0004;
    public static final int GRADUAL_MID_BRIGHT = 0x0008;
    public static final int GRADUAL_MID_GLOW = 0x1000;
    public static final int GRADUAL_STEP = 8;

    static int s_switchLine = 0;

    static long s_ticker = System.currentTimeMillis();

    /**
     * Steps the 8-bit channel at bit offset aan. A step that would leave 0..255 is skipped, so 250
     * brightened stays 250 rather than reaching 255.
     */
    private static int gradSingleColor(int c, int aan, boolean aAltDir)
    {
        int cc = (c >> aan) & 255;

        if (aAltDir)
        {
            if (cc + GRADUAL_STEP <= 255)
                cc += GRADUAL_STEP;
        }
        else
        {
            if (cc >= GRADUAL_STEP)
                cc -= GRADUAL_STEP;
        }
        return cc << aan;
    }

    private static int gradualColor(int c, boolean aAltDir)
    {
        int lRed, lGreen, lBlue;
        lRed = gradSingleColor(c, 16, aAltDir);
        lGreen = gradSingleColor(c, 8, aAltDir);
        lBlue = gradSingleColor(c, 0, aAltDir);
        return (c & 0xff000000) | lRed | lGreen | lBlue;
    }

    static boolean hasFlag(int flag, int mask)
    {
        return (flag & mask) != 0;
    }

    public static void gradualEffect(int aBuf[], int w, int h, int aColor, int aGradualType)
    {
        int aColorMask = ~0xffffff;
        int lLine = 0, lColor = aColor;
        int lSwitch;
        // For h = 10 the fixed switch row is 4, so the direction flips after row 4. Glow mode
        // instead moves the switch row through 0 to h-1, one row per call.
        if (hasFlag(aGradualType, GRADUAL_MID_GLOW))
            lSwitch = s_switchLine++ % h;
        else
            lSwitch = (h >> 1) - 1;
        boolean lAltDir = !hasFlag(aGradualType, GRADUAL_DARK) && !hasFlag(aGradualType, GRADUAL_MID_DARK);
        for (int j = 0; j < h; j++)
        {
            for (int i = 0; i < w; i++)
                aBuf[lLine + i] = ((aBuf[lLine + i] & aColorMask) == 0) ? 0 : lColor;
            lColor = gradualColor(lColor, lAltDir);
            if ((hasFlag(aGradualType, GRADUAL_MID_GLOW)
                || hasFlag(aGradualType, GRADUAL_MID_DARK)
                || hasFlag(aGradualType, GRADUAL_MID_BRIGHT))
                && j == lSwitch)
                lAltDir = !lAltDir;
            lLine += w;
        }
    }
}
