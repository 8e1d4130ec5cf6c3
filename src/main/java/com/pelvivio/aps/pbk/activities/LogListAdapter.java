/*
 * Adapter and click handler for the training log list in TabLogActivity. Every call reads the
 * current schedule from the application's training plan, so rows reflect the plan as it is when
 * they are drawn. Items of type 1 are workouts, shown with a title and, once the workout's status
 * is 3, its completion date and a complete icon. Any other type renders as a separator row that
 * cannot be clicked. A click opens LogDetailsActivity for a result, passing the workout number
 * obtained through getItemId.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.training.ScheduleItem;
import com.pelvivio.aps.pbk.training.TrainingPlan;
import com.pelvivio.aps.pbk.training.WorkoutData;

final class LogListAdapter extends BaseAdapter
        implements android.widget.AdapterView.OnItemClickListener {

	public LogListAdapter(TabLogActivity tablogactivity, Context context) {
        super();
        activity = tablogactivity;
        this.context = context;
	}

	public final int getCount() {
		return ((C25kAndroidApplication)activity.getApplication()).getTrainingPlan().getSchedule().items.size();
	}

	/**
	 * Returns the position boxed, not a schedule item; callers needing the item's data go through
	 * the schedule.
	 */
	public final Object getItem(int position) {
		return Integer.valueOf(position);
	}

	/**
	 * The id is the item's number (the workout index), not its position. onItemClick depends on this to pass the
	 * workout index on to the details screen.
	 */
	public final long getItemId(int position) {
		return ((C25kAndroidApplication)activity.getApplication()).getTrainingPlan().getSchedule().getItem(position).number;
	}

	public final View getView(int position, View view, ViewGroup viewgroup) {
        C25kAndroidApplication app = (C25kAndroidApplication)activity.getApplication();
        TrainingPlan trainingPlan = app.getTrainingPlan();
        ScheduleItem scheduleItem = trainingPlan.getSchedule().getItem(position);
        // The recycled view argument is not reused; each row inflates into a new RelativeLayout.
        RelativeLayout relativelayout = new RelativeLayout(context);

        if( scheduleItem.type == 1)
        {
            // workout
            LayoutInflater.from( context).inflate(R.layout.notebook_item_layout, relativelayout, true);
            WorkoutData workoutData = trainingPlan.getWorkout(scheduleItem.number).workoutData;
            // Only status 3 fills in the summary and the icon; rows with any other status keep
            // what the layout defines.
            if( workoutData.status == 3 )
            {
                // completed
                
                ((TextView)relativelayout.findViewById(R.id.textViewLogItemSummary)).setText( activity.dateFormat.format( workoutData.getCompletionDate() ) );
                ((ImageView)relativelayout.findViewById(R.id.imageViewLogItemStatus)).setImageResource( R.drawable.log_item_complete );
            }
        } else {
            // separator
            LayoutInflater.from( context ).inflate( R.layout.notebook_separator_layout, relativelayout, true);
        }

        // Both inflated layouts must contain textViewLogItemTitle, because the title is set for
        // workouts and separators alike.
        TextView textview = (TextView)relativelayout.findViewById( R.id.textViewLogItemTitle );
        textview.setText(scheduleItem.text);
        return relativelayout;
	}

	/**
	 * Separators (any type other than 1) report disabled, so the list does not deliver their
	 * clicks to onItemClick.
	 */
	public final boolean isEnabled(int position) {
		return ((C25kAndroidApplication)activity.getApplication()).getTrainingPlan().getSchedule().getItem(position).type == 1;
	}

	public final void onItemClick(android.widget.AdapterView parent, View itemView, int position, long id) {

        Intent intent = new Intent().setClass( context, LogDetailsActivity.class);
        // id here is the workout number returned by getItemId, narrowed back to int.
        intent.putExtra("EXTRA_WORKOUT_INDEX", (int)id);
        activity.startActivityForResult(intent, 0);
	}


    final TabLogActivity activity;
    private Context context;
}
