package com.brivalor.studly.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that shows its children only where the mask drawable is opaque: the children are
 * drawn, then kept through the alpha of the mask stretched to the layout's size.
 */
public class MaskableFrameLayout extends FrameLayout {
    private Drawable mDrawableMask;
    private Bitmap mMaskBitmap;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable drawable) {
        mDrawableMask = drawable;
        mMaskBitmap = null;
        invalidate();
    }

    /**
     * The mask drawn at this view's size, or null without a mask or before layout.
     */
    public Bitmap getMaskBitmap() {
        if (mMaskBitmap == null && mDrawableMask != null && getWidth() > 0 && getHeight() > 0) {
            mMaskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mDrawableMask.setBounds(0, 0, getWidth(), getHeight());
            mDrawableMask.draw(new Canvas(mMaskBitmap));
        }
        return mMaskBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMaskBitmap = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Bitmap mask = getMaskBitmap();
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(mask, 0, 0, mPaint);
        canvas.restoreToCount(saveCount);
    }
}
