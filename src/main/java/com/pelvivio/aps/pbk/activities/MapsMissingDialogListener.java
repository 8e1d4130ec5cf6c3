/*
 * Button listener for the dialog shown when no map library loads: any press simply cancels that
 * dialog, whichever button index arrives.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.DialogInterface;

final class MapsMissingDialogListener implements DialogInterface.OnClickListener {
	final MapOpenClickListener mapOpenClickListener;
	
	MapsMissingDialogListener(MapOpenClickListener mapOpenClickListener) {
		this.mapOpenClickListener = mapOpenClickListener;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}	
}
