/*
 * Extends the platform Gallery and registers itself as its own item-selected listener. It passes
 * each selected position on to a WorkoutSelectionListener. Drags hide the scroll listener's bubble
 * and lifting the finger shows it again. Either listener may be unset, and then its calls are
 * skipped.
 */
package com.pelvivio.aps.pbk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * Gallery of the plan's workouts that reports selections and scrolling to the workout tab.
 */
public class WorkoutGallery extends Gallery implements AdapterView.OnItemSelectedListener {
    private WorkoutSelectionListener selectionListener;
    private WorkoutScrollListener scrollListener;

    public WorkoutGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers with the base class. The public overload taking a WorkoutSelectionListener
        // only stores the callback, so setting it never replaces this registration.
        super.setOnItemSelectedListener(this);
    }

    public void setSelectedWorkout(int index) {
        setSelection(index);
    }

    public void setOnItemSelectedListener(WorkoutSelectionListener listener) {
        selectionListener = listener;
    }

    public void setScrollListener(WorkoutScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Called on every scroll step, so the bubble stays hidden for the whole drag.
        if (scrollListener != null)
            scrollListener.hideBubble();
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gallery handles the event first. The bubble then returns on ACTION_UP whether or not
        // a scroll happened; ACTION_CANCEL does not bring it back.
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && scrollListener != null)
            scrollListener.showBubble();
        return handled;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (selectionListener != null)
            selectionListener.onWorkoutSelected(position);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
