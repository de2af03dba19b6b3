/*
 * Axis-aligned rectangle overlap tests on x, y, width and height. Each version takes the larger
 * left and top edges and the smaller right and bottom edges, and reports overlap when those bounds
 * don't cross. The short-array forms check for two four-element arrays and delegate to the int
 * forms.
 */
package com.gartaro.engine.utils;

public class Utils {

    /**
     * @return 若两个矩形有交集则返回true, 否则返回false
     */
    public static boolean interset(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Overlap bounds: the larger of the two starts and the smaller of the two ends on each
        // axis.
        int left = x1 > x2 ? x1 : x2;
        int top = y1 > y2 ? y1 : y2;
        int right = x1 + w1 > x2 + w2 ? x2 + w2 : x1 + w1;
        int bottom = y1 + h1 > y2 + h2 ? y2 + h2 : y1 + h1;
        // Uses <=, so rectangles that only share an edge count as intersecting. Example: x1=0,
        // w1=10, x2=10 gives left=10 and right=10, which returns true.
        return left <= right && top <= bottom;
    }

    /**
     * Like the test above, but it also writes the overlap as x, y, width, height into inset.
     */
    public static boolean interset(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2, int[] inset) {
        int left = x1 > x2 ? x1 : x2;
        int top = y1 > y2 ? y1 : y2;
        int right = x1 + w1 > x2 + w2 ? x2 + w2 : x1 + w1;
        int bottom = y1 + h1 > y2 + h2 ? y2 + h2 : y1 + h1;
        if (inset == null || inset.length != 4) {
            inset = null;
            inset = new int[4];
        }
        boolean rs;
        // Strict <, so rectangles that only touch return false here, unlike the four-argument
        // form. On false, inset is left unchanged.
        if (left < right && top < bottom) {
            inset[0] = left;
            inset[1] = top;
            inset[2] = right - left;
            inset[3] = bottom - top;
            rs = true;
        } else {
            rs = false;
        }
        return rs;
    }

    /**
     * A null array or one whose length isn't 4 returns false without testing. Values are read as
     * x, y, width, height.
     */
    public static boolean interset(short[] rect1, short[] rect2) {
        boolean rs = false;
        if (rect1 != null && rect1.length == 4 && rect2 != null && rect2.length == 4) {
            rs = interset(rect1[0], rect1[1], rect1[2], rect1[3], rect2[0], rect2[1], rect2[2], rect2[3]);
        }
        return rs;
    }

    public static boolean interset(short[] rect1, short[] rect2, int[] inset) {
        boolean rs = false;
        if (rect1 != null && rect1.length == 4 && rect2 != null && rect2.length == 4) {
            rs = interset(rect1[0], rect1[1], rect1[2], rect1[3], rect2[0], rect2[1], rect2[2], rect2[3], inset);
        }
        return rs;
    }
}
