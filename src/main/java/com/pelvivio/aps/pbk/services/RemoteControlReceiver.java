/*
 * Turns media-button broadcasts into numeric player commands and sends them to the background
 * service through startService, using the EXTRA_PLAYER_COMMAND extra. A key is remembered on its
 * down event and acted on at the matching up event. A headset-hook press held until its tenth
 * repeat sends its command at once instead. Both fields are static, so the duplicate filter and
 * the pending key are shared by every receiver instance and kept between broadcasts.
 */
package com.pelvivio.aps.pbk.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import junit.framework.Assert;

public class RemoteControlReceiver extends BroadcastReceiver {
    /**
     * Key code of the down event that is waiting for its up event. 0 means nothing is pending, so
     * an up event without a matching down sends nothing.
     */
    private static int pendingKeyCode = 0;
    /**
     * Event time of the newest media-button event handled. Any event with an equal or older time
     * is dropped.
     */
    private static long lastEventTime = 0;
    
    private static void sendPlayerCommand(Context context, int cmd) {
        String tag = "RemoteControlReceiver";
        
        Log.i(tag, "sendPlayerCommandToService cmd=" + cmd);

        Intent intent = new Intent(context, C25kBackgroundService.class);
        intent.putExtra("EXTRA_PLAYER_COMMAND", cmd);
        ComponentName serviceName = context.startService(intent);
        // startService returns null when the service cannot be found, and the assertion then
        // throws, so a failed start raises an error instead of losing the command without notice.
        Assert.assertNotNull("Cannot run background service", serviceName);
    }
    
	@Override
    public void onReceive(Context context, Intent intent) {
        String tag = "RemoteControlReceiver";
        
        Log.i(tag, "Received intent=" + intent.toString());
        
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent ke = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (ke != null) {
                // Ignore events that are not newer than the last one handled
                if (ke.getEventTime() <= lastEventTime) {
                    Log.e(tag, "Skipping outdated media button event");
                } else {
                    // This is recorded before the action is inspected, so a down event and its up
                    // event must carry strictly increasing times for both to be processed.
                    lastEventTime = ke.getEventTime();
                    
                    if (ke.getAction() == KeyEvent.ACTION_DOWN)  {
                        // Remember the key and act on the matching up event, unless it keeps repeating
                        if (ke.getRepeatCount() > 10) { 
                            // Past 10 repeats the pending key is cleared, so the release sends
                            // nothing. For example, the headset hook sends 4 at repeat 10, repeat
                            // 11 clears the key, and releasing it does not also send 10.
                            pendingKeyCode = 0;
                        } else {
                            pendingKeyCode = ke.getKeyCode();
                            // Fires only on exactly the tenth repeat, so a long hold sends command
                            // 4 once, not once per repeat.
                            if ((KeyEvent.KEYCODE_HEADSETHOOK == ke.getKeyCode()) && (ke.getRepeatCount() == 10)) {
                                // Long press of the headset button
                                sendPlayerCommand(context, 4);
                            }
                        }
                    } else if (ke.getAction() == KeyEvent.ACTION_UP) {
                        // An up event for a different key than the pending one is ignored.
                        if (pendingKeyCode == ke.getKeyCode()) {
                            // Handle each press only once
                            pendingKeyCode = 0;
                            
                            // Play/pause and headset hook share command 10. Previous sends 3, and
                            // next sends 4, the same command as a long headset press.
                            if ((KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == ke.getKeyCode()) || (KeyEvent.KEYCODE_HEADSETHOOK == ke.getKeyCode())) {
                                sendPlayerCommand(context, 10);
                            } else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == ke.getKeyCode()) {
                                sendPlayerCommand(context, 3);
                            } else if (KeyEvent.KEYCODE_MEDIA_NEXT == ke.getKeyCode()) {
                                sendPlayerCommand(context, 4);
                            }
                        }
                    }
                }
            }
        }
    }

}
