/*
 * Shows the log tab: a list filled by LogListAdapter, a background image taken from the current
 * trainer, and a loaded ad view. The activity observes the application. A trainer change redraws
 * the background, and a plan or workout change refreshes the list.
 */
package com.pelvivio.aps.pbk.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.training.Trainer;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.DateFormat;
import java.util.Observable;
import java.util.Observer;

public class TabLogActivity extends C25kBaseActivity implements Observer {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final C25kAndroidApplication app = (C25kAndroidApplication)getApplication();
        
        // Registered here and removed in onDestroy, so notifications arrive for the activity's
        // whole life.
        app.addObserver(this);
        
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        
        setContentView(R.layout.tab_log_layout);

        adView = new AdView(this, AdSize.b, getString(R.string.admob_publisher_id) );
        ((ViewGroup)findViewById(R.id.linearLayoutAdContainer)).addView(adView);

        final ListView lv = (ListView)findViewById(R.id.listViewNotebook);
        // The adapter serves as both the data source and the item click handler.
        logAdapter = new LogListAdapter(this, this);
        lv.setAdapter(logAdapter);
        lv.setOnItemClickListener(logAdapter);
        
        refreshBackground();
        
        AdRequest request = new AdRequest();
        request.a(AdRequest.a);
        adView.loadAd(request);
    }
    
    @Override
    public void onDestroy() {
        if( adView != null )
            adView.a();
        ((C25kAndroidApplication)getApplication()).removeObserver(this);
        
        super.onDestroy();
    }
    
	/**
	 * Compares with data.equals, so a null notification would throw. Values other than these three
	 * are ignored.
	 */
	public void update(final Observable observable, final Object data) {
		if( data.equals( "settings_trainer" ) )
			refreshBackground();
		else if( data.equals( "settings_training_plan" ) || data.equals( "workout" ) ) {
			logAdapter.notifyDataSetChanged();
		}
	}

    /**
     * Needs a non-null trainer from the application and a resource for "drawable/background" in
     * that trainer.
     */
    private void refreshBackground() {
        final C25kAndroidApplication app = (C25kAndroidApplication)getApplication();
        final Trainer trainer = app.getTrainer();
        final ImageView iv = (ImageView) findViewById(R.id.imageViewLogBackground);
        iv.setImageResource( trainer.getResourceId("drawable/background") );
    }

    private AdView adView;
	private LogListAdapter logAdapter;
    DateFormat dateFormat;
    
}
