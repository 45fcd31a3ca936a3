package com.brivalor.studly.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Saving helper of the crop screen.
 */
public class PixtorUtils {

    /**
     * Writes the bitmap as name + ".png" into the app-private image folder and returns the
     * folder's path.
     */
    public static String saveToInternalStorage(Context context, String name, Bitmap bitmap) {
        return StudlyUtils.saveToImageDir(context, name + ".png", bitmap, Bitmap.CompressFormat.PNG);
    }
}
