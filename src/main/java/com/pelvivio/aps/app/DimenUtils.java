/*
 * Converts dp to pixels by scaling with display density.
 */
package com.pelvivio.aps.app;

import android.content.res.Resources;

public final class DimenUtils {

    public static int dpToPx(Resources r, int dp) {
        float density = r.getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5, so 5 px.
        return (int) (dp * density + 0.5f);
    }
}
