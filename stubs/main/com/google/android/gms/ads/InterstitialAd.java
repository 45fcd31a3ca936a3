// Stand-in for the ads SDK's InterstitialAd (com.google.android.gms.ads), which no registry serves.
// The stand-in ad service never fills: every load is answered with onAdFailedToLoad(ERROR_CODE_NO_FILL)
// on the main thread, isLoaded() stays false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    /** The answer comes later, like a server round trip, so a listener that reloads on failure does not spin. */
    private static final long ANSWER_DELAY_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        handler.postDelayed(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }, ANSWER_DELAY_MS);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
