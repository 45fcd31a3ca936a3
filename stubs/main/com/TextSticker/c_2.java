// Stand-in for the text-sticker library's delete-icon action (com.TextSticker.c_2), which no registry serves.
package com.TextSticker;

import android.view.MotionEvent;

public class c_2 implements StickerIconEvent {

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
