// Stand-in for Facebook's ad SDK, an ad service that is not rebuilt here: loading always succeeds
// and showing always displays, each reported to the listener later on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;

    /**
     * Both arguments are ignored here, while the SDK uses the placement id to choose which ad to
     * load.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> listener.onAdLoaded(this));
    }

    public void show() {
        handler.post(() -> listener.onInterstitialDisplayed(this));
    }
}
