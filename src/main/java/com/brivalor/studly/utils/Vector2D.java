package com.brivalor.studly.utils;

/**
 * A mutable 2D point or vector.
 */
public class Vector2D {
    private float x;
    private float y;

    public Vector2D() {
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Adds other to this vector in place.
     */
    public void add(Vector2D other) {
        x += other.x;
        y += other.y;
    }

    public float getLength() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle in radians that turns a onto the direction of b, in (-π, π]; positive is clockwise on
     * screen (y grows downwards).
     */
    public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
        return (float) Math.atan2(a.x * b.y - a.y * b.x, a.x * b.x + a.y * b.y);
    }
}
