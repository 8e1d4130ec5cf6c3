/*
 * Background step of the splash screen. doInBackground sleeps off whatever remains of a 1400 ms
 * minimum display time, measured from SplashActivity.startTime. onPostExecute then runs on the UI
 * thread, picks the next screen and finishes the splash. A running workout in
 * C25kBackgroundService skips the wait and goes straight to WorkoutActivity, flagged as started
 * from the service. Otherwise the eula flag in login_pref chooses between EULAActivity and
 * MainActivity.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.pelvivio.aps.pbk.services.C25kBackgroundService;

final class SplashLoadTask extends AsyncTask {

	private SplashLoadTask(SplashActivity splashActivity) {
        super();
        activity = splashActivity;
    }

	protected final Object doInBackground(Object[] params) {
		return waitMinimumSplash();
	}

    protected final void onPostExecute(Object that) {
    	
		Boolean finished = (Boolean)that;
		super.onPostExecute( finished );

		// true means the splash wait completed and we can move on to the next screen
		if( finished.booleanValue() ) {
			
			SharedPreferences sharedpreferences = activity.getSharedPreferences("login_pref", 0);

            Intent intent;
            if(!C25kBackgroundService.isWorkoutRunning ())
            {
                boolean eulaAccepted = sharedpreferences.getBoolean("eula", false);
                if(!(eulaAccepted))
                    intent = new Intent(activity, EULAActivity.class);
                else
                    intent = new Intent(activity, MainActivity.class);
            } else
            {
                intent = new Intent(activity, WorkoutActivity.class);
                intent.putExtra("START_FROM_SERVICE", true);
            }
            activity.startActivity(intent);
            activity.finish();
		}


    }

    protected final void onPreExecute() {
    	super.onPreExecute();
    }

    
    private Boolean waitMinimumSplash() {
    	
    	boolean completed = true;
        long elapsed = SystemClock.elapsedRealtime() - activity.startTime;
        // Example: if the splash started 500 ms ago, elapsed is 500 and the thread sleeps 900 ms.
        // At 1400 ms or more, or with a workout running, there is no sleep.
        if(elapsed < 1400L && !C25kBackgroundService.isWorkoutRunning())
            try
            {
                Thread.sleep(1400L - elapsed);
            }
            catch(InterruptedException interruptedexception)
            {
                // An interrupted sleep returns false, and onPostExecute then neither navigates nor
                // finishes the splash.
                completed = false;
            }
        return Boolean.valueOf(completed);    	
    }


    final SplashActivity activity;
    
    
    /**
     * The byte argument is ignored; this package-visible constructor is how SplashStartRunnable
     * creates the task, because the one-argument constructor is private.
     */
    SplashLoadTask(SplashActivity splashActivity, byte marker) {
        this( splashActivity );
    }

}
