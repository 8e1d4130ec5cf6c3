/*
 * Lets a player report that its MediaPlayer was recreated or that playback ended.
 */
package com.pelvivio.aps.pbk.audio;

public interface PlayerCallback
{
    public void onPlayerReset();

    public void onPlaybackFinished();
}
