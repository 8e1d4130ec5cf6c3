/*
 * Runs a timed interval workout, a music playlist player and location tracking inside an Android
 * service, and reports each state change to one client through a Messenger passed in a start
 * intent. Commands arrive only as intent extras to onStartCommand, which applies them in a fixed
 * order and answers with integer codes through sendMessage. The start command posts tickRunnable
 * on the handler, and updateWorkoutProgress, reached through resume, seeks and drawProgress, maps
 * elapsed seconds to an exercise, plays voice cues, updates the foreground notification and saves
 * the result once no exercise is left. Music commands, voice cues and audio-focus changes share
 * the playbackReady, trackBusy and playerPaused flags, while location fixes from the region's
 * provider are added to the workout route whenever a workout is started.
 */
package com.pelvivio.aps.pbk.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.DistanceUnit;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.activities.WorkoutActivity;
import com.pelvivio.aps.pbk.audio.AudioFocusManager;
import com.pelvivio.aps.pbk.audio.PlayerCallback;
import com.pelvivio.aps.pbk.audio.PlaylistManager;
import com.pelvivio.aps.pbk.audio.PlaylistSongs;
import com.pelvivio.aps.pbk.audio.Song;
import com.pelvivio.aps.pbk.audio.VoicePlayer;
import com.pelvivio.aps.pbk.audio.VolumeFader;
import com.pelvivio.aps.pbk.location.BaiduLocationCallback;
import com.pelvivio.aps.pbk.location.BaiduLocationProvider;
import com.pelvivio.aps.pbk.location.GpsLocationProvider;
import com.pelvivio.aps.pbk.location.LocationCallback;
import com.pelvivio.aps.pbk.location.LocationProviderBase;
import com.pelvivio.aps.pbk.location.LocationStatusCallback;
import com.pelvivio.aps.pbk.training.Exercise;
import com.pelvivio.aps.pbk.training.RouteData;
import com.pelvivio.aps.pbk.training.Trainer;
import com.pelvivio.aps.pbk.training.Workout;
import com.pelvivio.aps.pbk.training.WorkoutData;
import com.baidu.location.BDLocation;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Listens to its own MediaPlayer for prepare, completion, info and error events, and acts as the
 * PlayerCallback of the voice-cue player so music can be lowered and focus taken while a cue
 * speaks.
 */
public class C25kBackgroundService extends Service implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, PlayerCallback {
	/**
	 * Shared static formatter that handleBaiduLocation uses to parse the timestamp string of a
	 * Baidu fix.
	 */
	static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Static so isWorkoutRunning can answer without a service instance; set by the start command
	 * and cleared by abort, completion and onDestroy.
	 */
	private static boolean workoutRunning = false;
	/**
	 * Both methods are looked up by reflection once per class load; a lookup that finds nothing
	 * leaves the field null, and onCreate and onDestroy then skip that call.
	 */
	private static Method registerMediaButtonMethod;
	private static Method unregisterMediaButtonMethod;
	private static final String TAG = "C25kBackgroundService";

	static {
		try {
			if (registerMediaButtonMethod == null) {
				registerMediaButtonMethod = AudioManager.class.getMethod("registerMediaButtonEventReceiver", new Class[] {
						android.content.ComponentName.class });
			}
			if (unregisterMediaButtonMethod == null) {
				unregisterMediaButtonMethod = AudioManager.class.getMethod("unregisterMediaButtonEventReceiver", new Class[] {
						android.content.ComponentName.class });
			}
		} catch (NoSuchMethodException e) {
		}
	}

	/**
	 * A fixed id, so each showNotification call replaces the same foreground notification instead
	 * of adding a new one.
	 */
	private final int notificationId = 0x1234;
	/**
	 * Replaced whenever an intent carries EXTRA_MESSENGER; while null, sendMessage drops every
	 * message.
	 */
	private Messenger clientMessenger = null;

	boolean workoutComplete;
	boolean workoutPaused;
	/**
	 * Reset by each start command, so the halfway cue and the late cue each play at most once per
	 * run.
	 */
	private boolean halfwayCuePlayed;
	// has the late-workout cue been played?
	private boolean finalCuePlayed;

	/**
	 * playbackReady turns true in onPrepared; trackBusy is true from the moment playTrack starts
	 * preparing until onPrepared or a preparation failure; playerPaused starts true in onCreate.
	 */
	boolean playbackReady;
	boolean trackBusy;
	boolean playerPaused;
	private PowerManager.WakeLock wakeLock;

	private VolumeFader volumeFader;
	AudioFocusManager audioFocus;
	private AudioManager audioManager;

	/**
	 * The region setting picks between these two codes, and the code picks the Baidu provider or
	 * the Android GPS provider.
	 */
	private static final int REGION_MAINLAND = 1;
	private static final int REGION_OTHER = 2;

	Workout workout;
	Exercise currentExercise;
	private Trainer trainer;

	/**
	 * exerciseIndex equal to workout.segments.size() marks the end of the workout;
	 * lastExerciseIndex and lastElapsedSeconds use -1 so the first update always differs from
	 * them.
	 */
	private int exerciseIndex;
	private int lastExerciseIndex;
	private long lastElapsedSeconds;

	/**
	 * workoutStartTime sets the current position and moves on seeks and resumes. workoutClockBase
	 * moves by pause time only. workoutStartElapsed never moves after the first update of a run.
	 */
	private long workoutStartTime;
	private long workoutClockBase;
	private long workoutStartElapsed;

	private long lastUpdate = 0;

	/**
	 * SystemClock.elapsedRealtime at the moment of pausing; a seek while paused moves it to the
	 * seek time, so the later resume counts only the pause left over.
	 */
	private long pauseStartTime;

	private boolean gpsEnabled;
	private boolean vibrationEnabled;
	private boolean halfwayCueEnabled;

	private AudioNoisyReceiver noisyReceiver;
	private ComponentName mediaButtonReceiver;

