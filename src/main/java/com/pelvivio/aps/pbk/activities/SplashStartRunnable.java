/*
 * Runnable that creates a SplashLoadTask, stores it in the activity's loadTask field and starts it
 * with no parameters.
 */
package com.pelvivio.aps.pbk.activities;

final class SplashStartRunnable implements Runnable {


	SplashStartRunnable(SplashActivity splashActivity) {
        activity = splashActivity;
	}

    public final void run() {
        activity.loadTask = new SplashLoadTask(activity, (byte)0);
        activity.loadTask.execute(new Void[0]);
    }


    final SplashActivity activity;

}
