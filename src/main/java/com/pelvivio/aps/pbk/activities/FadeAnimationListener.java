/*
 * Ties a RelativeLayout's visibility to a fade animation: the layout is made VISIBLE when the
 * animation starts, so the fade can be seen, and hidden again when it ends; repeats change
 * nothing.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class FadeAnimationListener implements Animation.AnimationListener {

	FadeAnimationListener(TabWorkoutActivity workoutActivity, RelativeLayout relativeLayout) {
    
		activity = workoutActivity;
        layout = relativeLayout;
	}

    public final void onAnimationEnd(Animation animation) {
    	// INVISIBLE, so the layout keeps its space after fading out.
    	layout.setVisibility(View.INVISIBLE);
    }

    public final void onAnimationRepeat(Animation animation) { }
    public final void onAnimationStart(Animation animation) {
    	layout.setVisibility(View.VISIBLE);
    }


    final TabWorkoutActivity activity;
    final RelativeLayout layout;

}
