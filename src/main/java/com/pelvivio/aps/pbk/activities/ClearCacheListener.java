/*
 * Deletes each file whose name ends in .dat or .json from the app's internal files directory, then
 * has the application reload its training plan and shows a confirmation toast. The name test comes
 * from DataFileFilter. A file that cannot be deleted is logged and skipped, so one failure does
 * not stop the rest of the loop.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;

import java.io.File;

final class ClearCacheListener implements DialogInterface.OnClickListener {
  final SettingsActivity activity;

  ClearCacheListener(SettingsActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int id) {
    File dir = activity.getApplicationContext().getFilesDir();
    // remove data-files to free up space
    File[] dataFiles = dir.listFiles(new DataFileFilter(this));
    // listFiles returns null when the directory cannot be listed; then nothing is deleted, but the
    // reload and the toast still run.
    if (dataFiles != null) {
      for (File dataFile : dataFiles) {
        boolean deleted = dataFile.delete();
        if (deleted) {
          String message = "Deleted file " + dataFile.getAbsolutePath();
        } else {
          Log.e("SettingsActivity", "Cannot deleted file " + dataFile.getAbsolutePath());
        }
      }
    }

    C25kAndroidApplication app = C25kAndroidApplication.getInstance();
    // The reload runs only after the deletion loop has finished.
    app.reloadTrainingPlan();

    Toast.makeText(activity, 
            activity.getResources().getString(R.string.toast_clear_done), 
            Toast.LENGTH_SHORT).show();
  }
}
