/*
 * Lists all playlists with one adapter that both supplies the rows and handles item clicks. A
 * PlaylistManager is opened in onResume and closed in onPause, so it exists only while the screen
 * is in the foreground; onPause relies on onResume having run first.
 */
package com.pelvivio.aps.pbk.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.audio.PlaylistManager;

public class PlaylistActivity extends C25kBaseActivity {

  PlaylistManager playlistStore;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    playlistStore = null;
    this.setResult(-2);
    this.setContentView(R.layout.playlist_layout);
    ListView lv= (ListView)findViewById(R.id.listViewAllPlaylists);
    final PlaylistAdapter playlistAdapter=new PlaylistAdapter(this,this);
    lv.setAdapter(playlistAdapter);
    lv.setOnItemClickListener(playlistAdapter);
  }

  @Override
  protected void onResume() {
    playlistStore = new PlaylistManager(this);
    super.onResume();
  }

  @Override
  protected void onPause() {
    playlistStore.close();
    playlistStore = null;
    super.onPause();
  }


}
