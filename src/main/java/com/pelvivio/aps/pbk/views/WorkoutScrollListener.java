package com.pelvivio.aps.pbk.views;

/**
 * Told when the workout gallery starts scrolling and when it comes to rest.
 */
public interface WorkoutScrollListener {
    void hideBubble();

    void showBubble();
}
