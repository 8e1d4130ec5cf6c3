/*
 * Shows one workout's recorded route on a Google map, with the workout chosen by
 * "EXTRA_WORKOUT_INDEX" (default 0). The layout depends on whether the application reports a valid
 * signature. Route segments from loadRoutes are fitted to the view and added as one legacy
 * polyline overlay each, and distance and average speed are shown in the preferred unit. A Flurry
 * analytics session runs from onStart to onStop.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.DistanceUnit;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.location.LegacyPolylineOverlay;
import com.pelvivio.aps.pbk.training.TrainingPlan;
import com.pelvivio.aps.pbk.training.Workout;
import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogMapActivity extends MapActivity {
    private Workout workout;
    private MapView mapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        final Intent intent = this.getIntent();
        final TrainingPlan trainingPlan = ((C25kAndroidApplication) this.getApplication()).getTrainingPlan();
        final int index = intent.getIntExtra("EXTRA_WORKOUT_INDEX", 0);
        this.workout = trainingPlan.getWorkout(index);

        final boolean isSignatureValid = ((C25kAndroidApplication) this.getApplication()).isSignatureValid();
        // The release layout is used when the signature is valid and the debug layout otherwise;
        // both are searched for mapview and textViewInfo, so both need those ids.
        final int contentView = isSignatureValid ? R.layout.log_map_release_layout : R.layout.log_map_debug_layout;

        setContentView(contentView);
        this.mapView = (MapView) this.findViewById(R.id.mapview);
        this.mapView.setBuiltInZoomControls(true);
        this.mapView.setSatellite(false);

        if (this.workout.routeData.hasRoute()) {
            final ArrayList routes = this.workout.routeData.loadRoutes();
            final List overlays = this.mapView.getOverlays();
            overlays.clear();

            // The view is fitted to all segments before the overlays are added, and each segment
            // becomes a separate overlay, so segments are drawn as separate lines rather than one
            // joined line.
            LegacyPolylineOverlay.fitViewToPoints(this.mapView, routes);
            final Iterator<ArrayList> iterator = routes.iterator();
            while (iterator.hasNext()) {
                final ArrayList<GeoPoint> route = iterator.next();

                final LegacyPolylineOverlay polylineOverlay = new LegacyPolylineOverlay(route);
                overlays.add(polylineOverlay);
            }

            // invalidate asks the map to redraw with the new overlays; the overlays are built only
            // once here, in onCreate.
            mapView.invalidate();

            final DistanceUnit defaultUnit = DistanceUnit.fromPreferences(this);
            final boolean isImperial = defaultUnit == DistanceUnit.imperial;
            final TextView infoTextView = (TextView) findViewById(R.id.textViewInfo);
            // unit 2 is imperial, unit 1 is metric
            final double distance = workout.getDistance(isImperial ? 2 : 1, true);
            final double avgSpeed = workout.getAverageSpeed(isImperial ? 2 : 1);
            infoTextView.setText(getString(isImperial ? R.string.format_map_gps_data_imperial
                    : R.string.format_map_gps_data_metric, (float) distance, (float) avgSpeed));
        }

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return this.workout.routeData.hasRoute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session key comes from resources, and the session is closed again by onEndSession in
        // onStop.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
