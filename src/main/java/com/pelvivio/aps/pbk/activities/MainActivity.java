/*
 * Builds a four-tab home screen: three tabs host activities through intents, and the fourth opens
 * the settings screen instead of showing content. onCreate adds the tabs, picks the start tab from
 * the launch intent, then registers this activity as tab-change listener and restyles every tab
 * view. onTabChanged remembers the last real tab so it can switch back after Settings is launched.
 * onResume sends the user to personal-info entry and finishes this screen until that data is
 * marked as stored, and onStart/onStop bracket an analytics session.
 */
package com.pelvivio.aps.pbk.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.pelvivio.aps.app.R;
import com.flurry.android.FlurryAgent;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener {
  private String lastTabTag;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A 32-bit window format with dithering lets gradient drawables render without visible colour
    // banding.
    this.getWindow().setFormat(PixelFormat.RGBA_8888);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
    this.setContentView(R.layout.main_layout);

    final Resources res = this.getResources(); // Resource object to get Drawables
    TabHost tabHost = getTabHost();

    // Tab for Workout
    Intent intent = new Intent().setClass(this, TabWorkoutActivity.class);
    tabHost.addTab(tabHost.newTabSpec("tabWorkout")
        .setIndicator(getString(R.string.tab_workout), res.getDrawable(R.drawable.ic_tab_workout))
        .setContent(intent));

    // Tab for Log activity
    intent = new Intent().setClass(this, TabLogActivity.class);
    tabHost.addTab(

    tabHost.newTabSpec("tabLog")
        .setIndicator(getString(R.string.tab_log), res.getDrawable(R.drawable.ic_tab_log))
        .setContent(intent));

    // Tab for Training Plans
    intent = new Intent().setClass(this, TabSelectTrainingPlan.class);
    tabHost.addTab(
        tabHost.newTabSpec("tabTrainingPlans")
        .setIndicator(getString(R.string.tab_training_plans),
        res.getDrawable(R.drawable.ic_tab_training_plans)).setContent(intent));

    // Tab for Settings, which opens SettingsActivity when selected
    tabHost.addTab(tabHost.newTabSpec("tabSettings")
        .setIndicator(getString(R.string.tab_settings), res.getDrawable(R.drawable.ic_tab_settings))
        .setContent(new EmptyTabContentFactory(this)));

    // getIntExtra falls back to 0 when the extra is absent, so a plain launch opens the workout
    // tab, while SELECT_TAB=2 would open training plans.
    Intent startIntent = getIntent();
    if (startIntent != null) {
      tabHost.setCurrentTab(startIntent.getIntExtra("SELECT_TAB", 0));
    } else {
      tabHost.setCurrentTab(0);
    }

    // Registered only after the initial tab is set, so the start selection never reaches
    // onTabChanged; lastTabTag therefore stays null until the user switches tabs.
    tabHost.setOnTabChangedListener(MainActivity.this);
    MainActivity.styleTabs(tabHost.getTabWidget());

    // Hardware volume keys then adjust the music stream used for playback, not the ringer.
    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
  } // onCreate ends

  private static void styleTabs(TabWidget tabWidget) {
    for (int childIndex = 0; childIndex < tabWidget.getChildCount(); childIndex++) {
      View tabView = tabWidget.getChildAt(childIndex);
      tabView.setBackgroundResource(R.drawable.tab_background_selector);

      // remove the margins of the tab view
      // this makes the background image cover the whole tab
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
      layoutParams.setMargins(0, 0, 0, 0);
      tabView.setLayoutParams(layoutParams);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }

  @Override
  public void onTabChanged(String tag) {
    // After launching Settings, switching to another tab fires onTabChanged again with that tag,
    // which records it; with no tab recorded yet it falls back to tab 0.
    if ("tabSettings".equals(tag)) {
      Intent i = new Intent().setClass(this, SettingsActivity.class);
      startActivity(i);
      if (lastTabTag == null) {
        getTabHost().setCurrentTab(0);
      } else {
        getTabHost().setCurrentTabByTag(lastTabTag);
      }
    } else {
      lastTabTag = tag;
    }
  }
  
  @Override
  protected void onResume()
  {
    // Until PersonInfoActivity has saved "set_personlinfo" as true, every resume redirects there
    // and finishes this activity; super.onResume still runs afterwards, as Android requires.
    SharedPreferences myPrefs =
    this.getSharedPreferences("personal_info_pref", MODE_PRIVATE);
    if ( !myPrefs.getBoolean("set_personlinfo", false) )
    {
      Intent personInfoIntent=new Intent(this,PersonInfoActivity.class);
      startActivity(personInfoIntent);
      this.finish();
    }
    super.onResume();
  }
  
}
