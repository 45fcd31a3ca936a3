package com.brivalor.studly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a working copy of the main bitmap at its pixel size. Each finger stroke paints the
 * background bitmap into that copy along its path, so strokes reveal the blur over the photo, or
 * the photo again when the background is the photo (erase). A new background only affects later
 * strokes.
 */
public class DrawingViewnew extends View {
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Bitmap mResult;
    private Canvas mResultCanvas;

    public DrawingViewnew(Context context) {
        super(context);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setmainbitmap(Bitmap bitmap) {
        mResult = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mResultCanvas = new Canvas(mResult);
        invalidate();
    }

    public void setbackgroundbitmap(Bitmap bitmap) {
        mStrokePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public void setstrokesize(int size) {
        mStrokePaint.setStrokeWidth(size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mResult != null) {
            canvas.drawBitmap(mResult, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(event.getX(), event.getY());
                mPath.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(event.getX(), event.getY());
                break;
            default:
                return true;
        }
        // The background is opaque under the path, so drawing the growing path again only adds
        // its new part.
        mResultCanvas.drawPath(mPath, mStrokePaint);
        invalidate();
        return true;
    }
}
