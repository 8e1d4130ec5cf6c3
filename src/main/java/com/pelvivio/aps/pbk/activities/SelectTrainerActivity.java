/*
 * Shows the trainer list through an adapter that also handles item clicks, and on opening plays a
 * voice track picked from the first locked trainer in a newly created TrainerList. The
 * application's shared sound player carries that playback, and onPause stops it so audio does not
 * continue once the screen leaves the foreground.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.training.Trainer;
import com.pelvivio.aps.pbk.training.TrainerList;

public class SelectTrainerActivity extends C25kBaseActivity {

  // list of trainers
  TrainerList trainerStore;
  private int trainerId;
  private String trainerSetting;
  private TrainerListAdapter trainerAdapter;
  private int selectedTrainer;
  

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.select_trainer_layout);
   
    this.trainerStore = new TrainerList(this);
    
    ListView lv= (ListView)findViewById(R.id.listViewSelectTrainer);
	this.trainerAdapter= new TrainerListAdapter(this);
	lv.setAdapter(this.trainerAdapter);
	lv.setOnItemClickListener(this.trainerAdapter);

	C25kAndroidApplication app = (C25kAndroidApplication) this.getApplication();
	// The current trainer's index comes from the application object, not from the stored
	// "settings_trainer" preference.
	this.trainerId = app.getTrainer().index;
	SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	prefs.getString("settings_trainer", this.getResources().getString(R.string.default_trainer_id));
	this.selectedTrainer = -1;
	this.trainerSetting = new String();
	int voiceTrack = 9;
	
	Trainer trainer = this.trainerStore.getLockedTrainer(0);

	app.getSound().playFromResource(this, trainer.pickVoiceTrack(voiceTrack));
  }

  @Override
  protected void onPause() {	  
	  ((C25kAndroidApplication)this.getApplication()).getSound().stop();
    super.onPause();

  }
  
}
