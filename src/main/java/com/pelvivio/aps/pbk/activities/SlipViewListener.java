/*
 * Slider listener for WorkoutActivity that acts only when the slider reaches its end: it runs
 * handleSlipFinished, then calls initSlider on the SlipView. Start and position events are
 * ignored.
 */
package com.pelvivio.aps.pbk.activities;

import com.pelvivio.aps.pbk.views.SlipListener;
import com.pelvivio.aps.pbk.views.SlipView;

final class SlipViewListener implements SlipListener {
	final WorkoutActivity activity;
	final SlipView slipView;
	
	SlipViewListener(WorkoutActivity workoutActivity, SlipView view) {
		this.activity = workoutActivity;
		this.slipView = view;
	}
	
	@Override
	public final void onSlipToStart(final boolean open) {
	}
	
	@Override
	public final void onSlipToEnd(boolean open) {
		WorkoutActivity.handleSlipFinished(activity);
		slipView.initSlider();
	}

	@Override
	public final void onPositionChanged(final float dockPercent) {
	}
}
