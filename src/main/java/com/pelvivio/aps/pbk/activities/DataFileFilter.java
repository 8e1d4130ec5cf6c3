/*
 * Accepts a name only if it ends in .dat or .json, matched case-sensitively, so "A.DAT" is kept;
 * the stored listener plays no part in the decision.
 */
package com.pelvivio.aps.pbk.activities;

import java.io.File;
import java.io.FilenameFilter;

final class DataFileFilter implements FilenameFilter {
  final ClearCacheListener listener;

  DataFileFilter(ClearCacheListener listener) {
    this.listener = listener;
  }

  public final boolean accept(File dir, String name) {
    return name.endsWith(".dat") || name.endsWith(".json");
  }
}
