/*
 * Process-wide shared state: row text colours, and softCache, which maps a list key to that list's
 * SoftWareDetail entries as SoftListAdapter reads and updates them.
 */
package com.quararex.sdw.woa.recommend.util2;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;

public final class RecommendConstants
{

    public static final int darkColor;
    public static final int grayColor = Color.rgb(155, 155, 155);
    public static HashMap softCache = new HashMap();
    public static HashMap detailCache = new HashMap();
    public static String categoryId = "0";
    public static ArrayList pendingList = new ArrayList();

    static
    {
        darkColor = Color.rgb(65, 65, 65);
    }
}
