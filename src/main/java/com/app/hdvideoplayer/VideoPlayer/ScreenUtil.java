/*
 * Reads the display's width or height from the resources' display metrics and converts it to the
 * requested unit.
 */
package com.app.hdvideoplayer.VideoPlayer;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display's size, in pixels for the unit "pixel" and in dp otherwise.
 */
public class ScreenUtil {

    public static int getDeviceWidth(Context context, String unit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return inUnit(metrics.widthPixels, metrics, unit);
    }

    public static int getDeviceHeight(Context context, String unit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return inUnit(metrics.heightPixels, metrics, unit);
    }

    private static int inUnit(int pixels, DisplayMetrics metrics, String unit) {
        // Any unit other than "pixel", null included, gives dp: 1080 px at density 3.0 gives 360.
        return "pixel".equals(unit) ? pixels : Math.round(pixels / metrics.density);
    }
}
