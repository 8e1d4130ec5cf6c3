/*
 * List adapter and row-click handler for PlaylistActivity's playlist picker. The list has one row
 * more than the store's playlist count, and row n shows store entry n-1. Each row shows a playlist
 * name and its song count; a click hands the matching index back to the caller and closes the
 * picker.
 */
package com.pelvivio.aps.pbk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TwoLineListItem;

import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.audio.PlaylistSongs;

final class PlaylistAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
	final PlaylistActivity activity;
	private Context context; 
	
	public PlaylistAdapter(PlaylistActivity playlistActivity, Context con) {
		this.activity = playlistActivity;
		this.context = con; 
	}
	
	@Override
	public final int getCount() {
		// A null store yields an empty list; otherwise, e.g., 3 playlists give 4 rows.
		return activity.playlistStore == null ? 0 : activity.playlistStore.getPlaylistCount() + 1;
	}

	@Override
	public final Object getItem(final int position) {
		return position;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		TwoLineListItem resultView = null;

		// Recycled rows are reused as they are and only their two text lines are rewritten, so
		// convertView must be one of this adapter's simple_list_item_2 rows.
		if (convertView != null) {
			resultView = (TwoLineListItem) convertView;
		} else {
			resultView = (TwoLineListItem) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		
		// Position 0 maps to index -1 of the playlist store
		final PlaylistSongs songs = activity.playlistStore.getPlaylist(position - 1, false);
		resultView.getText1().setText(songs.name);
		int songCount = songs.getSongCount();
		// Counts of zero or below use the no-song text, exactly one the singular text, and larger
		// counts the plural text with the number.
		if (songCount <= 0) {
			resultView.getText2().setText(activity.getResources().getString(R.string.playlist_no_song));
		} else if (songCount == 1) {
			resultView.getText2().setText(activity.getResources().getString(R.string.playlist_one_song, songCount));
		} else {
			resultView.getText2().setText(activity.getResources().getString(R.string.playlist_songs, songCount));
		}
		// Each getView call fetches its own PlaylistSongs and closes it once the name and count
		// have been read.
		songs.close();
		
		return resultView;
	}

	@Override
	public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
		final Intent intent = new Intent();
		activity.setResult(Activity.RESULT_OK, intent);
		// Tapping row n returns playlist index n-1, e.g. row 0 returns -1.
		intent.putExtra("EXTRA_RESULT_PLAYLIST_INDEX", position - 1);
		activity.finish();
	}
}
