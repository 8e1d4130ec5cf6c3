/*
 * Pairs a section's title with the adapter that supplies its rows; the owner field records the
 * sectioned adapter that created it.
 */
package com.pelvivio.aps.pbk.sections;

import android.widget.Adapter;

final class SectionEntry {

  final SectionedAdapter owner;

  SectionEntry(SectionedAdapter owner, String title, Adapter adapter) {
    this.owner = owner;
    this.title = title;
    this.adapter = adapter;
  }

  String title;

  Adapter adapter;

}
