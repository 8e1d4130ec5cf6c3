package com.pelvivio.aps.pbk.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's screens: shows the views tagged for a state and hides the other tagged ones.
 */
public abstract class C25kBaseActivity extends Activity {
    /** Views without a tag keep their visibility; deep also searches untagged view groups. */
    protected void showStateViews(ViewGroup root, String state, boolean deep) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getTag() != null)
                child.setVisibility(state.equals(child.getTag()) ? View.VISIBLE : View.GONE);
            else if (deep && child instanceof ViewGroup)
                showStateViews((ViewGroup) child, state, true);
        }
    }

    protected void showLayout(ViewGroup root, String name, boolean deep) {
        showStateViews(root, name, deep);
    }
}
