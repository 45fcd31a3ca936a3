package com.brivalor.studly.activities;

/**
 * One layer of the pixel effect: shapes of one kind on a square grid, each filled with the source
 * colour at its centre. resolution is the grid pitch in pixels, size the shape's width (the full
 * pitch unless set), offset shifts the grid right and down, alpha (0 to 1) the layer's opacity.
 */
public class PixelLayer {

    public enum Shape {
        Diamond, Square, Circle
    }

    final Shape shape;
    final float resolution;
    final float size;
    final float offset;
    final float alpha;

    private PixelLayer(Builder builder) {
        shape = builder.shape;
        resolution = builder.resolution;
        size = builder.size > 0 ? builder.size : builder.resolution;
        offset = builder.offset;
        alpha = builder.alpha;
    }

    public static class Builder {
        private final Shape shape;
        private float resolution = 16f;
        private float size;
        private float offset;
        private float alpha = 1f;

        public Builder(Shape shape) {
            this.shape = shape;
        }

        public Builder setResolution(float resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setOffset(float offset) {
            this.offset = offset;
            return this;
        }

        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public PixelLayer build() {
            return new PixelLayer(this);
        }
    }
}
