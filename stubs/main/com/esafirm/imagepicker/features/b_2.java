// Stand-in for the esafirm image-picker library's picker facade (com.esafirm.imagepicker.features.b_2),
// which no registry serves. Opens the device's own image picker under this class's request code and
// turns the returned Uris into file paths: a file: Uri gives its path, any other Uri is copied to a
// file in the app's cache.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private static final int REQUEST_CODE = 553;

    /** Kept from the last a(Activity), to copy picked content into the cache. */
    private static Context appContext;

    private final Activity activity;
    private boolean single;

    /** A picked image; a() is its file path. */
    public static class Image {

        private final String path;

        Image(String path) {
            this.path = path;
        }

        public String a() {
            return path;
        }
    }

    private b_2(Activity activity) {
        this.activity = activity;
    }

    public static b_2 a(Activity activity) {
        appContext = activity.getApplicationContext();
        return new b_2(activity);
    }

    /** Option flag whose meaning the caller does not show; the device picker has nothing it could set. */
    public b_2 a(boolean option) {
        return this;
    }

    /** Option flag whose meaning the caller does not show; the device picker has nothing it could set. */
    public b_2 b(boolean option) {
        return this;
    }

    /** One image only. */
    public b_2 c() {
        single = true;
        return this;
    }

    /** Opens the device's image picker; the result comes back to the activity's onActivityResult. */
    public void a() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static boolean a(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK;
    }

    public static List<Image> a(Intent data) throws IOException {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int n = 0; n < clipData.getItemCount(); n++) {
                uris.add(clipData.getItemAt(n).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<Image> images = new ArrayList<>();
        for (Uri uri : uris) {
            images.add(new Image(toPath(uri)));
        }
        return images;
    }

    private static String toPath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = File.createTempFile("picked", null, appContext.getCacheDir());
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
        return file.getPath();
    }
}
