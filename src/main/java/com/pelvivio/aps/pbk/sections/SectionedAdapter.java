package com.pelvivio.aps.pbk.sections;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A custom {@link android.widget.ListView} adapter that is used to bind and maintain multiple lists using section headers.
 * 
 */
public abstract class SectionedAdapter extends BaseAdapter {

  /**
   * Sections in insertion order; each spans its item count plus one header row.
   */
  private List sections = new ArrayList();

  /**
   * Headers use type 0; section item types are numbered from 1.
   */
  private static int headerViewType = 0;

  /**
   * Add a section.
   * @param title The title of the section
   * @param adapter The adapter
   */
  public final void addSection(String title, Adapter adapter) {
    sections.add(new SectionEntry(this, title, adapter));
  }

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		// Subtracts each section's row span until the position falls inside one. With 3 and 1
		// items, rows 0–3 and 4–5; position 5 is the second section's item 0.
		for (Iterator i = sections.iterator(); i.hasNext();) {
			SectionEntry section = (SectionEntry) i.next();
			if (position == 0)
				return section;
			int size = section.adapter.getCount() + 1;
			if (position < size)
				return section.adapter.getItem(position - 1);
			position -= size;
		}
		// Positions past the last row give null.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		int total = 0;
		for (Iterator i = sections.iterator(); i.hasNext();)
			total += ((SectionEntry) i.next()).adapter.getCount() + 1;
		return total;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	public int getViewTypeCount() {
		// One shared header type plus every section's own types; two single-type sections give 3.
		int total = 1;
		for (Iterator i = sections.iterator(); i.hasNext();)
			total += ((SectionEntry) i.next()).adapter.getViewTypeCount();
		return total;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	public int getItemViewType(int position) {
		// Each section's types are shifted past the header type and earlier sections' types, so
		// none collide.
		int typeOffset = headerViewType + 1;
		for (Iterator i = sections.iterator(); i.hasNext();) {
			SectionEntry section = (SectionEntry) i.next();
			if (position == 0)
				return headerViewType;
			int size = section.adapter.getCount() + 1;
			if (position < size)
				return typeOffset + section.adapter.getItemViewType(position - 1);
			position -= size;
			typeOffset += section.adapter.getViewTypeCount();
		}
		// Positions past the last row give -1.
		return -1;
	}

  /*
   * (non-Javadoc)
   * @see android.widget.ListAdapter#isEnabled(int)
   */
  @Override
  public boolean isEnabled(int position) {
    // Header rows are disabled, so they cannot be clicked or selected.
    return getItemViewType(position) != headerViewType;
  }

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		for (Iterator i = sections.iterator(); i.hasNext();) {
			SectionEntry section = (SectionEntry) i.next();
			if (position == 0)
        return createHeaderView(section.title, convertView);
			int size = section.adapter.getCount() + 1;
			// convertView is passed on unchanged, so a child adapter must cope with a view it did
			// not create.
			if (position < size)
				return section.adapter.getView(position - 1, convertView, parent);
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

  /**
   * Creates a header for a section
   * 
   * @param title The title of the section header
   * @param convertView The header view
   * @return The view for the header of a section to be rendered
   */
  protected abstract View createHeaderView(String title, View convertView);
}
