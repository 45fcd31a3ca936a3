package com.brivalor.studly.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes mBitmap as a JPEG to Pictures/Studly under a new, time-based name, lets the media
 * scanner know about it, and stops. The caller sets mBitmap before starting the service.
 */
public class SaveBitmapService extends Service {
    public static Bitmap mBitmap;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Studly");
        dir.mkdirs();
        File file = new File(dir, "Studly_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
