/*
 * Holds shared constants, namely test device ids, Facebook, StartApp and AdMob ad ids, and the
 * developer page opened by the More apps button, plus a helper that opens this app's own store
 * listing.
 */
package com.app.hdvideoplayer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class CommonUtils {

    // Test devices
    public static final String TESTDEVICE_ID = "";
    /**
     * SplashActivity registers TestDeviceFB with the Facebook AdSettings and adds TESTDEVICE_ID to
     * each AdMob request it builds.
     */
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

    /**
     * Unlike the other constants this one is not final; MainActivity opens it with a plain
     * ACTION_VIEW intent.
     */
    public static String MORE_APPS = "https://play.google.com/store/apps/developer?id=Example+Developer";

    /**
     * Opens this app's own store listing through a market: URI. If no installed app handles that
     * scheme, a message says so.
     */
    public static void ratingDialog(MainActivity context) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                    context.getPackageName()));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No app store found", Toast.LENGTH_SHORT).show();
            }
    }
}
