// Stand-in for Facebook Audience Network's banner AdView: an empty view that never fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    // No listener can be set on it here, so its failure to fill reaches nobody.
    public void loadAd() {
    }
}
