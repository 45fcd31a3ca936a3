package com.brivalor.studly.activities.Ads;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Requests an ad for adUnitId. Only when one loads is it put into the container and the listener
 * told, so a failed request leaves the container as it was.
 */
public class LoadNativeAds {

    public LoadNativeAds(Context context, LinearLayout container, String adUnitId, NativeListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.removeAllViews();
                container.addView(adView);
                listener.onNativeAdLoaded();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
