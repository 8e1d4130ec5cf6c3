/*
 * Tests the workout screen's music controls against an in-memory media store and Robolectric's
 * MediaPlayer shadow. Before each test the store is registered and filled, every song is given a
 * three-minute length, shuffle is turned off and a WorkoutActivity is set up. After each click or
 * broadcast, deliver() passes the intents the app started to the background service and idles the
 * main looper, so the titles and icons read afterwards already show the service's answer. Each
 * test picks songs through the playlist button first, because the player needs a chosen list
 * before it has anything to play.
 */
package com.pelvivio.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.activities.PlaylistActivity;
import com.pelvivio.aps.pbk.activities.WorkoutActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Music during a workout: the songs come from a MediaStore ("media") provider that the test fills. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest extends ServiceHost {
    /**
     * Controller of the workout screen; the first test pauses and resumes it around the playlist
     * screen.
     */
    ActivityController<WorkoutActivity> screen;
    WorkoutActivity activity;

    /** The device's media store: songs (audio), playlists and their members, queried with the app's own SQL. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * An in-memory database, created with the provider, so each test starts with empty tables
         * that startWorkout fills through the provider's own field.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Songs table; is_music separates music from other sounds such as the ringtone row
            // added in startWorkout.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, is_music INTEGER)");
            db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
            // Links playlists to songs: one row per song in a playlist, joined to audio in query.
            db.execSQL("CREATE TABLE members (playlist_id INTEGER, audio_id INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Three segments mean the songs list, four the playlists list and five one playlist's
            // members, so index 2 names the table and index 3 holds the playlist id.
            List<String> path = uri.getPathSegments(); // external/audio/media, .../playlists, .../playlists/<id>/members
            // The members branch appends its own placeholder and replaces the caller's args with
            // the id, so it serves only selections that carry no placeholders of their own.
            if (path.size() == 5)
                return db.query("audio JOIN members ON _id = audio_id", projection, selection + " AND playlist_id = ?",
                        new String[] { path.get(3) }, null, null, sort);
            // Any path whose third segment is not "media" is read from the playlists table.
            return db.query(path.get(2).equals("media") ? "audio" : "playlists", projection, selection, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startWorkout() {
        // Creates the provider under the "media" authority, which runs onCreate so the tables
        // exist, and returns it so the rows can be written straight to its database.
        SQLiteDatabase db = Robolectric.setupContentProvider(MediaStoreProvider.class, "media").db;
        // Two music songs and one sound with is_music 0; the playlist screen is expected to count
        // "2 songs", so the third row must stay out of the lists.
        db.execSQL("INSERT INTO audio VALUES (1, '/sdcard/Music/warmup.mp3', 'Warm Up', 1), (2, '/sdcard/Music/stride.mp3', 'Stride', 1), (3, '/sdcard/Ringtones/bell.ogg', 'Bell', 0)");
        db.execSQL("INSERT INTO playlists VALUES (7, 'Run')");
        // Playlist 7 holds only song 2, which is why choosing it shows "1/1 Stride".
        db.execSQL("INSERT INTO members VALUES (7, 2)");
        // Songs last three minutes, as on a device (the host's 300 ms sounds would end while the busy icon spins).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        // With shuffle off the songs keep their order, so the titles read "1/2 Warm Up" then "2/2
        // Stride".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("settings_shuffle", false).commit();
        screen = Robolectric.buildActivity(WorkoutActivity.class).setup();
        activity = screen.get();
        // Hands the service the intents the screen sent while starting.
        deliver();
    }

    /** The playlist button, with the playlist screen answering row index + 1. */
    void choose(int index) {
        // Opens the playlist picker for a result; the picker itself is never run here.
        activity.findViewById(R.id.imageButtonPlaylist).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers as the picker would; index -1 stands for row 0, the list of all songs.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("EXTRA_RESULT_PLAYLIST_INDEX", index));
        deliver();
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.textViewSongTitle)).getText().toString();
    }

    int playPauseIcon() {
        // Reports the resource the button's image was created from, so a test can tell the play
        // icon from the pause icon.
        return shadowOf(((ImageButton) activity.findViewById(R.id.imageButtonPlayerPlayPause)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the command code of the last intent the click sent; if the click starts no service
     * intent, deliver returns null and this call throws.
     */
    int press(int button) {
        activity.findViewById(button).performClick();
        return deliver().getIntExtra("EXTRA_PLAYER_COMMAND", 0);
    }

    @Test
    public void aPlaylistRowChosenIsHandedToTheServiceOnStart() {
        activity.findViewById(R.id.imageButtonPlaylist).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Pauses the workout screen as Android does while the picker covers it, then resumes it
        // once the result is back.
        screen.pause();
        PlaylistActivity playlists = Robolectric.buildActivity(PlaylistActivity.class, pick).setup().get();
        deliver();
        ListView rows = (ListView) playlists.findViewById(R.id.listViewAllPlaylists);
        assertEquals(2, rows.getCount());
        // Row 0 lists all music: two songs, since the ringtone row is not music.
        assertEquals("2 songs", ((TwoLineListItem) rows.getChildAt(0)).getText2().getText().toString());
        TwoLineListItem run = (TwoLineListItem) rows.getChildAt(1);
        assertEquals("Run", run.getText1().getText().toString());
        // Position 1 is the "Run" row; clicking it finishes the picker with that row's result.
        rows.performItemClick(run, 1, 1);
        assertTrue(playlists.isFinishing());
        // Carries the picker's real result code and intent back to the workout screen.
        shadowOf(activity).receiveResult(pick, shadowOf(playlists).getResultCode(), shadowOf(playlists).getResultIntent());
        screen.resume();
        deliver();
        assertEquals("1/1 Stride", title());

        activity.findViewById(R.id.buttonWorkoutStart).performClick();
        Intent last = deliver();
        assertEquals(5, last.getIntExtra("EXTRA_PLAYER_COMMAND", 0));
        // The default -2 shows the extra was sent, and its value is 0.
        assertEquals(0, last.getIntExtra("EXTRA_PLAYER_INT_PARAM", -2));
        assertEquals("1/1 Stride", title());
    }

    @Test
    public void playerButtonsCommandTheServicesPlayer() {
        choose(-1);
        // choose(-1) starts the first of all songs, so the button shows pause.
        assertEquals("1/2 Warm Up", title());
        assertEquals(R.drawable.btn_player_pause, playPauseIcon());
        // Pressing while pause shows sends command 2 and turns the icon to play; pressing again
        // sends 1 and turns it back.
        assertEquals(2, press(R.id.imageButtonPlayerPlayPause));
        assertEquals(R.drawable.btn_player_play, playPauseIcon());
        assertEquals(1, press(R.id.imageButtonPlayerPlayPause));
        assertEquals(R.drawable.btn_player_pause, playPauseIcon());
        assertEquals(4, press(R.id.imageButtonPlayerNext));
        assertEquals("2/2 Stride", title());
        assertEquals(3, press(R.id.imageButtonPlayerPrevious));
        assertEquals("1/2 Warm Up", title());
        // Three minutes match the 180_000 ms song length set up earlier, so Warm Up ends and the
        // player moves on to Stride.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("2/2 Stride", title());
    }

    @Test
    public void aMediaButtonNextSkipsToTheNextSong() {
        choose(-1);
        long t = SystemClock.uptimeMillis();
        // A full press needs a down and an up event; the up comes 1 ms after the down, with both
        // stamped by the same uptime clock.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0)));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(t, t + 1, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0)));
        // The media button ends in the same command 4 as the screen's next button.
        assertEquals(4, deliver().getIntExtra("EXTRA_PLAYER_COMMAND", 0));
        assertEquals("2/2 Stride", title());
    }

    @Test
    public void unpluggedHeadphonesPauseTheMusicAndAnUnreadableSongStopsIt() {
        choose(-1);
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // After the headphones are unplugged the player is paused, so three minutes pass without
        // Warm Up ending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(R.drawable.btn_player_play, playPauseIcon());
        assertEquals("1/2 Warm Up", title());

        // Makes loading Stride's file throw, so skipping to it leaves the player stopped with the
        // play icon shown.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/stride.mp3"), new IOException("unreadable"));
        assertEquals(4, press(R.id.imageButtonPlayerNext));
        assertEquals(R.drawable.btn_player_play, playPauseIcon());
    }

    @Test
    public void aDuckingInterruptionLowersTheMusicUntilItEnds() {
        choose(-1);
        // Reads the service's own player so its volume can be checked directly.
        MediaPlayer player = ReflectionHelpers.getField(service.get(), "mediaPlayer");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener comes from the app's last focus request, so the music must already be
        // playing for one to exist.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        int[] changes = { AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, AudioManager.AUDIOFOCUS_GAIN };
        float[] volumes = { 0.1f, 1f };
        // First a loss that allows ducking, expected to lower the volume to 0.1, then a regained
        // focus, expected to bring it back to 1.
        for (int i = 0; i < 2; i++) {
            focus.onAudioFocusChange(changes[i]);
            deliver();
            // One second lets any delayed volume change run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(volumes[i], shadowOf(player).getLeftVolume(), 1e-6);
        }
    }
}
