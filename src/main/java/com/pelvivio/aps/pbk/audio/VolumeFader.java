/*
 * Fades a MediaPlayer's volume by having FadeRunnable re-post itself on a Handler. startFade
 * cancels any fade in progress, records the direction and start time, and schedules the first step
 * 20 ms later. FadeRunnable reads and writes the package-private fields startTime, volume,
 * fadingIn and player. A Handler built with no arguments binds to the Looper of the thread that
 * constructs the fader.
 */
package com.pelvivio.aps.pbk.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;

public final class VolumeFader
{
    public Handler handler;

    public Runnable fadeTask;

    MediaPlayer player;

    long startTime;
    float volume;
    boolean fadingIn;

    public VolumeFader()
    {
        handler = new Handler();
        startTime = 0;
        volume = 1.0f;
        fadingIn = false;
        player = null;
        fadeTask = new FadeRunnable(this);
    }

    public VolumeFader(MediaPlayer mediaPlayer)
    {
        handler = new Handler();
        startTime = 0;
        volume = 1.0f;
        fadingIn = false;
        fadeTask = new FadeRunnable(this);
        player = mediaPlayer;
    }

    public void startFade(boolean fadeIn)
    {
        // Cancel current running fader
        handler.removeCallbacks(fadeTask);

        // Start new fade
        fadingIn = fadeIn;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(fadeTask, 20L);
    }
}
