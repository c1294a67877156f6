// Part of the Facebook Audience Network stand-in: no ad ever fills. Each load reports its failure
// later on the main looper to the listener that was set when the load was asked for.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {

    static void report(final Ad ad, final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
