// Stand-in for the ads SDK's AdSize (com.google.android.gms.ads), which no registry serves.
package com.google.android.gms.ads;

public final class AdSize {

    /** The standard 320x50 dp banner. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
