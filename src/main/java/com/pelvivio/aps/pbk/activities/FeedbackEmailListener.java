/*
 * Handles a click on the feedback preference in SettingsActivity by building an email SEND intent
 * with a recipient, a subject from resources, and a body listing app version, device, model,
 * manufacturer and OS version. Before launching, it asks the package manager which activities can
 * take the intent. If none can, an alert reports that no email client was found; otherwise the
 * user picks one from a chooser.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.Preference;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;

import java.util.List;

final class FeedbackEmailListener implements Preference.OnPreferenceClickListener {
    
	FeedbackEmailListener(SettingsActivity settingsactivity) {
        activity = settingsactivity;
    }

    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent("android.intent.action.SEND");
        String[] recipients = {
            "support@mail.example"
        };
        intent.putExtra("android.intent.extra.EMAIL", recipients);
        intent.putExtra("android.intent.extra.SUBJECT", activity.getResources ().
            getString(R.string.feeback_subject));
        // The body opens with five newlines, leaving blank lines above the device details for the
        // user's own text.
        String versionLine = String.format("\n\n\n\n\nApp version: %s\n", new Object[] {
            ((C25kAndroidApplication)activity.getApplication()).getVersionLabel()
        });
        String deviceLine = String.format("Device: %s\n", new Object[] {
            android.os.Build.DEVICE
        });
        String modelLine = String.format("Model: %s\n", new Object[] {
            android.os.Build.MODEL
        });
        String manufacturerLine = String.format("Manufacturer: %s\n", new Object[] {
            android.os.Build.MANUFACTURER
        });
        String osLine = String.format("OS: %s\n", new Object[] {
            SettingsActivity.getSystemVersion()
        });
        // In order, the body reads App version, Device, Model, Manufacturer and OS, one per line,
        // each ending in a newline.
        intent.putExtra("android.intent.extra.TEXT", versionLine + deviceLine + modelLine + manufacturerLine + osLine);
        intent.setType("plain/text");
        // Only activities that can take this implicit intent are counted.
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // A null or empty list means no installed activity accepts the SEND intent, so no chooser
        // is started; the alert's OK button has no listener and only dismisses it.
        if (list == null || list.size() == 0) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setMessage(activity.getResources().getString(R.string.no_email_client_found_messagge)).
                    setTitle(activity.getResources().getString(R.string.no_email_client_found_title)).
                    setPositiveButton(activity.getResources().getString(android.R.string.ok), null);
            builder.create().show();
        } else {
            Intent chooserIntent = Intent.createChooser(intent, activity.getResources().getString(R.string.feedback_share_title));
            activity.startActivity(chooserIntent);
        }

        // Returns true in both branches, reporting the click as handled.
        return true;
    }

    final SettingsActivity  activity;
}
