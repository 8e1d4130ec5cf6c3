/*
 * Holds a cursor over the songs of one playlist, or over all music when the id is -1, opened in
 * the constructor and limited to rows marked as music, optionally in random order. getSongAtIndex
 * moves the cursor to a position and builds a Song whose title is prefixed with its position and
 * the song count. The owning PlaylistManager supplies the Context used for the queries, and close
 * releases the cursor.
 */
package com.pelvivio.aps.pbk.audio;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public final class PlaylistSongs
{
    public String name;
    /**
     * Only its Context is used, for the content-resolver queries.
     */
    final PlaylistManager playlistManager;
    private Cursor cursor;
    private long playlistId;
    private boolean shuffle;

    public PlaylistSongs(final PlaylistManager playlistManager, final long id, final String name, final boolean shuffle)
    {
        this.playlistManager = playlistManager;
        this.name = name;
        this.playlistId = id;
        this.cursor = null;
        this.shuffle = shuffle;
        // "RANDOM()" becomes the query's sort order, so the shuffled order is fixed when the
        // cursor is opened and stays the same for the life of this object.
        final String sortOrder = (this.shuffle) ? "RANDOM()" : null;

        // -1 stands for the list of all songs
        if (-1L == this.playlistId)
        {
            final Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            final String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE };
            this.cursor =
                this.playlistManager.context.getContentResolver().query(uri, projection,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, sortOrder);
        }
        else
        {
            final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", this.playlistId);
            final String[] projection =
                { MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.DATA,
                    MediaStore.Audio.Playlists.Members.TITLE };
            this.cursor =
                this.playlistManager.context.getContentResolver().query(uri, projection,
                    MediaStore.Audio.Playlists.Members.IS_MUSIC + " != 0", null, sortOrder);
        }
        
        final int count = getSongCount();
        Log.i("PlaylistManager", "Number of songs=" + count);
    }

    public void close()
    {
        if (null != this.cursor)
        {
            this.cursor.close();
            this.cursor = null;
        }
    }

    public int getSongCount()
    {
        return (null == this.cursor) ? 0 : this.cursor.getCount();
    }

    public Song getSongAtIndex(final int index)
    {
        Song result = null;
        // A closed or failed cursor gives null.
        if (null != this.cursor)
        {
            // An index outside 0..count-1 makes moveToPosition return false and yields null.
            if (this.cursor.moveToPosition(index))
            {
                try
                {
                    if (-1L == this.playlistId)
                    {
                        long id =
                            this.cursor.getLong(this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                        String uri =
                            this.cursor.getString(this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        String title =
                            this.cursor.getString(this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

                        Log.i("PlaylistManager", "Found song " + title + " // " + uri);
                        // Index 0 in a list of 12 songs titled "Run" gives the title "1/12 Run".
                        result = new Song(this, id, Uri.parse(uri), Integer.toString(index + 1) + "/" +
                            this.getSongCount() + " " + title);
                    }
                    else
                    {
                        long id =
                            this.cursor.getLong(this.cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID));
                        String uri =
                            this.cursor.getString(this.cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.DATA));
                        String title =
                            this.cursor.getString(this.cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.TITLE));

                        Log.i("PlaylistManager", "Found song " + title + " // " + uri);
                        result = new Song(this, id, Uri.parse(uri), Integer.toString(index + 1) + "/" +
                            this.getSongCount() + " " + title);
                    }
                }
                catch (CursorIndexOutOfBoundsException ex)
                {
                    result = null;
                    Log.e("PlaylistManager", "getSongAtIndex failed", ex);
                }
                catch (IllegalArgumentException ex)
                {
                    result = null;
                    Log.e("PlaylistManager", "getSongAtIndex failed", ex);
                }
                catch (IllegalStateException ex)
                {
                    result = null;
                    Log.e("PlaylistManager", "getSongAtIndex failed", ex);
                }
            }
        }
        return result;
    }

}
