/*
 * Cancels the dialog that received the click, leaving files and preferences untouched; the
 * activity field is stored but never read here.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.DialogInterface;

final class ResetCancelListener implements DialogInterface.OnClickListener {
  final SettingsActivity activity;

  ResetCancelListener(SettingsActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }
}
