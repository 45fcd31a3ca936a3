package com.brivalor.studly.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.brivalor.studly.R;
import com.brivalor.studly.utils.BitmapResizer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Launcher. The user chooses a photo in the device's image picker; it is decoded to fit the screen
 * and handed to CategoryActivity through finalImageBitmap. Cancelling the pick stays here.
 */
public class MainActivity extends Activity {

    private static final int REQUEST_CODE_PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.button_choose_photo).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_PICK_PHOTO));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = null;
            try {
                bitmap = decodeToScreen(data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                Toast.makeText(this, "unable to load image...", Toast.LENGTH_SHORT).show();
                return;
            }
            CategoryActivity.finalImageBitmap = bitmap;
            startActivity(new Intent(MainActivity.this, CategoryActivity.class));
            finish();
        }
    }

    /**
     * Decodes the picked image sampled down by powers of two while it stays larger than the
     * screen, then scales it to fit the screen. Returns null when the data is not an image.
     */
    private Bitmap decodeToScreen(Uri uri) throws IOException {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= displayMetrics.widthPixels
                && options.outHeight / (options.inSampleSize * 2) >= displayMetrics.heightPixels) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        return bitmap == null ? null : new BitmapResizer().resizeBitmap(bitmap, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
}
