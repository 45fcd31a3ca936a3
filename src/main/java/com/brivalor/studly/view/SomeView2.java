/*
 * Fits a bitmap into the view and keeps a freehand lasso in the shared static points list, in
 * bitmap pixel coordinates. onDraw rebuilds the fit matrix on every draw and draws the lasso
 * through it. onTouchEvent maps each touch back through the inverse of that matrix, so the lasso
 * stays fixed to the image if the view's size changes. A touch down clears the old lasso and
 * CropActivity.check. A lift with enough points closes the outline and sets check.
 */
package com.brivalor.studly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivalor.studly.activities.CropActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the image fitted and centred in the view and records the finger's lasso in points, in
 * the image's own pixel coordinates (CropActivity cuts the bitmap with them). Each new touch
 * starts a new lasso; once one is traced, CropActivity.check allows the crop.
 */
public class SomeView2 extends View {
    /**
     * Shared by every instance and read from outside; coordinates are truncated to whole image
     * pixels.
     */
    public static List<Point> points = new ArrayList<>();

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Path mPath = new Path();
    private Bitmap mBitmap;
    /**
     * Set when the last lasso ended with more than two points; it closes the drawn outline.
     */
    private boolean mTraced;

    public SomeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mLinePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void resetView() {
        points.clear();
        mTraced = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // There is no cap at 1, so small images are enlarged: a 2000x1000 bitmap in a 1000x1000
        // view gets 0.5 and moves down 250 px.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(mBitmap, mMatrix, null);
        if (points.isEmpty()) {
            return;
        }
        mPath.reset();
        mPath.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            mPath.lineTo(points.get(i).x, points.get(i).y);
        }
        if (mTraced) {
            mPath.close();
        }
        // The path is built in image pixels and moved to the screen by the same matrix as the
        // bitmap.
        mPath.transform(mMatrix);
        canvas.drawPath(mPath, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        // Uses the matrix from the last draw; before any draw it is still the identity.
        mMatrix.invert(mInverse);
        mInverse.mapPoints(point);
        // The unmasked action matches only single-finger down, move and up; other actions just
        // redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                mTraced = false;
                CropActivity.check = false;
                points.add(new Point((int) point[0], (int) point[1]));
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(new Point((int) point[0], (int) point[1]));
                break;
            case MotionEvent.ACTION_UP:
                // Three points are the fewest that enclose an area, so a tap or a two-point stroke
                // leaves check false.
                mTraced = points.size() > 2;
                CropActivity.check = mTraced;
                break;
        }
        invalidate();
        return true;
    }
}
