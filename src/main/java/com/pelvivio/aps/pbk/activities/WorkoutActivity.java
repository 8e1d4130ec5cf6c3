/*
 * Drives the workout screen: it shows the current interval, the time left in it and in the whole
 * workout, the next interval, player controls and album art, and forwards each user choice to
 * C25kBackgroundService as an intent carrying one command extra. onCreate resets the state flags,
 * draws time 0, starts or rejoins the service with a Messenger wrapping serviceHandler, and then
 * pushes the stored preferences as separate commands. The command senders check aborted first and
 * do nothing once it is set. updateForTime keeps the current segment cached and redraws labels
 * only when the interval index moves. Static forwarders let other classes in the package reach the
 * private members.
 */
package com.pelvivio.aps.pbk.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.services.C25kBackgroundService;
import com.pelvivio.aps.pbk.training.Exercise;
import com.pelvivio.aps.pbk.training.Workout;
import com.pelvivio.aps.pbk.views.GpsStatusView;
import com.pelvivio.aps.pbk.views.SlipView;
import com.pelvivio.aps.pbk.views.SmallTimerClock;
import com.pelvivio.aps.pbk.views.TimerClock;
import com.pelvivio.aps.pbk.views.WorkoutTimerView;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

import junit.framework.Assert;

public class WorkoutActivity extends C25kBaseActivity
{
	Workout workout;
	/**
	 * Segment shown now. It is reused while isActiveAt holds for the time, and it is null when
	 * findSegmentAt finds no segment.
	 */
	private Exercise interval;
	/**
	 * Index of interval, or segments.size() when interval is null, so the index checks below treat
	 * that case as one past the last segment.
	 */
	private int intervalIndex;
	/**
	 * Index last drawn. Starting at -1, which matches no index, makes the first updateForTime fill
	 * in the labels.
	 */
	private int lastIntervalIndex;
	boolean workoutStarted;
	/**
	 * Lets showGpsDialog show its dialog at most once for each activity instance.
	 */
	private boolean gpsDialogPending;
	boolean paused;
	boolean playerPaused;
	private boolean playerBusy;
	/**
	 * Once true, the command senders return early, and onPause and onResume stop contacting the
	 * service.
	 */
	boolean aborted;
	/**
	 * True when opened with START_FROM_SERVICE or while the service reports a running workout. It
	 * decides whether onCreate sends a workout index and where abort and log details lead.
	 */
	boolean startedFromService;
	String albumArtUri;
	Bitmap albumArt;
	/**
	 * Handles the messages sent back through the Messenger that onCreate gives the service.
	 */
	private Handler serviceHandler = new WorkoutActivityHandler(this);
	/**
	 * Album art load in flight. It is cancelled on pause and before each new load.
	 */
	private SleeveLoaderTask albumArtTask = null;
	/**
	 * Created with no Looper argument, so ticks run on the thread that builds the activity.
	 */
	Handler timerHandler = new Handler();
	boolean timerRunning = false;
	Runnable timerTick = new TimerClockUpdater(this);

	//Lock the screen: hide the timer row and show the slip-to-unlock view
	static void lockScreen(WorkoutActivity activity)
	{
		((ViewGroup) activity.findViewById(R.id.tableRowWorkoutTimer)).setVisibility(View.INVISIBLE);
		SlipView slipView = (SlipView) activity.findViewById(R.id.lockLayoutWorkoutTimer);
		slipView.setVisibility(View.VISIBLE);
		slipView.setOnSlipListener(new SlipViewListener(activity, slipView));
	}

	/**
	 * Static sender for workout commands. It does nothing after an abort, and a null ComponentName
	 * from startService, meaning the service was not found, fails the assertion.
	 */
	static void sendWorkoutCommand(WorkoutActivity activity, int command)
	{
		if (activity.aborted)
			return;
		Intent intent = new Intent(activity, C25kBackgroundService.class);
		intent.putExtra("EXTRA_WORKOUT_COMMAND", command);
		ComponentName componentName = activity.startService(intent);
		Assert.assertNotNull("Cannot run background service", componentName);
	}

