// Stand-in for the ads SDK's AdRequest (com.google.android.gms.ads), which no registry serves.
// A request carries nothing: the stand-in ad service never fills.
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code the ad service reports when it has no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
