/*
 * Caches the display's pixel width and height in one shared two-element array and returns either
 * side from it.
 */
package com.weltedex.funko.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    public static int[] screenSize;

    private ScreenUtil() {

    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm;
        // The cache is read again whenever either side is small; for example, a stored 480x854 is
        // refreshed on every call, while 1080x2340 is reused.
        if (screenSize == null || (screenSize[0] <= 480 || screenSize[1] <= 800)) {
            screenSize = new int[2];
            dm = new DisplayMetrics();
            dm = context.getResources().getDisplayMetrics();
            screenSize[0] = dm.widthPixels;
            screenSize[1] = dm.heightPixels;
        }
        return screenSize;
    }
    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }
    public static int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }
}
