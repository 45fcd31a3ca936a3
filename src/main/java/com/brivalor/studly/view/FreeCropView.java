package com.brivalor.studly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivalor.studly.activities.EraseCropActivity;

/**
 * Free-form crop. Shows the image fitted and centred and records the finger's path in image
 * pixels. Crop cuts the image along the closed path into a transparent cut-out (its edge feathered
 * by the blur radius, 40 at first) and hands it to EraseCropActivity; setBlur redoes the cut-out
 * with a new radius. Rotate and flip turn the image and drop the path; reset returns to the
 * original bitmap.
 */
public class FreeCropView extends View {

    public interface ImageTouchListener {
        int getVisibilityOfImageInstruction();

        void onImageTouch();

        void onCompleted();
    }

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Path mPath = new Path();
    private final Path mScreenPath = new Path();
    private ImageTouchListener mListener;
    private Bitmap mOriginalBitmap, mBitmap, mCutOut;
    private int mPointCount;
    private int mBlur = 40;

    public FreeCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mLinePaint.setColor(Color.WHITE);
    }

    public void setListener(ImageTouchListener listener) {
        mListener = listener;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        mOriginalBitmap = bitmap;
        onResetClick();
    }

    public void onResetClick() {
        mBitmap = mOriginalBitmap;
        clearCrop();
    }

    public void onRotateClick() {
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        turn(matrix);
    }

    public void onFlipClick() {
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        turn(matrix);
    }

    private void turn(Matrix matrix) {
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        clearCrop();
    }

    private void clearCrop() {
        mPath.reset();
        mPointCount = 0;
        mCutOut = null;
        invalidate();
    }

    public boolean isImageCropped() {
        return mCutOut != null;
    }

    public void onCropClick() {
        if (mCutOut != null || mPointCount < 3) {
            return;
        }
        mCutOut = cut();
        EraseCropActivity.bitmapinformation(mCutOut);
        mListener.onCompleted();
        invalidate();
    }

    /**
     * Feathers the cut-out's edge by radius pixels and hands the new cut-out on.
     */
    public void setBlur(int radius) {
        mBlur = radius;
        if (mCutOut != null) {
            mCutOut = cut();
            EraseCropActivity.bitmapinformation(mCutOut);
            invalidate();
        }
    }

    /**
     * Draws the closed path as an alpha mask, blurred by mBlur, then keeps the image only where
     * the mask is.
     */
    private Bitmap cut() {
        Bitmap result = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mBlur > 0) {
            paint.setMaskFilter(new BlurMaskFilter(mBlur, BlurMaskFilter.Blur.NORMAL));
        }
        Path closed = new Path(mPath);
        closed.close();
        canvas.drawPath(closed, paint);
        paint.setMaskFilter(null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        Bitmap shown = mCutOut != null ? mCutOut : mBitmap;
        float scale = Math.min((float) getWidth() / shown.getWidth(), (float) getHeight() / shown.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - shown.getWidth() * scale) / 2, (getHeight() - shown.getHeight() * scale) / 2);
        canvas.drawBitmap(shown, mMatrix, null);
        if (mCutOut == null) {
            mPath.transform(mMatrix, mScreenPath);
            canvas.drawPath(mScreenPath, mLinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mCutOut != null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        mMatrix.invert(mInverse);
        mInverse.mapPoints(point);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch while the instruction shows only dismisses it.
                boolean instructionShown = mListener.getVisibilityOfImageInstruction() == View.VISIBLE;
                mListener.onImageTouch();
                if (instructionShown) {
                    return false;
                }
                mPath.reset();
                mPath.moveTo(point[0], point[1]);
                mPointCount = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(point[0], point[1]);
                mPointCount++;
                break;
        }
        invalidate();
        return true;
    }
}
