package com.brivalor.studly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent layer over the beauty photo. The finger's path is painted with the pattern bitmap,
 * stretched over the whole view, at the alpha given by setAlpha(int). When the finger lifts, the
 * stroke goes into the view's own bitmap layer, covering what its pattern paints over, so a new
 * pattern or alpha applies only to the strokes that follow.
 */
public class DrawView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final PorterDuffXfermode mCover = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private Bitmap mPattern;
    private Bitmap mLayer;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(40 * context.getResources().getDisplayMetrics().density);
    }

    public void setPattern(Bitmap pattern) {
        mPattern = pattern;
        updateShader();
        invalidate();
    }

    /**
     * Alpha of the painted pattern, 0 to 255.
     */
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Drops the stroke not yet finished.
     */
    public void clearPath() {
        mPath.reset();
        invalidate();
    }

    private void updateShader() {
        if (mPattern == null || getWidth() == 0 || getHeight() == 0) {
            mPaint.setShader(null);
            return;
        }
        BitmapShader shader = new BitmapShader(mPattern, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale((float) getWidth() / mPattern.getWidth(), (float) getHeight() / mPattern.getHeight());
        shader.setLocalMatrix(matrix);
        mPaint.setShader(shader);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
        if (w > 0 && h > 0) {
            mLayer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLayer != null) {
            canvas.drawBitmap(mLayer, 0, 0, null);
        }
        if (mPaint.getShader() != null) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (mPaint.getShader() != null && mLayer != null) {
                    // The pattern's opaque parts first clear the earlier strokes under it.
                    Canvas layer = new Canvas(mLayer);
                    int alpha = mPaint.getAlpha();
                    mPaint.setXfermode(mCover);
                    mPaint.setAlpha(255);
                    layer.drawPath(mPath, mPaint);
                    mPaint.setXfermode(null);
                    mPaint.setAlpha(alpha);
                    layer.drawPath(mPath, mPaint);
                }
                mPath.reset();
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }
}
