/*
 * Dialog button handler that saves the region chosen with a radio button. A checked button stores
 * "mainland" and an unchecked one stores "international", under the settings_regions key of the
 * default shared preferences.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.RadioButton;

final class RegionPreferenceClickListener implements android.content.DialogInterface.OnClickListener {

    RegionPreferenceClickListener(TabWorkoutActivity tabworkoutactivity, RadioButton radiobutton) {
        activity = tabworkoutactivity;
        button = radiobutton;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        android.content.Context context = activity.getBaseContext(); 
        android.content.SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        String region;
        if(button.isChecked())
            region = "mainland";
        else
            region = "international";
        editor.putString("settings_regions", region);
        // commit writes the change to storage synchronously before returning.
        editor.commit();
    }

    final TabWorkoutActivity activity;

    final RadioButton button;
}
