package com.brivalor.studly;

/**
 * Drags, pinch-scales and rotates the person image of the backgrounds screen.
 */
public class MultiTouchListenerBG extends com.brivalor.studly.utils.MultiTouchListener {

    public MultiTouchListenerBG() {
        super(null, null);
    }
}
