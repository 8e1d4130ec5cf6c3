/*
 * Tab content factory for MainActivity that ignores the tag and gives every tab a new, empty
 * LinearLayout built on that activity.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

final class EmptyTabContentFactory implements TabHost.TabContentFactory {
	final MainActivity activity;
	
	EmptyTabContentFactory(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final View createTabContent(final String tag) {
		return new LinearLayout(activity);
	}
}
