/*
 * Plays short sound resources through one MediaPlayer on the music stream. playFromResource resets
 * the player, loads the resource, applies a squared volume and prepares synchronously; onPrepared
 * then starts playback, and onCompletion releases the player, so the next play creates a fresh
 * one. The playing flag marks an active clip, and the listener hears about player resets and the
 * end of playback.
 */
package com.pelvivio.aps.pbk.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public final class VoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
    public MediaPlayer player;
    /**
     * volatile so a change made on one thread is visible to reads on others.
     */
    public volatile boolean playing;
    public PlayerCallback listener;
    /**
     * Linear level, 100 by default, that playFromResource squares into the player volume.
     */
    private int volume;

    public VoicePlayer()
    {
        this.createPlayer();
        this.volume = 100;
    }

    public void setVolume(int volume)
    {
        this.volume = volume;
    }

    private void createPlayer()
    {
        // Does nothing while a player exists; otherwise it notifies onPlayerReset before building
        // the new player. The listener is still null inside the constructor, so no callback fires
        // there.
        if (null == this.player)
        {
            this.playing = false;
            if (null != this.listener)
            {
                this.listener.onPlayerReset();
            }
            this.player = new MediaPlayer();
            this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.player.setOnPreparedListener(this);
            this.player.setOnCompletionListener(this);
        }
    }

    public void release()
    {
        // onPlaybackFinished is called even when no player exists.
        if (null != this.listener)
        {
            this.listener.onPlaybackFinished();
        }

        if (null != this.player)
        {
            if (this.player.isPlaying())
            {
                this.player.stop();
            }
            this.player.release();
            this.player = null;
        }
        this.playing = false;
    }

    public void playFromResource(final Context context, int resId)
    {
        if (null == player)
        {
            this.createPlayer();
        }

        final AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
        if (null != afd)
        {
            try
            {
                this.playing = true;
                // reset returns the MediaPlayer to its idle state, the only state in which
                // setDataSource is accepted, whether the player is new or reused.
                this.player.reset();
                this.player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                // Squares the level for a gentler curve: volume 50 gives 2500 / 10000 = 0.25, and
                // volume 100 gives 1.0.
                final float realVolume = (this.volume * this.volume) / 10000.0F;
                this.player.setVolume(realVolume, realVolume);
                this.player.prepare();
            }
            catch (IllegalArgumentException ex)
            {
                Log.e("TrainerVoice", "playFromResource failed", ex);
            }
            catch (IllegalStateException ex)
            {
                Log.e("TrainerVoice", "playFromResource failed", ex);
            }
            catch (IOException ex)
            {
                Log.e("TrainerVoice", "playFromResource failed", ex);
            }
        }
    }

    public void stop()
    {
        if (null != this.player)
        {
            // Delegates to release, so the listener is notified and the player is discarded.
            this.release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        try
        {
            mp.start();
        }
        catch (IllegalStateException ex)
        {
            // If start fails, playing is cleared and the end of playback is reported, just as for
            // a normal finish.
            this.playing = false;
            if (null != this.listener)
            {
                this.listener.onPlaybackFinished();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        if (null != this.listener)
        {
            this.listener.onPlaybackFinished();
        }
        // The player is released and nulled after each clip, so the next playFromResource builds a
        // new one.
        this.player.release();
        this.player = null;
        this.playing = false;
    }
}
