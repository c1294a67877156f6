// Stand-in for Facebook Audience Network's banner AdView: an empty view that never fills, so it
// takes no room.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    // No listener can be set on it here, so its failure to fill reaches nobody.
    public void loadAd() {
    }
}
