package com.brivalor.studly.presenter;

/**
 * Told which entry of the effects list was clicked.
 */
public interface RvEffectsClickedListener {

    void onRvEffectsClick(int position);
}