	/**
	 * Static forwarders like this one let other classes in the package call the activity's private
	 * methods.
	 */
	static void setWorkoutState(WorkoutActivity activity, String state)
	{
		activity.setWorkoutState(state);
	}

	static void setPaused(WorkoutActivity activity, boolean newPaused)
	{
		activity.setPaused(newPaused);
	}

	static void selectPlaylistItem(WorkoutActivity activity, int index)
	{
		activity.selectPlaylistItem(index);
	}

	static void setSongTitle(WorkoutActivity activity, String songTitle)
	{
		activity.setSongTitle(songTitle);
	}

	static void choosePlaylist(WorkoutActivity activity)
	{
		FlurryAgent.logEvent("MUSIC_CONTROL_PLAYLIST_SELECT");
		// Request code 0 brings the picker's result back to the playlist branch of
		// onActivityResult.
		activity.startActivityForResult(new Intent().setClass(activity, PlaylistActivity.class), 0);
	}

	static void sendPlayerCommand(WorkoutActivity activity, int command)
	{
		activity.sendPlayerCommand(command);
	}

	static void updateAlbumArt(WorkoutActivity activity, String newAlbumArtUri)
	{
		activity.updateAlbumArt(newAlbumArtUri);
	}

	static Bitmap loadAlbumArt(WorkoutActivity activity, String albumArtUri)
	{
		return activity.loadAlbumArt(albumArtUri);
	}

	//Map the GPS state reported by the service to the status view state
	static void showGpsStatus(WorkoutActivity activity, int gpsState)
	{
		int status;
		switch (gpsState)
		{
			case 23:
				status = 1;
				break;
			case 24:
				status = 2;
				break;
			case 25:
				status = 3;
				break;
			// Any other value shows status 0.
			default:
				status = 0;
				break;
		}
		((GpsStatusView) activity.findViewById(R.id.gpsStatusView)).setStatus(status);
	}

	/**
	 * This marker and markAborted always return true after setting their flag.
	 */
	static boolean markWorkoutStarted(WorkoutActivity activity)
	{
		activity.workoutStarted = true;
		return true;
	}

	static boolean markAborted(WorkoutActivity activity)
	{
		activity.aborted = true;
		return true;
	}

	/**
	 * Flips timerRunning and returns the new value: false becomes true and true is returned.
	 */
	static boolean toggleTimerRunning(WorkoutActivity activity)
	{
		activity.timerRunning = !activity.timerRunning;
		return activity.timerRunning;
	}

	//Unlock the screen: hide the slip view and show the timer row again
	static void handleSlipFinished(WorkoutActivity activity)
	{
		((SlipView) activity.findViewById(R.id.lockLayoutWorkoutTimer)).setVisibility(View.INVISIBLE);
		((ViewGroup) activity.findViewById(R.id.tableRowWorkoutTimer)).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds the screen and starts or rejoins the service. The order matters because the state
	 * flags must be set before the helpers below read them.
	 */
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.workout_layout);

		// The workout comes from the application's training plan; without EXTRA_WORKOUT_INDEX it
		// falls back to workout 0.
		workout = ((C25kAndroidApplication) getApplication()).getTrainingPlan().getWorkout(getIntent().getIntExtra("EXTRA_WORKOUT_INDEX", 0));
        startedFromService = getIntent().getBooleanExtra("START_FROM_SERVICE", false);
        // A service that already runs a workout makes this a rejoin, even without the extra.
        if (C25kBackgroundService.isWorkoutRunning())
        	startedFromService = true;
        
		interval = null;
		// paused starts true so that setPaused(false) below sees a change: it stops the tick and
		// labels the button pause.
		paused = true;
		// playerPaused starts false so that setPlayerState(true, false) below sees a change and
		// draws the play icon.
		playerPaused = false;
		playerBusy = false;
		// -1 for both indexes forces updateForTime(0) to look up a segment and draw the labels.
		lastIntervalIndex = -1;
		intervalIndex = -1;
		workoutStarted = false;
		gpsDialogPending = true;
		aborted = false;
		
