// Stand-in for the text-sticker library's corner icon (com.TextSticker.b_2), which no registry serves.
// Gravity is the corner of the current sticker it sits on: 0 left-top, 1 right-top, 2 left-bottom,
// 3 right-bottom.
package com.TextSticker;

import android.graphics.drawable.Drawable;

public class b_2 {

    final Drawable drawable;
    final int gravity;
    StickerIconEvent event;

    public b_2(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void a(StickerIconEvent event) {
        this.event = event;
    }
}
