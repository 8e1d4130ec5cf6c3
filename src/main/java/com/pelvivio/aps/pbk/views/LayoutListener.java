package com.pelvivio.aps.pbk.views;

/**
 * Told when a map view has been laid out.
 */
public interface LayoutListener {
    void onLayout();
}
