package com.brivalor.studly.utils;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to fit a box.
 */
public class BitmapResizer {

    /**
     * Returns the bitmap scaled to fit inside maxWidth x maxHeight, keeping its aspect ratio.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
