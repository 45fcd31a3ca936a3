package com.brivalor.studly.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving helper of the crop screen.
 */
public class PixtorUtils {

    /**
     * Writes the bitmap as name + ".png" into the app-private image folder and returns the
     * folder's path. A failed write is only printed.
     */
    public static String saveToInternalStorage(Context context, String name, Bitmap bitmap) {
        File directory = context.getDir("imageDir", Context.MODE_PRIVATE);
        try (FileOutputStream fos = new FileOutputStream(new File(directory, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return directory.getAbsolutePath();
    }
}
