package com.brivalor.studly.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brivalor.studly.presenter.MultiTouch;

/**
 * Moves the touched view with one finger, and scales and rotates it with two. The gesture works
 * on whichever view the listener is set on, so one instance may serve several views. On
 * touch-down the host, when there is one, is told that the sticker view was touched; it is told
 * of a second finger through onMultiTouch. Subclasses without a host pass null for both.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private MultiTouch host;
    private ImageView view;
    /**
     * Finger positions of the previous event in the parent's coordinates, two floats a finger.
     */
    private float[] mPrevPoints = new float[0];

    public MultiTouchListener(MultiTouch host, ImageView view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (host != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                host.onStickerTouch(view);
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                host.onMultiTouch();
            }
        }
        // Event points are in the view's own (moved, scaled, rotated) coordinates. Mapped through
        // its matrix and offset by its position, they are in the parent's coordinates, which do
        // not change when the view is transformed.
        int count = Math.min(event.getPointerCount(), 2);
        float[] points = new float[count * 2];
        for (int i = 0; i < count; i++) {
            points[i * 2] = event.getX(i);
            points[i * 2 + 1] = event.getY(i);
        }
        v.getMatrix().mapPoints(points);
        for (int i = 0; i < count; i++) {
            points[i * 2] += v.getLeft();
            points[i * 2 + 1] += v.getTop();
        }
        // A new finger, or one fewer, starts the gesture again from the current points.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_POINTER_DOWN
                && points.length == mPrevPoints.length) {
            transform(v, mPrevPoints, points);
        }
        mPrevPoints = points;
        return true;
    }

    /**
     * Applies the change from prev to cur (parent coordinates of one or two fingers) to the view:
     * the move of the finger, or of the two fingers' midpoint; for two fingers also the change in
     * their distance as scale and the turn of the line between them as rotation.
     */
    protected void transform(View v, float[] prev, float[] cur) {
        if (cur.length == 2) {
            v.setTranslationX(v.getTranslationX() + cur[0] - prev[0]);
            v.setTranslationY(v.getTranslationY() + cur[1] - prev[1]);
            return;
        }
        v.setTranslationX(v.getTranslationX() + (cur[0] + cur[2] - prev[0] - prev[2]) / 2);
        v.setTranslationY(v.getTranslationY() + (cur[1] + cur[3] - prev[1] - prev[3]) / 2);
        Vector2D previousVector = new Vector2D(prev[2] - prev[0], prev[3] - prev[1]);
        Vector2D currentVector = new Vector2D(cur[2] - cur[0], cur[3] - cur[1]);
        if (previousVector.getLength() != 0F && currentVector.getLength() != 0F) {
            float scale = v.getScaleX() * currentVector.getLength() / previousVector.getLength();
            v.setScaleX(scale);
            v.setScaleY(scale);
        }
        v.setRotation(v.getRotation()
                + (float) Math.toDegrees(Vector2D.getSignedAngleBetween(previousVector, currentVector)));
    }
}
