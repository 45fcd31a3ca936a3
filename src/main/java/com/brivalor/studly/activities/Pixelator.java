package com.brivalor.studly.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The pixel effects of the blur screen: each layer's shapes are drawn in order over a copy of the
 * source, every shape filled with the source colour at its centre.
 */
public class Pixelator {

    public static Bitmap apply(Bitmap source, PixelLayer[] layers) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path diamond = new Path();
        int width = source.getWidth(), height = source.getHeight();
        for (PixelLayer layer : layers) {
            float half = layer.size / 2;
            // Centres at offset + k * resolution, one row and column past the edge so it is covered.
            for (float y = layer.offset; y < height + layer.resolution; y += layer.resolution) {
                for (float x = layer.offset; x < width + layer.resolution; x += layer.resolution) {
                    int color = source.getPixel(Math.min(Math.max((int) x, 0), width - 1), Math.min(Math.max((int) y, 0), height - 1));
                    paint.setColor(color);
                    paint.setAlpha(Math.round(Color.alpha(color) * layer.alpha));
                    switch (layer.shape) {
                        case Diamond:
                            diamond.reset();
                            diamond.moveTo(x, y - half);
                            diamond.lineTo(x + half, y);
                            diamond.lineTo(x, y + half);
                            diamond.lineTo(x - half, y);
                            diamond.close();
                            canvas.drawPath(diamond, paint);
                            break;
                        case Square:
                            canvas.drawRect(x - half, y - half, x + half, y + half, paint);
                            break;
                        case Circle:
                            canvas.drawCircle(x, y, half, paint);
                            break;
                    }
                }
            }
        }
        return result;
    }
}
