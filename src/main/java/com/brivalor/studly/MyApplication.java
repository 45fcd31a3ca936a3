package com.brivalor.studly;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.parse.Parse;

import java.io.File;

/**
 * Connects Parse to the content backend named in the settings (res/values/settings.xml) and holds
 * the app's single Volley queue, through which the screens fetch the JSON files of the rows.
 */
public class MyApplication extends Application {
    /**
     * Highest "version" of a template category the template screen lists. Newer ones are skipped.
     */
    private static final int CATEGORY_VERSION = 2;
    /**
     * Highest "version" of a template the template screen shows. Newer ones are hidden.
     */
    private static final int TEMPLATE_FRAME_VERSION = 2;

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .server(getString(R.string.parse_server_url))
                .build());
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * The queue is made on first use, as Volley.newRequestQueue makes it on API 9 and later. That
     * method itself is not called: it also refers to the Apache HTTP client, which API 28 and later
     * no longer ship.
     */
    public synchronized <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
        }
        mRequestQueue.add(req);
    }

    public static int getCategoryVersion() {
        return CATEGORY_VERSION;
    }

    public static int getTemplateFrameVersion() {
        return TEMPLATE_FRAME_VERSION;
    }
}
