package com.app.hdvideoplayer.AddUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.hdvideoplayer.CommonUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * One Facebook interstitial, preloaded by AdRequestQue and shown once by AdShowQue. AdLoadedFlag
 * records that it was shown; callers then open their screens themselves.
 */
public class InterstitialAds {

    public static boolean AdLoadedFlag = false;
    private static InterstitialAd interstitialAd;

    public static void AdRequestQue(Context context, Activity activity, Class<?> target, String extra) {
        interstitialAd = new InterstitialAd(context, CommonUtils.FB_INTERSTITIAL);
        interstitialAd.loadAd();
    }

    /**
     * Shows the preloaded interstitial and opens the target when it is dismissed; without a loaded
     * ad the target opens at once. The target is started from the Activity, which, unlike an
     * application Context, can start an activity in its own task.
     */
    public static void AdShowQue(Context context, final Activity activity, final Class<?> target, String extra) {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            activity.startActivity(new Intent(activity, target));
            return;
        }
        AdLoadedFlag = true;
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                activity.startActivity(new Intent(activity, target));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.show();
    }
}
