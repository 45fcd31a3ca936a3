package com.brivalor.studly.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.brivalor.studly.R;

/**
 * The finger erases the bitmap given through bitmapinformation to transparency, over the
 * background given through bginformation. Done leaves the result in finalbitmap: a sticker
 * (extra "isSticker") goes back to its caller with RESULT_OK, a cut-out goes on to
 * BackgroundsActivity.
 */
public class EraseCropActivity extends Activity {

    /**
     * The erased bitmap, set by Done. Callers read it after RESULT_OK.
     */
    public static Bitmap finalbitmap;
    private static Bitmap sBitmap, sBgBitmap;
    /**
     * Width of the eraser stroke in screen pixels.
     */
    private static final float BRUSH_SIZE = 60f;

    private ImageView mImageErase;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    private boolean mIsSticker;
    private float mLastX, mLastY;

    /**
     * The image to erase. Set it before starting this screen.
     */
    public static void bitmapinformation(Bitmap bitmap) {
        sBitmap = bitmap;
    }

    /**
     * The picture shown behind the image, for this start only.
     */
    public static void bginformation(Bitmap bitmap) {
        sBgBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase_crop);
        mIsSticker = getIntent().getBooleanExtra("isSticker", false);

        // The background is used once, so a later cut-out, whose caller gives none, shows
        // nothing behind it.
        ((ImageView) findViewById(R.id.image_erase_bg)).setImageBitmap(sBgBitmap);
        sBgBitmap = null;

        // Erasing works on a mutable copy with an alpha channel; the caller's bitmap is untouched.
        mBitmap = sBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mCanvas = new Canvas(mBitmap);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);

        mImageErase = (ImageView) findViewById(R.id.image_erase);
        mImageErase.setImageBitmap(mBitmap);
        mImageErase.setOnTouchListener((v, event) -> {
            erase(event);
            return true;
        });

        findViewById(R.id.text_erase_done).setOnClickListener(v -> {
            finalbitmap = mBitmap;
            if (mIsSticker) {
                setResult(RESULT_OK);
            } else {
                BackgroundsActivity.sBgBitmap = finalbitmap;
                startActivity(new Intent(EraseCropActivity.this, BackgroundsActivity.class));
            }
            finish();
        });
    }

    /**
     * Maps the touch point through the inverse of the image matrix into bitmap pixels and clears
     * a round stroke from the previous point to it.
     */
    private void erase(MotionEvent event) {
        Matrix matrix = new Matrix();
        mImageErase.getImageMatrix().invert(matrix);
        float[] point = {event.getX(), event.getY()};
        matrix.mapPoints(point);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = point[0];
            mLastY = point[1];
        }
        mPaint.setStrokeWidth(matrix.mapRadius(BRUSH_SIZE));
        mCanvas.drawLine(mLastX, mLastY, point[0], point[1], mPaint);
        mLastX = point[0];
        mLastY = point[1];
        mImageErase.invalidate();
    }

    /**
     * Exit drops the erasing. A sticker goes back to its caller; a cut-out, whose caller has
     * finished, goes back to CategoryActivity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit?").setMessage("Are you sure want to exit?").setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("Exit", (dialog, which) -> {
            dialog.dismiss();
            if (!mIsSticker) {
                startActivity(new Intent(EraseCropActivity.this, CategoryActivity.class));
            }
            finish();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }
}
