// Stand-in for the Google Maps v1 map screen base class: a plain Activity.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    /** Whether the screen shows route information. */
    protected abstract boolean isRouteDisplayed();
}
