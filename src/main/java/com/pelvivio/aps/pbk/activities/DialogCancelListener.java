/*
 * Dialog button handler that only cancels the dialog it belongs to; the FacebookToggleListener
 * passed in is kept in toggleListener, but onClick reads nothing from it.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.DialogInterface;

final class DialogCancelListener
        implements android.content.DialogInterface.OnClickListener {

    DialogCancelListener(FacebookToggleListener facebooktogglelistener) {
        toggleListener = facebooktogglelistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }

    final FacebookToggleListener toggleListener;

}
