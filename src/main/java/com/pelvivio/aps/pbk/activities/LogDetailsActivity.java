/*
 * Shows the journal entry for one workout of the training plan, chosen by "EXTRA_WORKOUT_INDEX".
 * When "EXTRA_WORKOUT_COMPLETE_MODE" is set it applies the "workout_complete" layout with distance
 * and pace; otherwise it applies the "log_details" layout. It fills the mood smileys, route
 * statistics and comments box from the workout data, and it disables commenting and the map button
 * until the workout's status is 3. Clicks and long clicks go to separate listener objects that
 * receive this activity. The Weibo sharing hooks end in finishAfterPost, which reports the outcome
 * in a toast and reopens the main screen when the activity was started from the service.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.DistanceUnit;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.training.Trainer;
import com.pelvivio.aps.pbk.training.TrainingPlan;
import com.pelvivio.aps.pbk.training.Workout;
import com.pelvivio.aps.pbk.training.WorkoutData;

public class LogDetailsActivity extends WeiboEnabledActivity {
    /**
     * Workout shown by this screen, taken from the shared training plan in onCreate.
     */
    Workout workout;
    private boolean completeMode;
    /**
     * When true, finishing after a share also opens MainActivity.
     */
    boolean startedFromService;
    /**
     * An incoming "curInfo" comment must differ from this text before it replaces the stored
     * comments.
     */
    private String previousComments = "";
    /**
     * Holds -1 until onCreate reads the extra, which itself defaults to 0.
     */
    private int workoutIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.log_details_layout);

        final Intent intent = this.getIntent();
        final TrainingPlan trainingPlan = ((C25kAndroidApplication) this.getApplication()).getTrainingPlan();
        this.workoutIndex = intent.getIntExtra("EXTRA_WORKOUT_INDEX", 0);
        this.workout = trainingPlan.getWorkout(this.workoutIndex);
        this.completeMode = intent.getBooleanExtra("EXTRA_WORKOUT_COMPLETE_MODE", false);
        this.startedFromService = intent.getBooleanExtra("EXTRA_WORKOUT_START_FROM_SERVICE", false);
        final Trainer trainer = ((C25kAndroidApplication) this.getApplication()).getTrainer();

        final TextView titleText = (TextView) this.findViewById(R.id.textViewTitle);
        titleText.setText(this.workout.title);

        final WorkoutData data = this.workout.workoutData;
        final ImageView imageView = (ImageView) findViewById(R.id.imageViewLogBackground);

        if (this.completeMode) {
            // The trainer resolves the "drawable/background" name to a resource id, and both modes
            // use that same background.
            imageView.setImageResource(trainer.getResourceId("drawable/background"));

            applyLayout("workout_complete");
            // Changes the "Workout complete" text
            final TextView completeText = (TextView) this.findViewById(R.id.textViewComplete);
            completeText.setText(trainer.getResourceId("string/workout_complete"));

            final TextView textViewDistancePace = (TextView) findViewById(R.id.textViewDistancePace);
            // Distance and pace are shown only for a recorded route; otherwise the text is hidden
            // with GONE so it takes no layout space.
            if (this.workout.routeData.hasRoute()) {
                final DistanceUnit defaultUnit = DistanceUnit.fromPreferences(this);
                final boolean isImperial = defaultUnit == DistanceUnit.imperial;
                // unit 2 is imperial, unit 1 is metric
                final double distance = this.workout.getDistance(isImperial ? 2 : 1, true);
                final double avgSpeed = this.workout.getAverageSpeed(isImperial ? 2 : 1);
                textViewDistancePace
                        .setText(getString(
                                isImperial ? R.string.format_workout_complete_imperial : R.string.format_workout_complete_metric,
                                (float) distance, (float) avgSpeed));
            } else {
                textViewDistancePace.setVisibility(View.GONE);
            }
        } else {
            imageView.setImageResource(trainer.getResourceId("drawable/background"));

            applyLayout("log_details");
        }

        final CheckBox checkBoxPostToFacebook = (CheckBox) this.findViewById(R.id.checkBoxPostToFacebook);
        // Extras are read again further down for an optional "curInfo" comment.
        final Bundle bundle = getIntent().getExtras();
        checkBoxPostToFacebook.setOnCheckedChangeListener(new FacebookToggleListener(this));

        final RadioGroup radioGroupSmileys = (RadioGroup) this.findViewById(R.id.radioGroupSmileys);
        // Clamps feeling to 0..4 so it always names one of the first five radio buttons; for
        // example 7 becomes 4 and -2 becomes 0.
        final int feeling = Math.max(0, Math.min(4, data.feeling));
        radioGroupSmileys.check(((RadioButton) radioGroupSmileys.getChildAt(feeling)).getId());

        if (this.workout.routeData.hasRoute()) {
            // computeDistance is divided by 1000 for display, and exercisingTime / 1000 gives the
            // whole seconds that are split below.
            final double distance = this.workout.routeData.computeDistance() / 1000.0;
            final long duration = data.exercisingTime / 1000;
            // Average speed here always uses unit 1, whatever the unit preference.
            final double speed = this.workout.getAverageSpeed(1);
            // A duration of 754 gives minutes 12 and seconds 34.
            final int minutes = (int) (duration / 60);
            final int seconds = (int) (duration % 60);
            final TextView duringTimeTextView = (TextView) this.findViewById(R.id.textViewDuringTime);
            duringTimeTextView.setText(this.getString(R.string.format_log_details_duringtime, minutes, seconds));
            final TextView speedTextView = (TextView) this.findViewById(R.id.textViewSpeed);
            speedTextView.setText(this.getString(R.string.format_log_details_speed, speed));
            final TextView distanceTextView = (TextView) this.findViewById(R.id.textViewDistance);
            distanceTextView.setText(this.getString(R.string.format_log_details_distance, (float) distance));
            final TextView caloriesTextView = (TextView) this.findViewById(R.id.textViewCalories);
            caloriesTextView.setText(this.getString(R.string.format_log_details_calories, this.workout.workoutData
                    .calculateCalories()));
        } else {
            // INVISIBLE keeps the space of the four statistics in the layout, unlike the GONE used
            // for the pace text.
            this.findViewById(R.id.textViewDuringTime).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.textViewSpeed).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.textViewDistance).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.textViewCalories).setVisibility(View.INVISIBLE);
        }

        final Button updateButton = (Button) this.findViewById(R.id.buttonLogUpdate);
        updateButton.setOnClickListener(new JournalUpdateClickListener(this));

        // status 3 marks a finished workout
        final EditText editTextComments = (EditText) this.findViewById(R.id.editTextComments);
        // Until the status is 3, the comments box shows a fixed not-complete message, and both
        // editing and the update button are disabled.
        if (data.status != 3) {
            editTextComments.setText(R.string.workout_not_complete);
            editTextComments.setEnabled(false);
            updateButton.setEnabled(false);
        } else {
            editTextComments.setText(data.comments);
            if (bundle != null) {
                final String commentsInfo = bundle.getString("curInfo");
                // The "curInfo" extra replaces the stored comments only when it is non-empty and
                // differs from previousComments.
                if (commentsInfo != null && !commentsInfo.equals("") && !commentsInfo.equals(previousComments))
                    editTextComments.setText(commentsInfo);
            }
            final String attendMessage = ((C25kAndroidApplication) this.getApplication()).getTrainingPlan().attendMessage;
            // A non-empty attendMessage on the training plan locks the comments box, while the
            // update button stays enabled.
            if (attendMessage != null && !"".equals(attendMessage)) {
                editTextComments.setEnabled(false);
            }
        }

        final Button mapButton = (Button) this.findViewById(R.id.buttonLogMap);
        if (data.status != 3) {
            mapButton.setEnabled(false);
        }

        // Only when isSignatureValid is false does a long press on the map button get the KML
        // export listener; an ordinary click always goes to the map-opening listener.
        final boolean isSignatureValid = ((C25kAndroidApplication) this.getApplication()).isSignatureValid();
        if (!isSignatureValid) {
            mapButton.setLongClickable(true);
            mapButton.setOnLongClickListener(new KmlExportLongClickListener(this));
        }
        mapButton.setOnClickListener(new MapOpenClickListener(this));
    }

    /**
     * Hands the root log-details view group and a layout name to showLayout from the base class.
     */
    private void applyLayout(String layoutName) {
        final ViewGroup layout = (ViewGroup) findViewById(R.id.relativeLayoutLogDetails);
        showLayout(layout, layoutName, true);
    }

    /** {@inheritDoc} */
    @Override
    protected final void shareContent() {
        // Only shows the bind-success toast and leaves the activity open.
        Toast.makeText(this.getApplicationContext(), this.getString(R.string.weibo_bind_success), Toast.LENGTH_SHORT)
                .show();
    }

    /** {@inheritDoc} */
    @Override
    protected final void onShareSkipped() {
        // A skipped share is reported as a successful post.
        this.finishAfterPost(true);
    }

    /** {@inheritDoc} */
    @Override
    protected final void onShareCancelled() {
        // A cancelled share is reported as a failed post.
        this.finishAfterPost(false);
    }

    /**
     * Shows the success or failure toast, returns to MainActivity when started from the service,
     * and always finishes this activity.
     */
    private void finishAfterPost(boolean result) {
        Toast.makeText(this.getApplicationContext(),
                result ? this.getString(R.string.weibo_post_success) : this.getString(R.string.weibo_post_fail),
                Toast.LENGTH_SHORT).show();

        if (this.startedFromService) {
            this.startActivity(new Intent().setClass(this, MainActivity.class));
        }
        finish();
    }
}
