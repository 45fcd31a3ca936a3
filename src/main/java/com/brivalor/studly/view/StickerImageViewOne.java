package com.brivalor.studly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.brivalor.studly.activities.BackgroundsActivity;
import com.brivalor.studly.activities.StudlyActivity;
import com.brivalor.studly.presenter.StickerTouchListener;

/**
 * A movable, scalable sticker with only a delete control, shown while enabled. Delete removes the
 * view from its parent and hands it to the remover. A touch makes it the current sticker: its
 * index in the parent, which matches the activity's sticker list, goes into the activity's static
 * sPosition before the touch listener is called.
 */
public class StickerImageViewOne extends NewStickerView {

    /**
     * Called with the sticker after its delete control has taken it out of its parent.
     */
    public interface OnRemoveListener {
        void onRemove(StickerImageViewOne view);
    }

    public StickerImageViewOne(Context context, OnRemoveListener remover, StickerTouchListener touchListener) {
        super(context);
        mButtonCount = 1;
        setListener(new StickerActionListener() {
            @Override
            public void onCloseButtonClick(NewStickerView view) {
                ((ViewGroup) getParent()).removeView(StickerImageViewOne.this);
                remover.onRemove(StickerImageViewOne.this);
            }

            @Override
            public void onTouch(NewStickerView view) {
                int position = ((ViewGroup) getParent()).indexOfChild(StickerImageViewOne.this);
                if (getContext() instanceof BackgroundsActivity) {
                    BackgroundsActivity.sPosition = position;
                } else {
                    StudlyActivity.sPosition = position;
                }
                touchListener.onTouch();
            }

            @Override
            public void onFlipButtonClick(NewStickerView view) {
            }

            @Override
            public void onEraseButtonClick(NewStickerView view) {
            }

            @Override
            public void onPaintButtonClick(NewStickerView view) {
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public Bitmap getImageBitmap() {
        return getBitmap();
    }

    public int getOpacity() {
        return getBitmapAlpha();
    }

    public void enable() {
        setBorderVisibility(true);
    }

    public void disable() {
        setBorderVisibility(false);
    }
}
