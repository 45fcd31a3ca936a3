package com.brivalor.studly.presenter;

/**
 * Told when a sticker view is touched, so the host can select the sticker at its static position.
 */
public interface StickerTouchListener {

    void onTouch();
}
