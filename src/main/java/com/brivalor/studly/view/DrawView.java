package com.brivalor.studly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent layer over the beauty photo. The finger's path is painted with the pattern bitmap,
 * stretched over the whole view, at the alpha given by setAlpha(int). A new pattern repaints the
 * whole path.
 */
public class DrawView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Bitmap mPattern;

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
    }

    @Override
    protected void onDraw(Canvas canvas) {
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
            default:
                return true;
        }
        invalidate();
        return true;
    }
}
