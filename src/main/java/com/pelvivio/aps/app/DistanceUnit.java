/*
 * Maps the settings_distance_unit preference to one of two shared DistanceUnit instances, imperial
 * or metric.
 */
package com.pelvivio.aps.app;

import android.content.Context;
import android.preference.PreferenceManager;

public final class DistanceUnit {

    public static DistanceUnit imperial = new DistanceUnit();

    public static DistanceUnit metric = new DistanceUnit();

    public static DistanceUnit getMetric() {
        return metric;
    }

    /**
     * Only the value imperial selects imperial. The values metric and auto (the default when
     * unset), and any other value, give metric.
     */
    public static DistanceUnit fromPreferences(Context context) {
        String settingUnits = PreferenceManager.getDefaultSharedPreferences(context).getString("settings_distance_unit", "auto");
        DistanceUnit unit;
        if ("imperial".equals(settingUnits)) {
            unit = imperial;
        } else if ("metric".equals(settingUnits)) {
            unit = metric;
        } else {
            unit = metric;
        }
        return unit;
    }
}
