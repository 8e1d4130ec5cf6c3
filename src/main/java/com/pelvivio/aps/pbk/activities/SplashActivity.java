/*
 * Shows the splash layout, records the start time from elapsedRealtime, and posts
 * SplashStartRunnable so it runs after onCreate returns. onDestroy cancels loadTask if one was
 * assigned.
 */
package com.pelvivio.aps.pbk.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.pelvivio.aps.app.R;

public class SplashActivity extends C25kBaseActivity {

	private final static String TAG = SplashActivity.class.getSimpleName();
	
	private Handler handler;
	
	long startTime;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        startTime = SystemClock.elapsedRealtime();
        handler = new Handler();
        handler.post(new SplashStartRunnable(this));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
        	loadTask.cancel(true);
        }
    }

    SplashLoadTask loadTask = null;
    

}
