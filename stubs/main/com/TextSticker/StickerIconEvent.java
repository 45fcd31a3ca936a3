// Stand-in for the text-sticker library's corner-icon action type, which no registry serves.
// StickerView passes the touches that start on an icon to that icon's action.
package com.TextSticker;

import android.view.MotionEvent;

public interface StickerIconEvent {

    default void onActionDown(StickerView view, MotionEvent event) {
    }

    default void onActionMove(StickerView view, MotionEvent event) {
    }

    default void onActionUp(StickerView view, MotionEvent event) {
    }
}