		setPaused(false);
		setPlayerState(true, false);
		setSongTitle(null);
		updateAlbumArt(null);
		
		
		//Previous exercise
		((ImageButton) findViewById(R.id.imageButtonExercisePrevious)).setOnClickListener(new WorkoutCompleteClickListener((this)));
		//Next exercise
		((ImageButton) findViewById(R.id.imageButtonExerciseNext)).setOnClickListener(new PauseWorkoutClickListener(this));
		//Start workout
		((Button) findViewById(R.id.buttonWorkoutStart)).setOnClickListener(new ChoosePlaylistClickListener(this));

		//Screen lock
		((ImageButton) findViewById(R.id.imageButtonLockScreen)).setOnClickListener(new ControlClickListener(this));
		//Player skip to previous
		((ImageButton) findViewById(R.id.imageButtonPlayerPrevious)).setOnClickListener(new SelectOptionClickListener(this));
		//Player toggle play/pause
		((ImageButton) findViewById(R.id.imageButtonPlayerPlayPause)).setOnClickListener(new ToggleModeClickListener(this));
		//Player skip to next
		((ImageButton) findViewById(R.id.imageButtonPlayerNext)).setOnClickListener(new SelectAltOptionClickListener(this));
		//Playlist button
		((ImageButton) findViewById(R.id.imageButtonPlaylist)).setOnClickListener(new WorkoutHelpClickListener(this));

		//"Pause/Resume" workout
		((Button) findViewById(R.id.imageButtonWorkoutPause)).setOnClickListener(new PauseToggleClickListener(this));
		
		((WorkoutTimerView) findViewById(R.id.workoutTimer)).setRange(workout.pointCount);
		// Draws time 0 before any message from the service arrives.
		updateForTime(0);
		
		((TextView) findViewById(R.id.textViewDebug)).setVisibility(View.GONE);
		
		setWorkoutState("start");
		
		//Start background service
		Intent serviceIntent = new Intent(this, C25kBackgroundService.class);
		
		// Only a fresh start names the workout; a rejoin sends the intent without
		// EXTRA_WORKOUT_INDEX.
		if (startedFromService == false)
		{
			//Extra workout index as parameter
			serviceIntent.putExtra("EXTRA_WORKOUT_INDEX", workout.workoutIndex);
		}
		
		// Notifications are off while this screen is in front; onPause turns them on and onResume
		// off again.
		serviceIntent.putExtra("EXTRA_SHOW_NOTIFICATIONS", false);
		// The Messenger wraps serviceHandler so that the service can post messages back to this
		// activity.
		serviceIntent.putExtra("EXTRA_MESSENGER", new Messenger(this.serviceHandler));
		
		ComponentName componentName = startService(serviceIntent);
		Assert.assertNotNull("Cannot run background service", componentName);

		//Apply settings from Setting menu
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Shuffle on sends 6 and off sends 7; repeat on sends 8 and off sends 9. The defaults are
		// shuffle on and repeat off.
		sendPlayerCommand(preferences.getBoolean("settings_shuffle", true) ? 6 : 7);
		sendPlayerCommand(preferences.getBoolean("settings_repeat", false) ? 8 : 9);
		// Vibration, GPS and the halfway cue each send 1 for on and 2 for off. The defaults are
		// vibration off, GPS on and cue on.
		int nVibrationCommand = preferences.getBoolean("settings_vibration", false) ? 1 : 2;
		// The same aborted guard as in the send helpers, written out inline.
		if (!aborted)
		{
			//Apply vibration settings from preferences
			Intent vibrationIntent = new Intent(this, C25kBackgroundService.class);
			vibrationIntent.putExtra("EXTRA_VIBRATION_COMMAND", nVibrationCommand);
			componentName = startService(vibrationIntent);
			Assert.assertNotNull("Cannot run background service", componentName);
		}

		sendGpsCommand(preferences.getBoolean("settings_gps", true) ? 1 : 2);
		int nHalfwayCueCommand = preferences.getBoolean("settings_halfway_cue", true) ? 1 : 2;
		if (!aborted)
		{
			Intent halfwayCueIntent = new Intent(this, C25kBackgroundService.class);
			halfwayCueIntent.putExtra("EXTRA_HALFWAY_CUE_COMMAND", nHalfwayCueCommand);
			componentName = startService(halfwayCueIntent);
			Assert.assertNotNull("Cannot run background service", componentName);
		}
		
