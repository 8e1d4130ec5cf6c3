/*
 * Broadcast receiver that pauses the background service's media player when Android reports that
 * audio output is becoming noisy, for example when headphones are unplugged. It reads and changes
 * the service's playback fields directly, so it must be built with a live service instance.
 */
package com.pelvivio.aps.pbk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

final class AudioNoisyReceiver extends BroadcastReceiver {
	final C25kBackgroundService service;

	AudioNoisyReceiver(C25kBackgroundService backgroundService) {
		service = backgroundService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
	    Log.i("C25kBackgroundService", "Received intent (Action=" + intent.getAction() + ")");
	    // Pause playback when the audio output is about to become noisy
	    if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
	        // Acts only when the player is ready and no track is busy. In any other state the
	        // broadcast is logged and otherwise ignored.
	        if (service.playbackReady && !service.trackBusy) {
	            if (service.audioFocus != null) {
	                // Audio focus is given up before the player is paused, and only when a focus
	                // helper exists.
	                service.audioFocus.abandonFocus(2);
	            }
	            C25kBackgroundService.pauseForNoisyOutput(service);
	            service.mediaPlayer.pause();
	            service.notifyPlayerPaused();
	        }
	    }
	}
}
