package com.pelvivio.aps.pbk.audio;

import android.os.SystemClock;

final class FadeRunnable implements Runnable
{
    final VolumeFader fader;

    FadeRunnable(final VolumeFader volumeFader)
    {
        fader = volumeFader;
    }

    @Override
    public void run()
    {
        // Update volume
        final long elapsedTime =  SystemClock.elapsedRealtime() - fader.startTime;
        // A fade in ends at 1.0 and a fade out ends at 0.8, not at silence.
        final boolean isFinished = (elapsedTime >= 500L);
        if (isFinished)
        {
            // Finish it off by making sure volume is correct
            fader.volume = (fader.fadingIn) ? 1.0f : 0.8f;
        }
        else
        {
            // Set next timer
            fader.handler.postDelayed(fader.fadeTask, 20L);

            // Update to correct volume (fades between 0.8 and 1.0 over 500 ms)
            final float absVolume = elapsedTime * 0.2f / 500.0f;
            // At 250 ms, absVolume = 250 * 0.2 / 500 = 0.1, giving 0.9 in either direction.
            fader.volume = (fader.fadingIn) ? (absVolume + 0.8f) : (1.0f - absVolume);
        }

        // Update player volume
        if (null != fader.player)
        {
            // Map the fade level onto a logarithmic volume curve
            final float realVolume = (float) Math.pow(10.0, fader.volume * 5.0F) / 100000.0F;
            // Level 1.0 gives 10^5 / 10^5 = 1.0 gain, 0.9 gives about 0.316, and 0.8 gives 0.1.
            fader.player.setVolume(realVolume, realVolume);
        }
    }
}
