/*
 * Holds a row's TextView; it is stored as the row's tag so a reused row skips the view lookup.
 */
package com.pelvivio.aps.pbk.activities;

import android.widget.TextView;

final class LocationViewHolder {
  TextView text;
}
