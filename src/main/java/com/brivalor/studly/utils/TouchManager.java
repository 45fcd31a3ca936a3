package com.brivalor.studly.utils;

import android.view.MotionEvent;

/**
 * Tracks up to maxPoints fingers between touch events: where each is now and where it was at the
 * previous event. When a finger goes down or the number of fingers changes, the previous points
 * are set to the current ones, so no jump is reported.
 */
public class TouchManager {
    private final int maxPoints;
    private final Vector2D[] points;
    private final Vector2D[] previousPoints;
    private int pressCount = 0;

    public TouchManager(int maxPoints) {
        this.maxPoints = maxPoints;
        points = new Vector2D[maxPoints];
        previousPoints = new Vector2D[maxPoints];
    }

    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        int count = Math.min(event.getPointerCount(), maxPoints);
        boolean restart = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || count != pressCount;
        for (int i = 0; i < maxPoints; i++) {
            if (i < count) {
                Vector2D point = new Vector2D(event.getX(i), event.getY(i));
                previousPoints[i] = (restart || points[i] == null) ? point : points[i];
                points[i] = point;
            } else {
                points[i] = null;
                previousPoints[i] = null;
            }
        }
        pressCount = count;
    }

    /**
     * Number of fingers seen at the last event, at most maxPoints.
     */
    public int getPressCount() {
        return pressCount;
    }

    public Vector2D getPoint(int index) {
        return points[index];
    }

    public Vector2D getPreviousPoint(int index) {
        return previousPoints[index];
    }

    /**
     * How far finger index moved since the previous event.
     */
    public Vector2D moveDelta(int index) {
        return new Vector2D(points[index].getX() - previousPoints[index].getX(),
                points[index].getY() - previousPoints[index].getY());
    }

    /**
     * Vector from finger indexA to finger indexB now.
     */
    public Vector2D getVector(int indexA, int indexB) {
        return new Vector2D(points[indexB].getX() - points[indexA].getX(),
                points[indexB].getY() - points[indexA].getY());
    }

    /**
     * Vector from finger indexA to finger indexB at the previous event.
     */
    public Vector2D getPreviousVector(int indexA, int indexB) {
        return new Vector2D(previousPoints[indexB].getX() - previousPoints[indexA].getX(),
                previousPoints[indexB].getY() - previousPoints[indexA].getY());
    }
}
