/*
 * Supplies the slides of the workout gallery in TabWorkoutActivity, one per workout in the
 * application's training plan. Each slide is inflated from a layout resolved through the current
 * Trainer. It shows the workout's title, subtitle and length in minutes, and gets left and right
 * arrow handlers plus a go button wired to WorkoutItemClickListener. Completed workouts (status 3)
 * get a gray button, completion texts and a check mark. Positions serve as both item and id, and
 * every call reads the plan afresh.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.app.StyleableAttrs;
import com.pelvivio.aps.pbk.training.Trainer;
import com.pelvivio.aps.pbk.training.TrainingPlan;
import com.pelvivio.aps.pbk.training.Workout;

public final class WorkoutGalleryAdapter extends BaseAdapter {

    public WorkoutGalleryAdapter(TabWorkoutActivity tabworkoutactivity) {
        super();
        activity = tabworkoutactivity;
        tabworkoutactivity.obtainStyledAttributes( StyleableAttrs.WorkoutGallery ).recycle();
    }

	public final int getCount() {

        return ((C25kAndroidApplication)activity.getApplication()).getTrainingPlan().workouts.size();
	}

	public final Object getItem(int position) { return position; }

	public final long getItemId(int position) {
		return position;
	}

    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        // Each slide is a new FrameLayout; the recycled view argument is not reused.
        FrameLayout framelayout = new FrameLayout( activity);
        Trainer trainer = ((C25kAndroidApplication)activity.getApplication()).getTrainer();
        LayoutInflater.from(activity).inflate(trainer.getResourceId("layout/workout_slide_layout"), framelayout, true);
        TrainingPlan trainingPlan = ((C25kAndroidApplication)activity.getApplication()).getTrainingPlan();
        // pointCount is divided by 60 with integer division for the minutes label, so 150 shows 2
        // and anything under 60 shows 0.
        Workout workout = trainingPlan.getWorkout(position);
        ((TextView)framelayout.findViewById(R.id.textViewName)).setText(workout.title);
        ((TextView)framelayout.findViewById(R.id.textViewDuration)).setText(activity.getResources().getString(R.string.format_duration_minutes, new Object[] {
            Integer.valueOf(workout.pointCount / 60)
        }));
        ((TextView)framelayout.findViewById(R.id.textViewDescription)).setText(workout.subtitle);
        Button button = (Button)framelayout.findViewById(R.id.buttonGo);

        if(workout.workoutData.status == 3)
        {
            // Padding is saved first because setBackgroundResource can replace it with the new
            // drawable's padding; restoring it keeps the button's size.
            int paddingBottom = button.getPaddingBottom();
            int paddingTop = button.getPaddingTop();
            int paddingRight = button.getPaddingRight();
            int paddingLeft = button.getPaddingLeft();
            button.setBackgroundResource(R.drawable.button_gray_selector);
            button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            button.setText(R.string.workout_button_complete);
            ((TextView)framelayout.findViewById(R.id.textViewTitle)).setText(R.string.workout_slide_title_complete);
            ((ImageView)framelayout.findViewById(R.id.imageViewCompleteMark)).setVisibility(View.VISIBLE);
        }
        // Every slide's go button gets a listener bound to its position, completed or not; the
        // listener decides whether to ask for confirmation.
        button.setOnClickListener(new WorkoutItemClickListener(this, position));
        ImageButton leftButton = (ImageButton)framelayout.findViewById(R.id.imageButtonLeft);
        leftButton.setSoundEffectsEnabled(false);
        // The first slide hides its left arrow; INVISIBLE rather than GONE keeps the arrow's space
        // in the layout.
        if(position > 0)
            leftButton.setOnClickListener(new GalleryScrollLeftListener(this));
        else
            leftButton.setVisibility(View.INVISIBLE);
        
        ImageButton rightButton = (ImageButton)framelayout.findViewById( R.id.imageButtonRight );
        rightButton.setSoundEffectsEnabled(false);
        // Example: with 5 workouts, the last position 4 fails 4 < 4, so its right arrow is hidden.
        if( position < trainingPlan.workouts.size() - 1)
            rightButton.setOnClickListener(new GalleryScrollRightListener(this));
        else
            rightButton.setVisibility(View.INVISIBLE);
        return framelayout;
    }

        
    final TabWorkoutActivity activity;
}
