package com.brivalor.studly.model;

import android.content.Context;

/**
 * Size of the screen the given context shows on.
 */
public class DisplaySpecification {
    private Context context;

    public DisplaySpecification(Context context) {
        this.context = context;
    }

    /**
     * Width of the display in pixels.
     */
    public int getDisplayWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
