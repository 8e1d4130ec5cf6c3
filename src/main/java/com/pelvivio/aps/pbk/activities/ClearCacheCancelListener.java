/*
 * Cancels the dialog whose button was clicked and does nothing else; the activity passed in is
 * only kept as a field.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.DialogInterface;

final class ClearCacheCancelListener implements DialogInterface.OnClickListener {
  final SettingsActivity activity;

  ClearCacheCancelListener(SettingsActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }
}
