/*
 * Shows the training plan as a gallery of workouts with a trainer comment bubble and a progress
 * view, and rebuilds or refreshes them when the application's observable reports a change.
 * populate() inflates the trainer's layout and wires the gallery, adapter and progress view;
 * update() re-runs it on a trainer change and otherwise only refreshes data. Selecting a workout
 * updates the comment and the progress view, and the scroll callbacks hideBubble() and
 * showBubble() fade the bubble out and back using the bubblePaused and bubbleAnimating flags.
 * startWorkout() opens WorkoutActivity for a result, and a RESULT_OK answer is reported to the
 * application so observers can refresh.
 */
package com.pelvivio.aps.pbk.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.training.Trainer;
import com.pelvivio.aps.pbk.training.TrainingPlan;
import com.pelvivio.aps.pbk.views.TrainingPlanProgressView;
import com.pelvivio.aps.pbk.views.WorkoutGallery;
import com.pelvivio.aps.pbk.views.WorkoutScrollListener;
import com.pelvivio.aps.pbk.views.WorkoutSelectionListener;

import java.util.Observable;
import java.util.Observer;

public class TabWorkoutActivity extends C25kBaseActivity implements
		WorkoutSelectionListener, WorkoutScrollListener, Observer {
	private WorkoutGalleryAdapter adapter;
	/**
	 * While true, showBubble() leaves the bubble as it is; populate() sets it and a workout
	 * selection clears it.
	 */
	private boolean bubblePaused = false;
	/**
	 * True from the start of a fade-out until showBubble() or populate() clears it, so repeated
	 * hideBubble() calls do not restart the fade.
	 */
	private boolean bubbleAnimating = false;
	private AlertDialog regionDialog = null;
	/**
	 * Set when a region dialog was built while the activity was finishing; onResume() then shows
	 * that dialog once and clears the flag.
	 */
	private boolean regionDialogPending = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		((C25kAndroidApplication) getApplication()).addObserver(this);
		populate();
	}

	@Override
	protected void onDestroy() {
		((C25kAndroidApplication) getApplication()).removeObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (regionDialog != null && regionDialogPending) {
			regionDialog.show();
			regionDialogPending = false;
		}

	}

	@Override
	public void update(Observable o, Object arg) {
		// A trainer change replaces the whole layout, since populate() picks the layout resource
		// from the trainer; plan or workout changes keep the views and only refresh their data.
		if (arg.equals("settings_trainer")) {
			populate();
		} else if (arg
				.equals("settings_training_plan")
				|| arg.equals("workout")) {
			adapter.notifyDataSetChanged();
			TrainingPlanProgressView progressView = (TrainingPlanProgressView) findViewById(R.id.trainingPlanProgressView);
			progressView.refresh();

			if (arg.equals("workout")) {
				WorkoutGallery gallery = (WorkoutGallery) findViewById(R.id.workout_gallery);
				// After a workout change the gallery jumps to the resume position, and the comment
				// is recomputed for that position with a freshly read week count.
				gallery.setSelectedWorkout(getResumeIndex());

				TextView commentsTextView = (TextView) findViewById(R.id.textViewTrainerComments);
				if (null != commentsTextView) {
					weeksSinceWorkout = ((C25kAndroidApplication) getApplication())
							.getTrainingPlan().getElapsedWeeks();
					commentsTextView
							.setText(((C25kAndroidApplication) getApplication())
									.getTrainer().getComment(
											gallery.getSelectedItemPosition(), weeksSinceWorkout));
				}
			}
		}
	}

	/**
	 * Elapsed weeks from the training plan, cached by populate() and update() and reused by
	 * onWorkoutSelected() when it asks the trainer for a comment.
	 */
	private int weeksSinceWorkout;

	private void populate() {
		Trainer trainer = ((C25kAndroidApplication) getApplication())
				.getTrainer();

		// The layout comes from the trainer, so the views looked up below must exist in every
		// trainer's variant; the comments text view is the only one null-checked.
		setContentView(trainer.getResourceId("layout/tab_workout_layout"));

		WorkoutGallery gallery = (WorkoutGallery) findViewById(R.id.workout_gallery);
		adapter = new WorkoutGalleryAdapter(this);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
		gallery.setSelectedWorkout(getResumeIndex());

		gallery = (WorkoutGallery) findViewById(R.id.workout_gallery);
		// The bubble starts paused, so scroll callbacks do not show it before the user selects a
		// workout.
		bubblePaused = true;
		bubbleAnimating = false;
		gallery.setScrollListener(this);

		TrainingPlan plan = ((C25kAndroidApplication) getApplication()).getTrainingPlan();
		weeksSinceWorkout = plan.getElapsedWeeks();
		String welcomeString = ((C25kAndroidApplication) getApplication())
				.getTrainer().getComment(gallery.getSelectedItemPosition(), weeksSinceWorkout);

		TrainingPlanProgressView progressView = (TrainingPlanProgressView) findViewById(R.id.trainingPlanProgressView);
		progressView.setTrainingPlan(plan);
		progressView.setTrainer(trainer);

		TextView commentsTextView = (TextView) findViewById(R.id.textViewTrainerComments);
		if (null != commentsTextView) {
			commentsTextView.setText(welcomeString);
		}

		TextView planNameView = (TextView) findViewById(R.id.textViewProgressTitle);
		planNameView.setText(getResources().getString(
				R.string.format_progress_title, ((C25kAndroidApplication) getApplication()).getTrainingPlan().name));

		// Hide any existing dialog:
		if (regionDialog != null && regionDialog.isShowing() && !isFinishing()) {
			regionDialog.dismiss();
		}

		// Ask for the region if it has not been configured yet:
		if (C25kAndroidApplication.hasMapsLibrary()) {
			C25kAndroidApplication.getInstance();
			if (C25kAndroidApplication.getRegion() == null) {

				// Pop up a dialog asking the user for the region:
				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View alertView = inflater.inflate(R.layout.region_dialog, null);
				RadioButton rb = (RadioButton) alertView
						.findViewById(R.id.mainland_rb);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.region_dialog_title);
				builder.setView(alertView);
				builder.setPositiveButton(R.string.region_dialog_confirm,
						new RegionPreferenceClickListener(this, rb));
				regionDialog = builder.create();

				// Keep track of the fact that we're about to pop up a dialog, and
				// onResume() will
				// show it (or not).
				if (isFinishing()) {
					regionDialogPending = true;
					return;
				}
				regionDialog.show();
			}
		}

		regionDialogPending = false;
	}

	/**
	 * Plays a trainer voice track picked with argument 5, then opens WorkoutActivity with the
	 * workout position under request code 0, which onActivityResult() later logs.
	 */
	protected final void startWorkout(int index) {
		Trainer trainer = ((C25kAndroidApplication) getApplication())
				.getTrainer();

		((C25kAndroidApplication) getApplication()).getSound().playFromResource(this,
				trainer.pickVoiceTrack(5));

		Intent launchIntent = new Intent().setClass(this,
				WorkoutActivity.class);
		launchIntent.putExtra("EXTRA_WORKOUT_INDEX", index);
		startActivityForResult(launchIntent, 0);
	}

	/**
	 * Returns the position after the last workout whose status is 3, capped at the last workout.
	 * With 8 workouts and the last such status at index 4 the result is 5; with none, index stays
	 * -1 and the result is 0; with it at index 7 the cap keeps the result at 7.
	 */
	private int getResumeIndex() {
		int index = -1;
		TrainingPlan plan = ((C25kAndroidApplication) getApplication()).getTrainingPlan();
		for (int i = 0, n = plan.workouts.size(); i < n; ++i)
			if (plan.getWorkout(i).workoutData.status == 3) {
				index = i;
			}
		return Math.min(plan.workouts.size() - 1, index + 1);
	}

	@Override
	public final void onWorkoutSelected(int index) {
		boolean vibrate = PreferenceManager.getDefaultSharedPreferences(
				this.getBaseContext()).getBoolean("settings_vibration", false);
		if (vibrate) {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
		}

		TextView commentsTextView = (TextView) findViewById(R.id.textViewTrainerComments);
		if (null != commentsTextView) {
			commentsTextView
					.setText(((C25kAndroidApplication) getApplication())
							.getTrainer().getComment(index, weeksSinceWorkout));
			// Selecting a workout unpauses the bubble so showBubble() can display the new comment.
			bubblePaused = false;
			showBubble();
		}

		TrainingPlanProgressView progressView = (TrainingPlanProgressView) findViewById(R.id.trainingPlanProgressView);
		progressView.setSelectedIndex(index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i("TabWorkoutActivity", "onActivityResult req=" + requestCode
				+ " res=" + resultCode);

		// If the workout was finished, notify the observers.
		if (resultCode == RESULT_OK) {
			((C25kAndroidApplication) getApplication()).notifyWorkoutChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void hideBubble() {
		// Fades the bubble out over 250 ms when it has text, or hides it at once when the text is
		// empty or the view is missing; FadeAnimationListener receives the end of the fade.
		RelativeLayout bubbleContainer = (RelativeLayout) findViewById(R.id.relativeLayoutBubble);
		TextView commentsTextView = (TextView) findViewById(R.id.textViewTrainerComments);
		if (bubbleContainer != null) {
			if (null != commentsTextView
					&& !"".equals(commentsTextView.getText())) {
				// bubbleAnimating blocks a second fade while one is running.
				if (!bubbleAnimating) {
					AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
					anim.setInterpolator(new LinearInterpolator());
					anim.setDuration(250); // ms
					anim.setAnimationListener(new FadeAnimationListener(this,
							bubbleContainer));
					bubbleAnimating = true;
					bubblePaused = false;
					bubbleContainer.startAnimation(anim);
				}
			} else {

				bubbleContainer.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public final void showBubble() {
		RelativeLayout bubbleContainer = (RelativeLayout) findViewById(R.id.relativeLayoutBubble);
		TextView commentsTextView = (TextView) findViewById(R.id.textViewTrainerComments);
		if (bubbleContainer != null) {
			if (null != commentsTextView
					&& !"".equals(commentsTextView.getText())) {
				// A paused bubble is not shown; otherwise any running fade is dropped and the
				// bubble appears immediately.
				if (bubbleContainer != null && !bubblePaused) {
					bubbleAnimating = false;
					bubbleContainer.setAnimation(null);
					bubbleContainer.setVisibility(View.VISIBLE);
				}
			} else {

				bubbleContainer.setVisibility(View.INVISIBLE);
			}
		}

	}

}
