package com.pelvivio.aps.pbk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Bar showing the seconds of the workout done so far.
 */
public class WorkoutTimerView extends ProgressBar {
    public WorkoutTimerView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setRange(int seconds) {
        setMax(seconds);
    }
}
