package com.pelvivio.aps.pbk.views;

/**
 * Told where the slider's knob came to rest once released.
 */
public interface SlipListener {
    void onPositionChanged(float position);

    void onSlipToStart(boolean success);

    void onSlipToEnd(boolean success);
}
