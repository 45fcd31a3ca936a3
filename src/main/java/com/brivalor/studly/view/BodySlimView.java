package com.brivalor.studly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the warp bitmap through a mesh stretched over the view. Modes 1 to 3 are touch tools that
 * move the mesh points within a brush radius of the finger, more strongly near its centre:
 * 1 Refine pulls them in toward the finger's vertical centre line (slimming what is under it),
 * 2 Reshape pushes them along the drag, 3 Restore moves them back toward where they started.
 * Mode 4 only draws the warped image.
 */
public class BodySlimView extends View {
    private static final int MESH = 40;
    private static final float REFINE_STRENGTH = 0.05f, RESTORE_STRENGTH = 0.2f;

    private final float[] mOriginal = new float[(MESH + 1) * (MESH + 1) * 2];
    private final float[] mVerts = new float[mOriginal.length];
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mBrushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    private int mMode = 4;
    private boolean mTouching;
    private float mTouchX, mTouchY, mRadius;

    public BodySlimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBrushPaint.setStyle(Paint.Style.STROKE);
        mBrushPaint.setColor(Color.WHITE);
        mBrushPaint.setStrokeWidth(2);
    }

    /**
     * Sets the image and starts a flat mesh over it.
     */
    public void setWarpBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mRadius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
        int i = 0;
        for (int y = 0; y <= MESH; y++) {
            for (int x = 0; x <= MESH; x++) {
                mOriginal[i++] = (float) bitmap.getWidth() * x / MESH;
                mOriginal[i++] = (float) bitmap.getHeight() * y / MESH;
            }
        }
        System.arraycopy(mOriginal, 0, mVerts, 0, mOriginal.length);
        invalidate();
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.save();
        // Mesh and touch work in bitmap pixels; the canvas maps them onto the view.
        canvas.scale((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        canvas.drawBitmapMesh(mBitmap, MESH, MESH, mVerts, 0, null, 0, mBitmapPaint);
        if (mTouching && mMode != 4) {
            canvas.drawCircle(mTouchX, mTouchY, mRadius, mBrushPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mMode < 1 || mMode > 3) {
            return false;
        }
        float x = event.getX() * mBitmap.getWidth() / getWidth();
        float y = event.getY() * mBitmap.getHeight() / getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                warp(x, y, x - mTouchX, y - mTouchY);
                break;
            default:
                mTouching = false;
                break;
        }
        mTouchX = x;
        mTouchY = y;
        invalidate();
        return true;
    }

    /**
     * Moves the mesh points around (x, y), weighted by 1 - d²/r² inside the brush radius.
     */
    private void warp(float x, float y, float dx, float dy) {
        for (int i = 0; i < mVerts.length; i += 2) {
            float ex = mVerts[i] - x, ey = mVerts[i + 1] - y;
            float weight = 1 - (ex * ex + ey * ey) / (mRadius * mRadius);
            if (weight <= 0) {
                continue;
            }
            switch (mMode) {
                case 1:
                    mVerts[i] -= ex * weight * REFINE_STRENGTH;
                    break;
                case 2:
                    mVerts[i] += dx * weight;
                    mVerts[i + 1] += dy * weight;
                    break;
                case 3:
                    mVerts[i] += (mOriginal[i] - mVerts[i]) * weight * RESTORE_STRENGTH;
                    mVerts[i + 1] += (mOriginal[i + 1] - mVerts[i + 1]) * weight * RESTORE_STRENGTH;
                    break;
            }
        }
    }
}