		//Screen lock
		if (preferences.getBoolean("settings_screen_lock", false))
		{
			// With the screen lock setting on, the window keeps the screen on, dismisses the
			// keyguard and shows over the lock screen.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		//Tell background service that activity resynched
		Intent resyncIntent = new Intent(this, C25kBackgroundService.class);
		// Sent last, after all the settings commands above.
		resyncIntent.putExtra("EXTRA_ACTIVITY_RESYNC", false);
		componentName = startService(resyncIntent);
		Assert.assertNotNull("Cannot run background service", componentName);
	}
	
	@Override protected void onResume()
	{
		// A paused workout re-arms the tick each time the screen returns.
		if (paused == true)
		{
			startTimer();
		}
        if (!aborted)
        {
			Intent intent = new Intent(this, C25kBackgroundService.class);
			intent.putExtra("EXTRA_SHOW_NOTIFICATIONS", false);
			ComponentName componentName = startService(intent);
			Assert.assertNotNull("Cannot run background service", componentName);
        }
		super.onResume();
	}
	
	@Override protected void onPause()
	{
		// A load still running is cancelled, interrupting its thread, and the reference is dropped
		// so that nothing holds the task.
		if (albumArtTask != null)
		{
			albumArtTask.cancel(true);
			albumArtTask = null;
		}
		stopTimer();
        // Notifications are switched on only when the screen is left without finishing, and never
        // after an abort.
        if (!isFinishing() && !aborted)
        {
			Intent intent = new Intent(this, C25kBackgroundService.class);
			intent.putExtra("EXTRA_SHOW_NOTIFICATIONS", true);
			ComponentName componentName = startService(intent);
			Assert.assertNotNull("Cannot run background service", componentName);
        }
		super.onPause();
	}

