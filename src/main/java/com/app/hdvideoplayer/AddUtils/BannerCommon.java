package com.app.hdvideoplayer.AddUtils;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.app.hdvideoplayer.CommonUtils;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * A Facebook banner added to the container and loaded; without a fill the container stays empty.
 */
public class BannerCommon {

    public BannerCommon(Activity activity, RelativeLayout container) {
        AdView adView = new AdView(activity, CommonUtils.FB_BANNER, AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.loadAd();
    }
}
