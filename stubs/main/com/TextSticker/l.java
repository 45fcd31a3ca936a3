// Stand-in for the text-sticker library's text sticker (com.TextSticker.l), which no registry serves.
// Draws its text (typeface, colour, size, bold, italic skew, underline, shadow, alpha, alignment)
// over its background drawable; b() re-measures the box around the text.
package com.TextSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class l extends i {

    /** Text size in pixels until a(float) sets one; the size slider starts at 100 too. */
    private static final float DEFAULT_TEXT_SIZE = 100f;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private String text = "";
    private Drawable drawable;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;
    private int color = Color.BLACK;
    private int alpha = 255;
    private int width;
    private int height;

    public l(Context context) {
        padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        paint.setTextSize(DEFAULT_TEXT_SIZE);
        b();
    }

    public l a(String text) {
        this.text = text;
        return this;
    }

    public String a() {
        return text;
    }

    public l a(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public l a(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public l a(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    /** Re-measures the box around the current text and text settings, keeping the box's centre in place. */
    public l b() {
        int oldWidth = width, oldHeight = height;
        int textWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint));
        layout = new StaticLayout(text, paint, Math.max(textWidth, 1), alignment, 1f, 0f, false);
        width = textWidth + 2 * padding;
        height = layout.getHeight() + 2 * padding;
        matrix.preTranslate((oldWidth - width) / 2f, (oldHeight - height) / 2f);
        return this;
    }

    /** Bold. */
    public l b(Boolean bold) {
        paint.setFakeBoldText(bold);
        return b();
    }

    /** Italic: the horizontal text skew (negative leans right). */
    public l a(Float skew) {
        paint.setTextSkewX(skew);
        return this;
    }

    /** Underline. */
    public l a(Boolean underline) {
        paint.setUnderlineText(underline);
        return this;
    }

    /** Text colour. */
    public l c(int color) {
        this.color = color;
        return this;
    }

    /** Text size in pixels. */
    public l a(float size) {
        paint.setTextSize(size);
        return b();
    }

    /** Shadow radius in pixels; 0 removes the shadow. */
    public l b(int radius) {
        if (radius > 0) {
            paint.setShadowLayer(radius, radius / 2f, radius / 2f, Color.DKGRAY);
        } else {
            paint.clearShadowLayer();
        }
        return this;
    }

    /** Text opacity, 0 to 255. */
    public l a(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public float g() {
        return height;
    }

    @Override
    void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.save();
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    int getWidth() {
        return width;
    }

    @Override
    int getHeight() {
        return height;
    }
}
