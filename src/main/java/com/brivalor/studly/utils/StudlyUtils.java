package com.brivalor.studly.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers of the body-style screens.
 */
public class StudlyUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Writes the bitmap as JPEG name + ".jpg" into the app-private image folder (no shared
     * storage, so no file URI has to leave the app) and returns the folder's path. A failed write
     * is only printed.
     */
    public static String saveToInternalStorageForNougat(Context context, String name, Bitmap bitmap) {
        File directory = context.getDir("imageDir", Context.MODE_PRIVATE);
        try (FileOutputStream fos = new FileOutputStream(new File(directory, name + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return directory.getAbsolutePath();
    }
}
