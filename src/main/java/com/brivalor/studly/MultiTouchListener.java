package com.brivalor.studly;

/**
 * Drags, pinch-scales and rotates whichever view it is set on, with no host to tell. One
 * instance may serve several views.
 */
public class MultiTouchListener extends com.brivalor.studly.utils.MultiTouchListener {

    public MultiTouchListener() {
        super(null, null);
    }
}
