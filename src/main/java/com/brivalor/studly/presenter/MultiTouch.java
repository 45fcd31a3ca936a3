package com.brivalor.studly.presenter;

import android.widget.ImageView;

/**
 * Host of stickers moved by utils.MultiTouchListener.
 */
public interface MultiTouch {

    /**
     * A second finger went down on a sticker.
     */
    void onMultiTouch();

    /**
     * A sticker was touched; the host selects it.
     */
    Object onStickerTouch(ImageView imageView);
}
