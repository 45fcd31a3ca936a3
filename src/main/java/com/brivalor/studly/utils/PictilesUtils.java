package com.brivalor.studly.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Static helpers of the template screens.
 */
public class PictilesUtils {

    /**
     * Adapts an image prefix read from a server document to where the images are served: as in
     * the other feeds, an old-assets.example host becomes assets.example; anything else is
     * returned as it is.
     */
    public static String ChangeParseUrl(String url) {
        return url.replace("old-assets.example", "assets.example");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
