package com.app.hdvideoplayer;

import android.content.Intent;
import android.net.Uri;

public class CommonUtils {

    // Test devices
    public static final String TESTDEVICE_ID = "";
    public static final String TestDeviceFB ="";

    // Ad unit ids
    public static final String FB_BANNER="YOUR_FB_BANNER_PLACEMENT_ID";
    public static final String FB_INTERSTITIAL="YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static final String FB_NATIVE="YOUR_FB_NATIVE_PLACEMENT_ID";
    public static final String FB_SMALL_NATIVE="YOUR_FB_SMALL_NATIVE_PLACEMENT_ID";

    public static final String StartApp="YOUR_STARTAPP_APP_ID";
    public static final String ADMOB_BANNER="YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String ADMOB_INTERSTITIAL="YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static final String ADMOB_NATIVE="";

    public static String MORE_APPS = "https://play.google.com/store/apps/developer?id=Example+Developer";

    /**
     * Opens this app's own store listing through a market: URI. startActivity throws
     * ActivityNotFoundException if no installed app handles that scheme.
     */
    public static void ratingDialog(MainActivity context) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                    context.getPackageName()));
            context.startActivity(intent);
    }
}