	/**
	 * Loaded with the shuffle flag as it stands at load time; songIndex points into it and resets
	 * to 0 on each load and in stopTrack.
	 */
	private PlaylistSongs playlist;
	private int playlistId;
	private Song mCurrentSong;
	private int songIndex;
	private boolean shuffleEnabled;
	private boolean repeatEnabled;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		for (String key : intent.getExtras().keySet()) {
			try {
				String value = "Extra " + key + " "
						+ intent.getExtras().get(key).toString();
			} catch(Exception e) {
				String value = "Extra " + key + " " + "[exception]";
			}
		}
		
		// Each recognised extra is handled in this order, so one intent can carry several
		// commands; an IllegalArgumentException or IllegalStateException from any step is
		// swallowed and skips every later step of that intent.
		try {
			if (intent.hasExtra("EXTRA_REGION_CHANGED")) {
				// The new region's provider takes over the old one's state.
				boolean tracking = this.locationProvider.isStarted();
				this.locationProvider.stop();
				this.initLocationProviders();
				if (tracking) {
					this.locationProvider.start();
				}
			}
			// Only one client is kept; a later messenger replaces the earlier one.
			if (intent.hasExtra("EXTRA_MESSENGER")) {
				this.clientMessenger = (Messenger) intent.getExtras().get("EXTRA_MESSENGER");
			}
			if (intent.hasExtra("EXTRA_ACTIVITY_RESYNC")) {
				// replay the current state to the (re)attached client
				if (this.workoutComplete) {
					this.sendMessage(4, 0, null);
				} else if (this.workoutStarted) {
					this.sendMessage(1, 0, null);
					// Before the first tick of a run this sends -1, the sentinel set by the start
					// command.
					this.sendMessage(6, (int) this.lastElapsedSeconds, null);
					this.sendMessage(8, this.workout.workoutIndex, null);
					if (this.workoutPaused) {
						this.sendMessage(2, 0, null);
					}
				}
				// Preparation takes precedence over the play state; nothing is sent when no track
				// has been prepared or is being prepared.
				if (this.trackBusy) {
					this.sendMessage(11, 0, null);
				} else if (this.playbackReady) {
					if (this.playerPaused) {
						this.sendMessage(13, 0, null);
					} else {
						this.sendMessage(12, 0, null);
					}
				}
				if (this.mCurrentSong != null) {
					this.sendMessage(16, 0, mCurrentSong.title);
					this.sendMessage(17, 0, mCurrentSong.getAlbumArtUri());
				}
				// Three GPS states are reported: 21 when tracking is turned off, 23 when the
				// provider runs, 22 when tracking is wanted but the provider is not started.
				if (this.gpsEnabled) {
					if (this.locationProvider.isStarted()) {
						this.sendMessage(23, 0, null);
					} else {
						this.sendMessage(22, 0, null);
					}
				} else {
					this.sendMessage(21, 0, null);
				}
			}
			
			// Focus changes come in as an intent extra rather than a listener call, so they pass
			// through the same flag checks as the player commands.
			if (intent.hasExtra("AUDIO_FOCUS_CHANGED")) {
				switch (intent.getIntExtra("AUDIO_FOCUS_CHANGED", 0)) {
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					// interruption requires lowering volume
					if (this.volumeFader != null) {
						this.volumeFader.startFade(false);
					}
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				case AudioManager.AUDIOFOCUS_LOSS: {
					// Only a prepared track that is not being prepared can be paused; music focus
					// (id 2) is given up while paused.
					if (this.playbackReady && !this.trackBusy) {
						// the interruption lasts a while - pause playback
						if (this.audioFocus != null) {
							this.audioFocus.abandonFocus(2);
						}
						this.playerPaused = true;
						this.mediaPlayer.pause();
						this.sendMessage(13, 0, null);
					}
					break;
				}
				case AudioManager.AUDIOFOCUS_GAIN:
				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
					// the interruption has ended - resume playback
					if (!this.trackBusy) {
						// No track prepared yet, so focus regained starts the track at songIndex
						// instead of resuming.
						if (!this.playbackReady) {
							playTrack();
						} else if (this.playerPaused) {
							if (this.audioFocus != null) {
								this.audioFocus.requestFocus(2);
							}
							this.playerPaused = false;
							this.mediaPlayer.start();
							this.sendMessage(12, 0, null);
						} else if (this.volumeFader != null) {
							this.volumeFader.startFade(true);
						}
					}
					break;
				}
			}

			// The start command reads workout, so the index must arrive in this intent or an
			// earlier one.
			if (intent.hasExtra("EXTRA_WORKOUT_INDEX")) {
				this.workout = ((C25kAndroidApplication) getApplication())
						.getTrainingPlan()
						.getWorkout(intent.getIntExtra("EXTRA_WORKOUT_INDEX", 0));
			}
			
			// showNotification stores the text even while hidden, so turning notifications on
			// shows the latest exercise name at once.
			if (intent.hasExtra("EXTRA_SHOW_NOTIFICATIONS")) {
				this.notificationsVisible = intent.getBooleanExtra("EXTRA_SHOW_NOTIFICATIONS", false);
				this.showNotification(this.notificationText);
			}
			
			if (intent.hasExtra("EXTRA_WORKOUT_COMMAND")) {
				WorkoutData data;
				switch (intent.getIntExtra("EXTRA_WORKOUT_COMMAND", 0)) {
				case 1: // start
					// The partial wake lock keeps the CPU running with the screen off while a
					// workout runs. Pause, abort and completion release it, resume takes it again,
					// and onDestroy releases it if held. A repeated start takes it only once.
					if (!this.wakeLock.isHeld()) {
						this.wakeLock.acquire();
					}
					// Clears the saved result to status 1 with zero times and empty comments
					// before the run begins.
					data = workout.workoutData;
					data.status = 1;
					data.exercisingTime = 0;
					data.elapsedTime = 0;
					data.comments = "";
					data.feeling = 0;
					data.save();
					RouteData rd = workout.routeData;
					// The route output is closed before its file is deleted, and the point count
					// is reset so the new run records a fresh route.
					rd.closeOutput();
					java.io.File f = rd.workout.plan.context
							.getFileStreamPath(rd.getFileName());
					if (f.exists()) {
						f.delete();
					}
					rd.pointCount = 0;
					rd.needsRecount = false;
					Map<String, String> flurryParams = new HashMap<String, String>();
					flurryParams.put("trainingPlan", ((C25kAndroidApplication)getApplication()).getTrainingPlan().name);
					flurryParams.put("workoutIndex", Integer.toString(this.workout.workoutIndex));
					flurryParams.put("trainerId", this.trainer.trainerId);
					FlurryAgent.logEvent("WORKOUT_STARTED", flurryParams);
					this.workoutStarted = true;
					C25kBackgroundService.workoutRunning = true;
					// A start time of 0 restarts the clocks; the run begins unpaused, incomplete
					// and before its first exercise.
					this.workoutStartTime = 0;
					this.workoutPaused = false;
					this.workoutComplete = false;
					this.currentExercise = null;
					this.lastExerciseIndex = -1;
					this.lastElapsedSeconds = -1;
					this.halfwayCuePlayed = false;
					this.finalCuePlayed = false;
					this.sendMessage(1, 0, null);
					// Removing any queued tick first keeps a repeated start from running two tick
					// chains; the first tick fires after 100 ms and, with workoutStartTime at 0,
					// sets all three clocks.
					this.handler.removeCallbacks(this.tickRunnable);
					this.handler.postDelayed(this.tickRunnable, 100);
					break;
				case 2: // pause
					// A second pause is ignored, so pauseStartTime keeps the time of the first
					// one.
					if (!this.workoutPaused) {
						if (this.wakeLock.isHeld()) {
							this.wakeLock.release();
						}
						this.pauseStartTime = SystemClock.elapsedRealtime();
						this.workoutPaused = true;
						this.sendMessage(2, 0, null);
					}
					break;
				case 3: // resume
					if (this.workoutPaused) {
						if (!this.wakeLock.isHeld()) {
							this.wakeLock.acquire();
						}
						long now = SystemClock.elapsedRealtime();
						// Both clocks move by the pause length: paused at 100000 ms and resumed at
						// 130000 ms shifts each by 30000, so elapsed time and exercising time skip
						// those 30 s, while workoutStartElapsed does not move.
						this.workoutStartTime += (now - this.pauseStartTime);
						workoutClockBase += (now - this.pauseStartTime);
						this.workoutPaused = false;
						this.updateWorkoutProgress(false);
						this.sendMessage(3, 0, null);
					}
					break;
				case 4: // previous exercise
					// setExerciseIndex ignores indexes below 0 or above segments.size(), so
					// previous at the first exercise does nothing.
					this.setExerciseIndex(this.exerciseIndex - 1);
					break;
				case 5: // next exercise
					this.setExerciseIndex(this.exerciseIndex + 1);
					break;
				case 6: // abort
					// Ticks are cancelled before the result is saved so no later update overwrites
					// status 2.
					cancelTick();
					if (this.wakeLock.isHeld()) {
						this.wakeLock.release();
					}
					this.workoutStarted = false;
					C25kBackgroundService.workoutRunning = false;
					data = workout.workoutData;
					long now = SystemClock.elapsedRealtime();
					data.status = 2;
					// Both times are in milliseconds; exercisingTime leaves out pauses already
					// closed by resume or a seek, elapsedTime counts from the first tick.
					data.exercisingTime = (int) (now - workoutClockBase);
					data.elapsedTime = (int) (now - workoutStartElapsed);
					data.save();
					flurryParams = new HashMap<String, String>();
					flurryParams.put("trainingPlan", ((C25kAndroidApplication)getApplication()).getTrainingPlan().name);
					flurryParams.put("workoutIndex", Integer.toString(this.workout.workoutIndex));
					flurryParams.put("trainerId", ((C25kAndroidApplication)getApplication()).getTrainer().trainerId);
					flurryParams.put("exercisingTime", Integer.toString(data.exercisingTime));
					FlurryAgent.logEvent("WORKOUT_ABORTED", flurryParams);
					this.sendMessage(5, 0, null);
					break;
				}
			}
			
			if (intent.hasExtra("EXTRA_PLAYER_COMMAND")) {
				PlaylistManager pm;
				switch (intent.getIntExtra("EXTRA_PLAYER_COMMAND", 0)) {
				// A busy track ignores play; with nothing prepared, playing starts the track at
				// songIndex.
				case 1: // play
					// request focus, then play
					if (!this.trackBusy) {
						if (!this.playbackReady) {
							// nothing prepared yet - start a track from the playlist
							this.playTrack();
						} else {
							if (this.audioFocus != null) {
								this.audioFocus.requestFocus(2);
							}
							this.playerPaused = false;
							this.mediaPlayer.start();
							this.sendMessage(12, 0, null);
						}
					}
					break;
				case 2: // pause
					if (this.playbackReady && !this.trackBusy) {
						// release focus, pause
						if (this.audioFocus != null) {
							this.audioFocus.abandonFocus(2);
						}
						this.playerPaused = true;
						this.mediaPlayer.pause();
						this.sendMessage(13, 0, null);
					}
					break;
				case 3: // previous track
					if (!this.trackBusy) {
						// Previous wraps to the last song only with repeat on: with 5 songs, index
						// 0 and repeat, songIndex becomes 4; without repeat, index 0 does nothing.
						if (this.playlist != null && this.songIndex > 0) {
							this.songIndex--;
							this.playTrack();
						} else if (this.playlist != null && this.repeatEnabled && this.playlist.getSongCount() > 0) {
							this.songIndex = this.playlist.getSongCount() - 1;
							this.playTrack();
						}
					}
					break;
				case 4: // next track
					if (!this.trackBusy) {
						// Next wraps to index 0 only with repeat on; at the last song without
						// repeat, nothing happens.
						if (this.playlist != null && this.songIndex < this.playlist.getSongCount() - 1) {
							this.songIndex++;
							this.playTrack();
						} else if (this.playlist != null && this.repeatEnabled && this.playlist.getSongCount() > 0) {
							this.songIndex = 0;
							this.playTrack();
						}
					}
					break;
				case 5: // load playlist
					// A missing parameter gives -2, which is passed to PlaylistManager unchanged.
					this.playlistId = intent.getIntExtra("EXTRA_PLAYER_INT_PARAM", -2);
					int id = this.playlistId;
					Log.i(TAG, "loadPlaylist " + id);
					if (this.playlist != null) {
						this.playlist.close();
					}
					this.songIndex = 0;
					pm = new PlaylistManager(this);
					// The shuffle flag is read only here, so shuffle on or off takes effect with
					// the next playlist load; the manager is closed while the playlist stays open
					// until replaced or onDestroy.
					this.playlist = pm.getPlaylist(id, this.shuffleEnabled);
					pm.close();
					this.playTrack();
					break;
				case 6: // shuffle on
					this.shuffleEnabled = true;
					break;
				case 7: // shuffle off
					this.shuffleEnabled = false;
					break;
				case 8: // repeat on
					this.repeatEnabled = true;
					break;
				case 9: // repeat off
					this.repeatEnabled = false;
					break;
				case 10: // toggle play/pause
					// The playerPaused flag alone decides the direction, so the first toggle after
					// onCreate, where it starts true, starts a track.
					if (this.playerPaused) {
						if (!this.trackBusy) {
							if (!this.playbackReady) {
								this.playTrack();
							} else {
								if (this.audioFocus != null) {
									this.audioFocus.requestFocus(2);
								}
								this.playerPaused = false;
								this.mediaPlayer.start();
								this.sendMessage(12, 0, null);
							}
						}
					} else if (this.playbackReady && !this.trackBusy) {
						// release focus, pause
						if (this.audioFocus != null) {
							this.audioFocus.abandonFocus(2);
						}
						this.playerPaused = true;
						this.mediaPlayer.pause();
						this.sendMessage(13, 0, null);
					}
					break;
				}
			}

			if (intent.hasExtra("EXTRA_GPS_COMMAND")) {
				switch (intent.getIntExtra("EXTRA_GPS_COMMAND", 0)) {
				case 1: // enable
					// An already started provider is left alone; otherwise it is stopped first,
					// and when system GPS is off, tracking stays wanted but only 22 is sent.
					if (!this.locationProvider.isStarted()) {
						this.gpsEnabled = true;
						this.locationProvider.stop();
						if (this.locationProvider.isGpsEnabled()) {
							this.sendMessage(23, 0, null);
							this.locationProvider.start();
						} else {
							this.sendMessage(22, 0, null);
						}
					}
					break;
				case 2: // disable
					this.gpsEnabled = false;
					this.locationProvider.stop();
					this.sendMessage(21, 0, null);
					break;
				}
			}

			if (intent.hasExtra("EXTRA_VIBRATION_COMMAND")) {
				switch (intent.getIntExtra("EXTRA_VIBRATION_COMMAND", 0)) {
				case 1:
					this.vibrationEnabled = true;
					break;
				case 2:
					this.vibrationEnabled = false;
					break;
				}
			}

			if (intent.hasExtra("EXTRA_HALFWAY_CUE_COMMAND")) {
				switch (intent.getIntExtra("EXTRA_HALFWAY_CUE_COMMAND", 0)) {
				case 1:
					this.halfwayCueEnabled = true;
					break;
				case 2:
					this.halfwayCueEnabled = false;
					break;
				}
			}
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		}
		// START_NOT_STICKY: a killed service is not recreated by the system unless new start
		// intents are pending.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients receive replies only through the messenger sent in
		// EXTRA_MESSENGER.
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "[+++++] onCreate");
		// Created once per service; the workout commands and completion acquire and release it.
		this.wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"C25kWakeLock");

		this.mediaPlayer = new MediaPlayer();
		this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		this.mediaPlayer.setOnCompletionListener(this);
		this.mediaPlayer.setOnInfoListener(this);
		this.mediaPlayer.setOnErrorListener(this);
		this.mediaPlayer.setOnPreparedListener(this);
		// The fader wraps the same player and lowers or raises its volume for ducking and voice
		// cues.
		this.volumeFader = new VolumeFader(this.mediaPlayer);

		this.audioFocus = null;
		// Audio focus classes exist only from API level 8; a NoClassDefFoundError leaves
		// audioFocus null, and every focus call below is then skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			try {
				// audio focus classes exist only from API level 8 on
				this.audioFocus = new AudioFocusManager(this);
			} catch (NoClassDefFoundError e) {
				Log.e(TAG, "Audio Focus not supported by this device: ", e);
			}
		}

		this.notificationText = getString(R.string.workout_get_ready);
		this.notificationsVisible = false;

		this.workout = null;
		this.currentExercise = null;
		this.workoutStarted = false;
		this.workoutComplete = false;
		this.workoutPaused = false;
		this.pauseStartTime = 0;

		this.playbackReady = false;
		this.trackBusy = false;
		this.playerPaused = true;

		this.gpsEnabled = false;
		this.vibrationEnabled = false;
		this.halfwayCueEnabled = false;
		this.lastExerciseIndex = -1;
		this.lastElapsedSeconds = -1;
		this.exerciseIndex = -1;
		this.workoutStartTime = 0;
		this.workoutClockBase = 0;
		this.workoutStartElapsed = 0;

		this.playlist = null;
		this.playlistId = 0;
		this.mCurrentSong = null;
		this.songIndex = 0;
		this.shuffleEnabled = false;
		this.repeatEnabled = false;

		// Must run before any GPS command or region change, since those dereference
		// locationProvider.
		initLocationProviders();

		this.trainer = ((C25kAndroidApplication) getApplication())
				.getTrainer();
		this.cueAnnouncer = ((C25kAndroidApplication) getApplication())
				.getSound();
		// Registering this service as listener makes the voice player call onPlayerReset and
		// onPlaybackFinished around each cue.
		if (this.cueAnnouncer != null) {
			this.cueAnnouncer.listener = this;
		}

		this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		this.noisyReceiver = new AudioNoisyReceiver(this);
		this.mediaButtonReceiver = new ComponentName(getPackageName(), RemoteControlReceiver.class.getName());

		// An InvocationTargetException is unwrapped and its cause rethrown as an unchecked
		// exception; IllegalAccessException is only logged.
		try {
			registerReceiver(noisyReceiver, noisyFilter);
			if (registerMediaButtonMethod != null) {
				registerMediaButtonMethod.invoke(audioManager, mediaButtonReceiver);
			}
		} catch (InvocationTargetException e) {
			Throwable th = e.getCause();
			if (th instanceof RuntimeException) {
				throw (RuntimeException) th;
			} else if (th instanceof Error) {
				throw (Error) th;
			} else {
				throw new RuntimeException(e);
			}
		} catch (IllegalAccessException e) {
			Log.e(TAG, "unexpected", e);
		}

		// Paired with onEndSession in onDestroy.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	/**
	 * Reads settings_regions: "mainland" selects the Baidu provider with a LocationForwarder, any
	 * other value the GPS provider with an AndroidLocationForwarder. New callbacks and a new
	 * provider replace the old fields without stopping the old provider, so the region-change path
	 * stops it first.
	 */
	private void initLocationProviders() {
		// obtain region from settings and select location provider accordingly
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String region = settings.getString("settings_regions", getString(R.string.default_region));
		if (region.equals("mainland")) {
			this.regionCode = REGION_MAINLAND;
		} else {
			this.regionCode = REGION_OTHER;
		}
		this.statusCallback = new PlayerCommandForwarder(this);
		if (this.regionCode == REGION_MAINLAND) {
			this.baiduCallback = new LocationForwarder(this);
			this.locationProvider = new BaiduLocationProvider(this);
			((BaiduLocationProvider) this.locationProvider).setCallback(this.baiduCallback);
		} else {
			this.androidCallback = new AndroidLocationForwarder(this);
			this.locationProvider = new GpsLocationProvider(this);
			((GpsLocationProvider) this.locationProvider).setCallback(this.androidCallback);
		}
		this.locationProvider.setStatusCallback(this.statusCallback);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "[-----] onDestroy");
		C25kBackgroundService.workoutRunning = false;

		// The wake lock field is set to null only when it was held.
		if (this.wakeLock.isHeld()) {
			this.wakeLock.release();
			this.wakeLock = null;
		}

		try {
			unregisterReceiver(noisyReceiver);
			if (unregisterMediaButtonMethod != null) {
				unregisterMediaButtonMethod.invoke(audioManager, mediaButtonReceiver);
			}
		} catch (InvocationTargetException e) {
			Throwable th = e.getCause();
			if (th instanceof RuntimeException) {
				throw (RuntimeException) th;
			} else if (th instanceof Error) {
				throw (Error) th;
			} else {
				throw new RuntimeException(e);
			}
		} catch (IllegalAccessException e) {
			Log.e(TAG, "unexpected", e);
		}

		// Ticks stop before the player, provider and playlist they use are released.
		cancelTick();

		stopForeground(true);

		if (this.cueAnnouncer != null) {
			this.cueAnnouncer.listener = null;
		}

		if (this.volumeFader != null) {
			VolumeFader fader = this.volumeFader;
			// Removing the pending fade task keeps it from touching the player released below.
			fader.handler.removeCallbacks(fader.fadeTask);
			this.volumeFader = null;
		}

		if (this.audioFocus != null) {
			// Both focus ids are given up: 1 for voice cues and 2 for music.
			this.audioFocus.abandonFocus(1);
			this.audioFocus.abandonFocus(2);
			this.audioFocus = null;
		}

		if (this.locationProvider != null) {
			this.locationProvider.stop();
			this.locationProvider = null;
		}

		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}

		if (this.playlist != null) {
			this.playlist.close();
			this.playlist = null;
		}

		FlurryAgent.onEndSession(this);
	}

	/**
	 * Taken from the application's getSound and may be null; every use checks for null first.
	 */
	private VoicePlayer cueAnnouncer;

	MediaPlayer mediaPlayer;

	private String notificationText;

	private boolean notificationsVisible;

	/**
	 * Overwritten by initLocationProviders from the region setting.
	 */
	private int regionCode = REGION_MAINLAND;

	private LocationProviderBase locationProvider;

	private LocationCallback androidCallback;

	private LocationStatusCallback statusCallback;

	private BaiduLocationCallback baiduCallback;

	/**
	 * Created with the looper of the thread that constructs the service, so ticks run on that
	 * thread.
	 */
	Handler handler = new Handler();

	boolean workoutStarted;

	Runnable tickRunnable = new ProgressTicker(this);

	/**
	 * Always stores the text; when notifications are visible it runs the service in the foreground
	 * with an ongoing notification that cannot be cleared, and otherwise it leaves the foreground
	 * and removes the notification.
	 */
	private void showNotification(String text) {
		this.notificationText = text;
		if (this.notificationsVisible) {
			Notification notification = new Notification(R.drawable.ic_service, text, System.currentTimeMillis());
			Intent intent = new Intent(this, WorkoutActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// CLEAR_TOP with SINGLE_TOP makes a tap reuse an existing WorkoutActivity at the top
			// instead of stacking a new one.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
			notification.setLatestEventInfo(this, getText(R.string.local_service_label), text, contentIntent);

			startForeground(this.notificationId, notification);
		} else {
			stopForeground(true);
		}
	}

	private final Random random = new Random();

	/**
	 * Plays the song at songIndex: reports preparation, stops any playing track, asks for music
	 * focus, marks trackBusy and prepares the URI; a missing playlist or song stops playback
	 * instead.
	 */
	private void playTrack() {
		if (this.trackBusy) {
			Log.e(TAG, "playTrack called while player is busy");
		} else {
			if (this.playlist != null) {
				String msg = "playTrack #" + this.songIndex;
				this.mCurrentSong = this.playlist.getSongAtIndex(this.songIndex);
				if (this.mCurrentSong != null) {
					msg = "Will play song #" + this.songIndex + " // " + this.mCurrentSong.title + " // "
							+ this.mCurrentSong.uri.toString();
					Uri uri = this.mCurrentSong.uri;
					if (uri != null) {
						try {
							this.playbackReady = false;
							this.playerPaused = false;
							// The client gets code 11 and the new title and album art before
							// preparation starts.
							this.sendMessage(11, 0, null);
							this.sendMessage(16, 0, this.mCurrentSong.title);
							this.sendMessage(17, 0, this.mCurrentSong.getAlbumArtUri());

							if (this.mediaPlayer.isPlaying()) {
								this.mediaPlayer.stop();
							}

							if (this.audioFocus != null) {
								// A refused focus request is only logged; preparation goes ahead.
								if (!this.audioFocus.requestFocus(2)) {
									Log.e(TAG, "requestFocus(false) failed");
								}
							}
							// trackBusy is set before reset and prepare so other commands refuse
							// to touch the player meanwhile.
							this.trackBusy = true;
							this.mediaPlayer.reset();
							this.mediaPlayer.setDataSource(uri.toString());
							this.mediaPlayer.prepare();
						} catch (IllegalArgumentException e) {
							// trackBusy is cleared first because stopTrack does nothing while it
							// is set.
							this.trackBusy = false;
							this.stopTrack();
						} catch (IllegalStateException e) {
							this.trackBusy = false;
							this.stopTrack();
						} catch (IOException e) {
							this.trackBusy = false;
							this.stopTrack();
						}
					}
				} else {
					stopTrack();
					Log.e(TAG, "mSong is null for index " + this.songIndex);
				}
			} else {
				stopTrack();
			}
		}
	}

	/**
	 * Gives up music focus, stops the player, resets songIndex to 0 and sends 15, then 16 and 17
	 * without a string so the client clears title and artwork.
	 */
	private void stopTrack() {
		if (this.trackBusy) {
			Log.e(TAG, "stopTrack called while player is busy");
		} else {
			if (this.audioFocus != null) {
				this.audioFocus.abandonFocus(2);
			}
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
			}
			this.songIndex = 0;
			this.playbackReady = false;
			this.playerPaused = true;
			this.sendMessage(15, 0, null);
			this.sendMessage(16, 0, null);
			this.sendMessage(17, 0, null);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Flags are set and code 12 sent before start, and trackBusy is cleared so player commands
		// are accepted again.
		this.playbackReady = true;
		this.playerPaused = false;
		this.sendMessage(12, 0, null);

		this.trackBusy = false;
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Moves to the next song, wraps to the first with repeat on, and otherwise stops playback.
		if (this.playlist != null && this.songIndex < this.playlist.getSongCount() - 1) {
			this.songIndex++;
			this.playTrack();
		} else if (this.playlist != null && this.repeatEnabled && this.playlist.getSongCount() > 0) {
			this.songIndex = 0;
			this.playTrack();
		} else {
			this.stopTrack();
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// The info code goes to the client in arg2; false leaves the event otherwise unhandled.
		this.sendMessage(18, what, null);
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false makes MediaPlayer call onCompletion, so a failed track advances like a
		// finished one.
		this.sendMessage(19, what, null);
		return false;
	}

	@Override
	public final void onPlayerReset() {
		// voice cue starts: lower the music and take the voice focus
		if (this.volumeFader != null) {
			// Lowers the music and takes voice focus (id 1) while a cue plays.
			this.volumeFader.startFade(false);
		}
		if (this.audioFocus != null && !this.audioFocus.requestFocus(1)) {
			Log.e(TAG, "requestFocus(true) failed");
		}
	}

	@Override
	public final void onPlaybackFinished() {
		// voice cue finished: restore the music and release the voice focus
		if (this.volumeFader != null) {
			// Fades the music back up and gives up voice focus once the cue ends.
			this.volumeFader.startFade(true);
		}
		if (this.audioFocus != null) {
			this.audioFocus.abandonFocus(1);
		}
	}

	public final boolean notifyPlayerPaused() {
		// sendMessage always returns false, so this does too.
		return this.sendMessage(13, 0, null);
	}

	// arg1 carries the message code, arg2 an optional number
	final boolean sendMessage(int what, int arg, String param) {
		// The code goes in arg1 and the number in arg2; a string goes into a Bundle only when not
		// null.
		if (this.clientMessenger != null) {
			Message msg = Message.obtain();
			msg.arg1 = what;
			msg.arg2 = arg;
			if (param != null) {
				Bundle b = new Bundle();
				b.putString("BUNDLE_KEY_STRING_PARAMETER", param);
				msg.setData(b);
			}
			try {
				// A RemoteException is swallowed and the messenger kept, so later sends are still
				// tried.
				this.clientMessenger.send(msg);
			} catch (RemoteException e) {
				// only if the client is not alive
				getClass().getName();
			}
		}
		return false;
	}

	private void cancelTick() {
		this.handler.removeCallbacks(this.tickRunnable);
	}

	public static boolean isWorkoutRunning() {
		return workoutRunning;
	}

	/**
	 * Maps elapsed seconds to an exercise. Index changes trigger cues, vibration, the notification
	 * and completion; second changes trigger the elapsed report and timed cues.
	 */
	private void updateWorkoutProgress(boolean isSeek) {
		if (this.workout != null) {
			// A paused workout only updates when a seek asks for it.
			if (!this.workoutPaused || isSeek) {
				long now = SystemClock.elapsedRealtime();
				long elapsedSeconds;
				// A start time of 0 means the first update of a run, so all three clocks start now
				// and elapsed time is 0.
				if (this.workoutStartTime == 0) {
					this.workoutStartTime = now;
					this.workoutStartElapsed = now;
					workoutClockBase = now;
					elapsedSeconds = 0;
				} else {
					// Integer division truncates: 95400 ms after the start gives 95 seconds.
					elapsedSeconds = (now - this.workoutStartTime) / 1000;
				}
				// we might be sitting on the same exercise
				if (this.currentExercise == null
						|| !this.currentExercise
								.isActiveAt((int) elapsedSeconds)) {
					// grab another exercise
					this.currentExercise = this.workout
							.findSegmentAt(elapsedSeconds);
					Log.i(TAG, "New exercise for time=" + elapsedSeconds);
				}
				// No exercise at this time means the end of the workout, so the index becomes
				// segments.size().
				if (this.currentExercise == null) {
					this.exerciseIndex = this.workout.segments.size();
				} else {
					this.exerciseIndex = this.currentExercise.index;
				}
				// Announcements, vibration and the notification change only when the index
				// changes. The -1 set in onCreate and at each start makes the first update always
				// count as a change.
				if (this.lastExerciseIndex != this.exerciseIndex) {
					Log.i(TAG, "New exercise=" + this.exerciseIndex
							+ " (was " + this.lastExerciseIndex + ")");
					this.lastExerciseIndex = this.exerciseIndex;

					// new exercise - announce it
					if (this.cueAnnouncer != null) {
						// new segment has begun, pick a new voice track
						int cueType;
						if (this.currentExercise == null) {
							// Type 6 selects the voice track that ends the workout.
							cueType = 6;
						} else {
							cueType = this.currentExercise.type;
						}
						int cueTrack = this.trainer.pickVoiceTrack(cueType);
						this.cueAnnouncer.playFromResource(this,
								cueTrack);
					}
					if (this.vibrationEnabled) {
						Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						v.vibrate(300);
					}
					if (this.currentExercise != null) {
						this.showNotification(this.currentExercise.name);
					} else {
						this.showNotification(getText(R.string.workout_complete)
								.toString());
					}
					// Completion runs once, because the index stays at segments.size() and ticks
					// are cancelled here.
					if (this.currentExercise == null) {
						// exercise is null - workout is complete
						this.workoutComplete = true;
						C25kBackgroundService.workoutRunning = false;
						this.cancelTick();
						if (this.wakeLock.isHeld()) {
							this.wakeLock.release();
						}
						WorkoutData data = this.workout.workoutData;
						// Unit code 2 requests imperial and 1 metric values from getDistance and
						// getAverageSpeed.
						boolean isImperial = DistanceUnit.fromPreferences(this) == DistanceUnit.imperial;
						long now2 = SystemClock.elapsedRealtime();
						data.status = 3;
						data.exercisingTime = (int) (now2 - workoutClockBase);
						data.elapsedTime = (int) (now2 - workoutStartElapsed);
						data.completionTime = new Date().getTime();
						if (!data.workout.routeData.hasRoute()) {
							// The last workout of the plan uses the final message: with 27
							// workouts, index 26 gives 27 >= 27.
							data.comments = String.format(
									data.workout.workoutIndex + 1 >= data.workout.plan.workouts.size()
											? data.workout.plan.finalMessage
											: data.workout.plan.message,
									data.workout.title,
									""
							);
						} else {
							float distance;
							float pace;

							if (isImperial) {
								distance = (float) data.workout.getDistance(2, true);
								pace = (float) data.workout.getAverageSpeed(2);
							} else {
								distance = (float) data.workout.getDistance(1, true);
								pace = (float) data.workout.getAverageSpeed(1);
							}
							// Minutes and seconds come from milliseconds: 754000 ms gives 754 s,
							// so "12" and "34"; seconds are not zero-padded, so 725 s gives "12"
							// and "5".
							long exercisingSeconds =  data.workout.workoutData.exercisingTime / 1000;
							String minutes = Integer.toString((int) (exercisingSeconds / 60L));
							String seconds = Integer.toString((int) (exercisingSeconds % 60L));
							data.comments = String.format(data.workout.workoutIndex + 1 >= data.workout.plan.workouts.size() 
									? data.workout.plan.gpsFinalMessage
									: data.workout.plan.gpsMessage, 
									data.workout.title,
									"", 
									distance, 
									pace,
									data.calculateCalories(),
									minutes,
									seconds);
						}
						// A plan with a non-empty event tag appends the event line to the
						// comments.
						if (data.workout.plan.eventTag != null
								&& !"".equals(data.workout.plan.eventTag)) {
							data.comments += " "
									+ data.workout.plan.context
											.getString(
													R.string.weibo_event,
													data.workout.plan.eventName);
						}
						data.save();
						Map<String, String> flurryParams = new HashMap<String, String>();
						flurryParams.put("trainingPlan", ((C25kAndroidApplication)getApplication()).getTrainingPlan().name);
						flurryParams.put("workoutIndex", Integer.toString(this.workout.workoutIndex));
						flurryParams.put("workoutDate", java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(data.getCompletionDate()));
						flurryParams.put("trainerId", this.trainer.trainerId);
						if (isImperial) {
							double distance = this.workout.getDistance(2, false);
							double pace = this.workout.getAverageSpeed(2);
							flurryParams.put("workoutDistance", getString(R.string.format_distance_imperial, (float) distance));
							flurryParams.put("workoutPace", getString(R.string.format_pace_imperial, (float) pace));
						} else {
							double distance = this.workout.getDistance(1, false);
							double pace = this.workout.getAverageSpeed(1);
							flurryParams.put("workoutDistance", getString(R.string.format_distance_metric, (float) distance));
							flurryParams.put("workoutPace", getString(R.string.format_pace_metric, (float) pace));
						}
						flurryParams.put("calories", Float.toString(data.calculateCalories()));
						FlurryAgent.logEvent("WORKOUT_COMPLETE", flurryParams);
						this.sendMessage(4, 0, null);
					}
				}
				// Runs once per new whole second, so the client gets at most one code 6 per
				// second.
				if (this.lastElapsedSeconds != elapsedSeconds) {
					this.lastElapsedSeconds = elapsedSeconds;
					this.sendMessage(6,
							(int) elapsedSeconds, null);
					if (this.cueAnnouncer != null) {
						// No timed cue starts while a voice cue is playing; because the played
						// flags stay unset, the next new second tries again.
						boolean cuePlaying = this.cueAnnouncer.playing 
								&& this.cueAnnouncer.player != null;
						if (!cuePlaying) {
							int cueId = 0;
							boolean play = false;
							// voice cues need to be played as well
							if (this.halfwayCueEnabled && !this.halfwayCuePlayed
									&& elapsedSeconds > this.workout.pointCount / 2) {
								this.halfwayCuePlayed = true;
								cueId = this.trainer.pickVoiceTrack(10);
								play = true;
							} else if (!this.finalCuePlayed && this.workout.workoutIndex > 5
									&& (elapsedSeconds > this.workout.pointCount * 0.65f)) {
								this.finalCuePlayed = true;
								// The late cue picks voice type 8 or 7 with even chance.
								if (this.random.nextBoolean()) {
									cueId = this.trainer.pickVoiceTrack(8);
								} else {
									cueId = this.trainer.pickVoiceTrack(7);
								}
								play = true;
							}
							if (play) {
								this.cueAnnouncer.playFromResource(this, cueId);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Seeks to the start of exercise index by moving workoutStartTime back; an index equal to
	 * segments.size() seeks to the end, and an index out of range or equal to the current one does
	 * nothing.
	 */
	private void setExerciseIndex(int index) {
		String msg = "setExerciseIndex " + index;
		Log.i(TAG, msg);
		if (this.workout != null) {
			if (index >= 0
					&& index <= this.workout.segments
							.size()) {
				if (this.exerciseIndex != index) {
					this.exerciseIndex = index;
					long now = SystemClock.elapsedRealtime();
					if (this.exerciseIndex < this.workout.segments
							.size()) {
						this.currentExercise = this.workout
								.getSegment(this.exerciseIndex);
						// With startOffset 90 the start time becomes now minus 90000 ms, so the
						// update below computes 90 elapsed seconds.
						this.workoutStartTime = now
								- (this.currentExercise.startOffset * 1000L);
					} else {
						this.workoutStartTime = now
								- (this.workout.pointCount * 1000L);
					}
					if (this.workoutPaused) {
						// While paused, exercising time so far moves to the clock base and
						// pauseStartTime restarts now, so the later resume adds only the remaining
						// pause.
						workoutClockBase += (now - pauseStartTime);
						pauseStartTime = now;
					}
					this.updateWorkoutProgress(true);
				}
			}
		}
	}

	/**
	 * Statuses 0 and 1 report no fix and clear the location text; 3 (no update for over 8 s after
	 * a fix) is passed on as 23. Other statuses are ignored.
	 */
	public final void handleGpsStatus(int status) {
		switch (status) {
		case 0:
		case 1:
			this.sendMessage(22, 0, null);
			this.sendMessage(26, 0, "");
			break;
		case 3:
			this.sendMessage(23, 0, null);
			break;
		}
	}

	/**
	 * Sends a readable fix description as code 26, adds the fix to the route while a workout is
	 * started, and reports accuracy up to 35 m as 25 and worse as 24.
	 */
	static void handleLocation(C25kBackgroundService service, Location location) {
		String description = "Accuracy=" + location.getAccuracy() + " Speed=" + location.getSpeed() + " Bearing="
				+ location.getBearing() + "\nLat=" + Double.toString(location.getLatitude()) + " Lon="
				+ Double.toString(location.getLongitude()) + "\nUTC="
				+ DateFormat.format("E, MMMM dd, yyyy h:mm:ssaa", new Date(location.getTime()));
		service.sendMessage(26, 0, description);
		if (!service.workoutComplete && service.workout != null) {
			if (service.workoutStarted) {
				// A paused workout or one with no current exercise records the point with type -1.
				service.workout.routeData.addLocation(location,
						service.currentExercise != null && !service.workoutPaused ? service.currentExercise.type : -1);
			}
			// accurate enough fixes count as tracking success
			service.sendMessage(location.getAccuracy() <= 35.0F ? 25 : 24, 0, null);
		}
	}

	/**
	 * The reported time is the device clock at arrival, not the fix's own timestamp.
	 */
	static void handleBaiduLocation(C25kBackgroundService service, BDLocation location) {
		Date time = Calendar.getInstance().getTime();
		try {
			timestampFormat.parse(location.getTime());
		} catch (ParseException e) {
		}
		// location type 61 is a GPS fix
		String description = new StringBuilder("Accuracy=").append(location.getRadius()).append(" Speed=")
				.append(location.getLocType() == 61 ? String.valueOf(location.getSpeed()) : "0.0")
				.append("\nLat=").append(Double.toString(location.getLatitude())).append(" Lon=")
				.append(Double.toString(location.getLongitude())).append("\nUTC=")
				.append(DateFormat.format("E, MMMM dd, yyyy h:mm:ssaa", time)).append("\nLocType=")
				.append(location.getLocType()).toString();
		service.sendMessage(26, 0, description);
		// Only GPS fixes with radius up to 35 m are converted and recorded; anything else reports
		// 24 while a workout is loaded and incomplete.
		if (location.getLocType() == 61 && location.getRadius() <= 35.0F) {
			Location converted = new Location("baidu");
			converted.setLatitude(location.getLatitude());
			converted.setLongitude(location.getLongitude());
			converted.setTime(time.getTime());
			converted.setAccuracy(location.getRadius());
			if (location.getLocType() == 61 && location.hasSpeed()) {
				converted.setSpeed(location.getSpeed());
			}
			// The Baidu satellite count is kept in the converted location's extras under
			// "satellites".
			Bundle extras = converted.getExtras() == null ? new Bundle() : converted.getExtras();
			extras.putInt("satellites", location.getSatelliteNumber());
			converted.setExtras(extras);
			if (!service.workoutComplete && service.workout != null) {
				if (service.workoutStarted) {
					service.workout.routeData.addLocation(converted,
							service.currentExercise != null && !service.workoutPaused ? service.currentExercise.type : -1);
				}
				service.sendMessage(25, 0, null);
			}
		} else if (!service.workoutComplete && service.workout != null) {
			service.sendMessage(24, 0, null);
		}
	}

	/**
	 * Static entry that runs an ordinary, non-seek progress update on the given service.
	 */
	static void drawProgress(C25kBackgroundService service) {
		service.updateWorkoutProgress(false);
	}

	/**
	 * Sets only the playerPaused flag and always returns true.
	 */
	static boolean pauseForNoisyOutput(C25kBackgroundService service) {
		service.playerPaused = true;
		return true;
	}

	/**
	 * Field initializers run at construction, so this filter exists before onCreate registers
	 * noisyReceiver with it.
	 */
	private IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
}
