package com.brivalor.studly.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers of the body-style screens.
 */
public class StudlyUtils {

    public static boolean isNetworkAvailable(Context context) {
        return PictilesUtils.isNetworkAvailable(context);
    }

    /**
     * Writes the bitmap as JPEG name + ".jpg" into the app-private image folder (no shared
     * storage, so no file URI has to leave the app) and returns the folder's path.
     */
    public static String saveToInternalStorageForNougat(Context context, String name, Bitmap bitmap) {
        return saveToImageDir(context, name + ".jpg", bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Writes the bitmap at quality 100 as fileName into the app-private image folder and returns
     * the folder's path. A failed write is only printed.
     */
    static String saveToImageDir(Context context, String fileName, Bitmap bitmap, Bitmap.CompressFormat format) {
        File directory = context.getDir("imageDir", Context.MODE_PRIVATE);
        try (FileOutputStream fos = new FileOutputStream(new File(directory, fileName))) {
            bitmap.compress(format, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return directory.getAbsolutePath();
    }
}
