/*
 * Opens a cursor over the device's playlists (id and name) on construction and builds a
 * PlaylistSongs for a given cursor position, where index -1 gives a list of all music. close
 * releases the cursor; after that the count is 0 and only index -1 still yields a list.
 */
package com.pelvivio.aps.pbk.audio;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.pelvivio.aps.app.R;

public final class PlaylistManager
{
    Context context;
    private Cursor cursor;

    public PlaylistManager(final Context context)
    {
        this.context = context;
        this.cursor = null;
        
        final Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        final String[] projection = { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME };
        // A null cursor from the query is treated everywhere as zero playlists.
        this.cursor = this.context.getContentResolver().query(uri, projection, null, null, null);
        
        final int count = this.getPlaylistCount();
        Log.i("PlaylistManager", "Number of playlists=" + count);
    }

    public void close()
    {
        if (null != this.cursor)
        {
            this.cursor.close();
            this.cursor = null;
        }
    }

    public int getPlaylistCount()
    {
        return (null == this.cursor) ? 0 : this.cursor.getCount();
    }

    public PlaylistSongs getPlaylist(final int index, final boolean shuffle)
    {
        PlaylistSongs result = null;
        // -1 is checked before the cursor, so the all-songs list is available even without a
        // playlist cursor.
        if (-1 == index)
        {
            // -1 stands for the list of all songs
            result =
                new PlaylistSongs(this, -1L, this.context.getResources().getString(
                    R.string.playlist_all), shuffle);
        }
        else if (null == this.cursor)
        {
            result = null;
        }
        else if (this.cursor.moveToPosition(index))
        {
            // Missing columns or an invalid cursor state give null instead of an exception.
            try
            {
                final long id = this.cursor.getLong(this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID));
                final String name =
                    this.cursor.getString(this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME));

                Log.i("PlaylistManager", "Found playlist " + name + " // " + id);
                result = new PlaylistSongs(this, id, name, shuffle);
            }
            catch (CursorIndexOutOfBoundsException ex)
            {
                result = null;
            }
            catch (IllegalArgumentException ex)
            {
                result = null;
            }
            catch (IllegalStateException ex)
            {
                result = null;
            }
        }
        else
        {
            result = null;
            Log.e("PlaylistManager", "Cannot find playlist at index " + index);
        }
        return result;
    }
}
