/*
 * Requests a Facebook native ad as soon as it is constructed. When one arrives, the listener fills
 * an inflated layout with the ad's texts, AdChoices view and call to action, registers it for
 * clicks and swaps it into the frame. Every other callback is empty, so errors leave the frame
 * untouched.
 */
package com.app.hdvideoplayer.AddUtils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hdvideoplayer.CommonUtils;
import com.app.hdvideoplayer.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.Arrays;

/**
 * A Facebook native ad that, once loaded, is laid out with fb_native_ad_layout in the frame. Without
 * a fill the frame stays empty.
 */
public class NativeCommon {

    public NativeCommon(final Activity activity, final FrameLayout frame) {
        // The placement id comes from CommonUtils.FB_NATIVE.
        final NativeAd nativeAd = new NativeAd(activity, CommonUtils.FB_NATIVE);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Inflated without attaching; it is added at the end once filled.
                LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fb_native_ad_layout, frame, false);
                ((LinearLayout) adView.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(activity, nativeAd, true), 0);
                TextView title = adView.findViewById(R.id.native_ad_title);
                Button callToAction = adView.findViewById(R.id.native_ad_call_to_action);
                title.setText(nativeAd.getAdvertiserName());
                ((TextView) adView.findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBodyText());
                ((TextView) adView.findViewById(R.id.native_ad_social_context)).setText(nativeAd.getAdSocialContext());
                ((TextView) adView.findViewById(R.id.native_ad_sponsored_label)).setText(nativeAd.getSponsoredTranslation());
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                callToAction.setText(nativeAd.getAdCallToAction());
                // The whole layout, media view and icon are registered, and only the title and
                // call-to-action button are listed as clickable.
                nativeAd.registerViewForInteraction(adView, adView.findViewById(R.id.native_ad_media),
                        adView.findViewById(R.id.native_ad_icon), Arrays.<View>asList(title, callToAction));
                // Clearing the frame first ensures it only ever holds the latest ad.
                frame.removeAllViews();
                frame.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        // Loading is asynchronous; the constructor returns before any callback.
        nativeAd.loadAd();
    }
}