	public final void abortWorkout()
	{
		// Set first so that every send helper returns early from here on.
		aborted = true;
		stopService(new Intent(this, C25kBackgroundService.class));
		((C25kAndroidApplication) getApplication()).getSound().release();
		setResult(RESULT_OK, (new Intent()));
        // Both paths finish; a rejoin also opens MainActivity first.
        if (startedFromService == false)
        {
        	finish();
        }
        else
        {
			Intent intent = (new Intent()).setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
        }
		Toast.makeText(this, getResources().getString(R.string.toast_abort_done), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Switches the layout to the complete state and wires the complete button.
	 */
	public final void setupCompleteButton()
	{
		setWorkoutState("complete");
		((Button) findViewById(R.id.buttonWorkoutComplete)).setOnClickListener(new StopWorkoutClickListener(this));
	}
	
	public final void showGpsDialog()
	{
        // Shows the GPS question at most once and never after the workout has started. The flag is
        // cleared before the dialog is built.
        if (workoutStarted || (gpsDialogPending == false))
            return;
        gpsDialogPending = false;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so one of the two buttons must be chosen.
		builder
			.setMessage(R.string.dialog_gps_label)
			.setCancelable(false)
			.setPositiveButton(R.string.dialog_gps_yes, new LocationSettingsDialogListener(this))
			.setNegativeButton(R.string.dialog_gps_no, new CancelDialogListener(this));
		AlertDialog gpsDialog = builder.create();
		gpsDialog.setTitle(R.string.dialog_gps_title);
		gpsDialog.show();
	}
	
	@Override public void onBackPressed()
	{
        if (workoutStarted)
        {
        	//Abort dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
				.setMessage(R.string.dialog_abort_confirm)
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_abort_yes, new WorkoutStateDialogListener(this))
				.setNegativeButton(R.string.dialog_abort_no, new DismissDialogListener(this));
			AlertDialog alert = builder.create();
			alert.setTitle(R.string.dialog_abort_title);
			alert.show();
        } else {
    		aborted = true;
    		stopService(new Intent(this, C25kBackgroundService.class));
    		setResult(RESULT_OK, (new Intent()));
    		finish();
        }
	}
	
	private static int intervalColor(Exercise exercise)
	{
		// Segments of type 2 get one colour; every other type, and null, get the other.
		return ((exercise != null) && (exercise.type == 2)) ? Color.argb(0xff, 0xed, 0x1c, 0x24) : Color.argb(0xff, 0xb1, 0xfe, 0x00);
	}

	public final void updateForTime(int time)
	{
		// The segment lookup runs only when the cached interval is null or no longer active at
		// this time.
		if ((interval == null) || (interval.isActiveAt(time) == false))
		{
			// Can return null, meaning no segment covers the time; the screen then shows workout
			// complete.
			interval = workout.findSegmentAt(time);
			Log.i("WorkoutActivity", "New exercise for time=" + time);
		}
		if (interval == null)
        {
            // Past the end the index is segments.size(), so the previous button stays visible and
            // no next exercise is found.
            intervalIndex = workout.segments.size();
        } else {
            intervalIndex = interval.index;
        }
		// Labels change only when the index moves. For example, if time 60 starts segment 1, going
		// from 59 to 60 changes the index from 0 to 1 and redraws the label, colour and previous
		// button once.
		if (lastIntervalIndex != intervalIndex)
		{
			lastIntervalIndex = intervalIndex;

			TextView textView = (TextView) findViewById(R.id.textViewExerciseLabel);
			if (interval != null)
			{
				textView.setText(interval.name);
				textView.setTextColor(intervalColor(interval));
			} else {
				textView.setText(R.string.workout_complete);
				textView.setTextColor(intervalColor(null));
			}
			//Only left button can be invisible
			((ImageButton) findViewById(R.id.imageButtonExercisePrevious)).setVisibility((intervalIndex > 0) ? View.VISIBLE : View.INVISIBLE);
			// A paused workout re-arms the tick on each change of interval.
			if (paused == true)
			{
				startTimer();
			}
		}
        WorkoutTimerView workoutTimer = ((WorkoutTimerView) findViewById(R.id.workoutTimer));
    	TimerClock timerClock = (TimerClock) findViewById(R.id.timerClock);
    	SmallTimerClock alternateTimerClock = (SmallTimerClock) findViewById(R.id.smallTimerClock);
        if (interval != null)
        {
            workoutTimer.setProgress(time);
        	// Time left in the interval. With startOffset 60, duration 90 and time 100, it shows
        	// 90 - (100 - 60) = 50.
        	timerClock.setTime(interval.duration - (time - interval.startOffset));
        	// The small clock counts down to pointCount, the range set on the workout timer in
        	// onCreate.
        	alternateTimerClock.setTime(workout.pointCount - time);
        	timerClock.setAlternateColor(interval.type == 2);
        } else {
            workoutTimer.setProgress(workout.pointCount);
        	timerClock.setTime(0);
        	alternateTimerClock.setTime(0);
        	timerClock.setAlternateColor(false);
        }
        // No next exercise for the last segment or past the end.
        Exercise nextExercise = (intervalIndex < (workout.segments.size() - 1)) ? workout.getSegment(intervalIndex + 1) : null;
        TextView nextExerciseLabel = (TextView) findViewById(R.id.textViewNextExerciseLabel);
        TextView nextExerciseTitle = (TextView) findViewById(R.id.textViewNextExerciseTitle);
        if (nextExercise != null)
        {
        	String strDuration = "";
            int duration = nextExercise.duration;
            int durationSeconds = duration % 60;
            // Builds m:ss or mm:ss from seconds and drops the tens-of-minutes digit when it is
            // zero. For example, 754 gives 754/600%10 = 1 and 754/60%10 = 2, then 754%60 = 34, so
            // 12:34; 90 gives 1:30.
            if (duration / 600 % 10 == 0)
            	strDuration += Integer.toString(duration / 60 % 10);
            else
            	strDuration += Integer.toString(duration / 600 % 10) + Integer.toString(duration / 60 % 10);
            strDuration += ":";
            strDuration += Integer.toString(durationSeconds / 10) + Integer.toString(durationSeconds % 10);

            nextExerciseLabel.setText(nextExercise.name + " " + strDuration);
            nextExerciseLabel.setTextColor(intervalColor(nextExercise));
            nextExerciseLabel.setVisibility(View.VISIBLE);
            nextExerciseTitle.setVisibility(View.VISIBLE);
        } else {
            nextExerciseLabel.setVisibility(View.INVISIBLE);
            nextExerciseTitle.setVisibility(View.INVISIBLE);
		}
	}
	
	private void sendPlayerCommand(int command)
	{
        if (aborted)
        	return;
		// Reached only when not aborted; the assertion fails if the service cannot be found.
		Intent intent = new Intent(this, C25kBackgroundService.class);
		intent.putExtra("EXTRA_PLAYER_COMMAND", command);
		ComponentName componentName = startService(intent);
		Assert.assertNotNull("Cannot run background service", componentName);
	}

	private void selectPlaylistItem(int index)
	{
        if (aborted)
        	return;
		Intent intent = new Intent(this, C25kBackgroundService.class);
		// Command 5 selects the playlist item given in EXTRA_PLAYER_INT_PARAM.
		intent.putExtra("EXTRA_PLAYER_COMMAND", 5);
		intent.putExtra("EXTRA_PLAYER_INT_PARAM", index);
		ComponentName componentName = startService(intent);
		Assert.assertNotNull("Cannot run background service", componentName);
	}
	
    private void sendGpsCommand(int command)
    {
        if (aborted)
        	return;
		Intent intent = new Intent(this, C25kBackgroundService.class);
		intent.putExtra("EXTRA_GPS_COMMAND", command);
		ComponentName componentName = startService(intent);
		Assert.assertNotNull("Cannot run background service", componentName);
    }
    
    private void setPaused(boolean newPaused)
    {
    	// Acts only on a real change, so repeated calls leave the timer and the label untouched.
    	// Becoming paused starts the tick and resuming stops it; the button then offers the
    	// opposite action.
    	if (paused != newPaused)
    	{
			paused = newPaused;
			if (paused == true)
			{
				startTimer();
			} else {
				stopTimer();
			}
	        Button button = (Button) findViewById(R.id.imageButtonWorkoutPause);
	        button.setText(paused ? R.string.workout_button_resume : R.string.workout_button_pause);
		}
    }
    
    final void setPlayerState(boolean newPaused, boolean newBusy)
    {
    	// Redraws only when either flag changes, so repeated calls do not restart the spin. The
    	// busy icon takes precedence over the play and pause icons.
    	if ((playerPaused != newPaused) || (playerBusy != newBusy))
    	{
            playerBusy = newBusy;
            playerPaused = newPaused;
            ImageButton button = (ImageButton) findViewById(R.id.imageButtonPlayerPlayPause);
            button.setImageResource(playerBusy ? R.drawable.btn_player_busy : (playerPaused ? R.drawable.btn_player_play : R.drawable.btn_player_pause));
            if (playerBusy)
            {
	            // Spins the busy icon about its centre once every 500 ms. INFINITE repeats it
	            // forever, until setAnimation(null) clears it.
	            Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	            animation.setInterpolator(new LinearInterpolator());
	            animation.setRepeatCount(Animation.INFINITE);
	            animation.setDuration(500);
	            button.startAnimation(animation);
            }
            else
            {
                button.setAnimation(null);
            }
        }
    }

    private void setSongTitle(String songTitle)
    {
        TextView view = (TextView) findViewById(R.id.textViewSongTitle);
        // A null title and an empty title both clear the text.
        if ((songTitle == null) || (songTitle.length() == 0))
        {
            view.setText("");
		} else {
            view.setText(songTitle);
		}
    }
    
    /**
     * Reached from SleeveLoaderTask through loadAlbumArt. Returns null when the URI cannot be
     * opened or decoded.
     */
    private  Bitmap loadAlbumArt(String albumArtUri)
    {
    	Bitmap sleeve = null;
    	try
    	{
            ContentResolver cr = getContentResolver();
			// A missing file raises FileNotFoundException, an IOException caught below, and leaves
			// sleeve null.
			ParcelFileDescriptor file = cr.openFileDescriptor(Uri.parse(albumArtUri), "r");
			if (file != null) {
		        // decodeFileDescriptor returns null for data it cannot decode, and that null is
		        // returned as is.
		        sleeve = BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
		        file.close();
			}
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
    	
    	return sleeve;
    }
    
    private void updateAlbumArt(String newAlbumArtUri)
    {
		// Cancels any pending load first, so only the newest URI can finish loading.
		if (albumArtTask != null)
		{
			albumArtTask.cancel(true);
			albumArtTask = null;
		}
	
		ImageView view = (ImageView) findViewById(R.id.imagePlayerSleeve);
		if (newAlbumArtUri != null && newAlbumArtUri.length() > 0)
        {
            // The same URI as albumArtUri reuses the held albumArt. A new one clears both fields,
            // shows the default sleeve and loads in the background. A null or empty URI just shows
            // the default.
            if (newAlbumArtUri.equals(albumArtUri))
            {
                BitmapDrawable drawable = new BitmapDrawable(albumArt);
                drawable.setFilterBitmap(true);
                view.setImageDrawable(drawable);
            } else {
				albumArtUri = null;
				albumArt = null;
				view.setImageResource(R.drawable.player_sleeve_default);
				albumArtTask = (SleeveLoaderTask) new SleeveLoaderTask(this).execute(new String[] {
					newAlbumArtUri
				});
            }
        } else {
			view.setImageResource(R.drawable.player_sleeve_default);
		}
    }
    
    void startTimer()
    {
        // Removing pending ticks first keeps at most one tick queued, however often this is
        // called.
        timerHandler.removeCallbacks(timerTick);
        ((TimerClock) findViewById(R.id.timerClock)).setVisibility(View.VISIBLE);
        timerRunning = true;
        timerHandler.postDelayed(timerTick, 500);
    }

    void stopTimer()
    {
        // Only removes pending ticks; the clock stays visible.
        timerHandler.removeCallbacks(timerTick);
        ((TimerClock) findViewById(R.id.timerClock)).setVisibility(View.VISIBLE);
    }
	
    private void setWorkoutState(String state)
    {
		// Delegates to showStateViews with the workout layout, the state name and false; this
		// class passes the states start and complete.
		showStateViews((ViewGroup) findViewById(R.id.linearLayoutWorkout), state, false);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
    	Log.i("WorkoutActivity", "onActivityResult req=" + requestCode + " res=" + resultCode);
    	// Request 0 is the playlist picker started in choosePlaylist. Request 1 turns GPS on, and
    	// request 2 opens log details in complete mode.
    	if (requestCode == 0)
        {
	        if (resultCode == RESULT_OK)
	        {
		        // -2 means no playlist index was returned. It is still stored as the pending playlist
		        // but selects nothing.
		        final int playlistIndex = intent.getIntExtra("EXTRA_RESULT_PLAYLIST_INDEX", -2);
	        	C25kAndroidApplication.getInstance().pendingState = playlistIndex;
	        	Log.i("WorkoutActivity", "onActivityResult playlist index=" + playlistIndex);
		        if (playlistIndex != -2)
		        {
		            selectPlaylistItem(playlistIndex);
		        }
	        }
        }
        else if (requestCode == 1)
        {
            // Request 1 sends GPS command 1, the same value the GPS setting uses for on.
            sendGpsCommand(1);
        }
        else if (requestCode == 2)
        {
        	// This screen finishes, and log details opens in complete mode for the same workout
        	// index, with an extra set when the run was rejoined from the service.
        	finish();
			Intent logIntent = (new Intent()).setClass(this, LogDetailsActivity.class);
			logIntent.putExtra("EXTRA_WORKOUT_INDEX", workout.workoutIndex);
			logIntent.putExtra("EXTRA_WORKOUT_COMPLETE_MODE", true);
	        if (startedFromService == true)
	        {
	        	logIntent.putExtra("EXTRA_WORKOUT_START_FROM_SERVICE", true);
			}
			startActivity(logIntent);
        }
        // Passed on to the superclass for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
