// Stand-in for the ads SDK's AdListener (com.google.android.gms.ads), which no registry serves.
// Callers override the callbacks they need; the stand-in service only ever calls onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
