/*
 * Image view that shows a GPS quality icon for a numeric status. Status 0 hides the view, and 1, 2
 * and 3 show the bad, fair and good images. setStatus changes the view only when the value differs
 * from the stored one.
 */
package com.pelvivio.aps.pbk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pelvivio.aps.app.R;

/**
 * Shows image according to received GPS status
 *
 */
public class GpsStatusView extends ImageView {

	private int status;

	public GpsStatusView(Context context) {
		super(context);
		initStatus();
	}

	public GpsStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStatus();
	}

	public GpsStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStatus();
	}
	
	private void initStatus() {
		// Seeding -1 makes the following setStatus(0) count as a change, so the view starts out
		// invisible.
		status = -1;
		setStatus(0);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		if (status != this.status) {
			this.status = status;
			// Status 0 means no GPS status to show
			setVisibility(this.status == 0 ?
					View.INVISIBLE : View.VISIBLE);
			switch (this.status) {
			case 1:
				setImageResource(R.drawable.gps_bad);
				break;
			case 2:
				setImageResource(R.drawable.gps_fair);
				break;
			case 3:
				setImageResource(R.drawable.gps_good);
				break;
			// Any other non-zero value makes the view visible but keeps whichever image was set
			// before.
			default:
				break;
			}
		}
	}

}
