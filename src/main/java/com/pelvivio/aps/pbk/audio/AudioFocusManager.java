/*
 * Tracks two levels of audio focus on the music stream, a transient ducking request (mode 1) and a
 * full request (mode 2), with this object as the single listener registered with AudioManager. Two
 * flags record which levels are held, so repeat requests are skipped and focus is abandoned only
 * once neither level is held. Focus changes from the system are forwarded to C25kBackgroundService
 * as an "AUDIO_FOCUS_CHANGED" extra.
 */
package com.pelvivio.aps.pbk.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.pelvivio.aps.pbk.services.C25kBackgroundService;

import junit.framework.Assert;

public final class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener
{
    private Context context;
    private AudioManager audioManager;
    private boolean exclusiveFocus;
    private boolean duckFocus;

    public AudioFocusManager(final Context context)
    {
        this.exclusiveFocus = false;
        this.duckFocus = false;
        this.context = context;
        this.audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    // mode 1 requests ducking focus, mode 2 requests exclusive focus
    public boolean requestFocus(final int mode)
    {
        boolean result = true;
        if (1 == mode)
        {
            // Ducking is requested only when no focus is held. If full focus is already held the
            // call returns true without asking, so after a granted requestFocus(2),
            // requestFocus(1) returns true and duckFocus stays false.
            if (!this.duckFocus && !this.exclusiveFocus)
            {
                this.duckFocus =
                    (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK));
                result = this.duckFocus;
            }
        }
        else if (2 == mode)
        {
            // Full focus is requested even while ducking focus is held, and it is skipped only if
            // full focus is already held.
            if (!this.exclusiveFocus)
            {
                this.exclusiveFocus =
                    (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN));
                result = this.exclusiveFocus;
            }
        }
        else
        {
            // Any mode other than 1 or 2 is refused with false.
            result = false;
        }
        return result;
    }

    public boolean abandonFocus(final int mode)
    {
        boolean result = false;
        if (1 == mode)
        {
            this.duckFocus = false;
        }
        else if (2 == mode)
        {
            this.exclusiveFocus = false;
        }
        else
        {
            return result;
        }
        
        // Focus is given back only when both flags are clear. For example, with both held,
        // abandonFocus(1) clears ducking, keeps focus and returns true.
        if (this.duckFocus || this.exclusiveFocus)
        {
            result = true;
        }
        else
        {
            result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.abandonAudioFocus(this));
        }
        
        return result;
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        final Intent backgroundServiceIntent = new Intent(this.context, C25kBackgroundService.class);
        backgroundServiceIntent.putExtra("AUDIO_FOCUS_CHANGED", focusChange);
        ComponentName result = this.context.startService(backgroundServiceIntent);
        // Throws an assertion failure if startService returns null.
        Assert.assertNotNull("Cannot run background service", result);
    }
}
