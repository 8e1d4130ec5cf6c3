/*
 * Carries one track's id, file URI and display title from a PlaylistSongs. getAlbumArtUri builds a
 * content URI string from the stored id, so id 42 gives ".../media/42/albumart".
 */
package com.pelvivio.aps.pbk.audio;

import android.net.Uri;

public final class Song
{
    private long songId;
    public String title;
    public Uri uri;
    final PlaylistSongs playlistSongs;

    public Song(PlaylistSongs playlistSongs, long id, Uri uri, String title)
    {
        this.playlistSongs = playlistSongs;
        this.songId = id;
        this.title = title;
        this.uri = uri;
    }

    public String getAlbumArtUri()
    {
        return "content://media/external/audio/media/" + this.songId + "/albumart";
    }

}
