/*
 * Shows one workout's recorded GPS route on a Baidu map, with the workout taken from the
 * application's training plan by the "EXTRA_WORKOUT_INDEX" extra (default 0). onCreate initialises
 * the map manager, loads the route segments, fits the view to them and draws each segment as its
 * own polyline overlay, then shows distance and average speed in the user's preferred unit. The
 * map manager is stopped in onPause, restarted in onResume and destroyed with the activity. On
 * every resume after the first, the overlays are rebuilt from the stored segments.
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
import com.pelvivio.aps.pbk.location.PolylineOverlay;
import com.pelvivio.aps.pbk.training.TrainingPlan;
import com.pelvivio.aps.pbk.training.Workout;
import com.pelvivio.aps.pbk.views.BaiduMapView;
import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;

public class LogBaiduMapActivity extends C25kBaseActivity {
    private Workout workout;
    private BaiduMapView mapView;
    private BMapManager mapManager = null;
    /**
     * Route segments, each a list of points, kept so onResume can redraw them; stays null when the
     * workout has no route.
     */
    ArrayList routeLists = null;
    /**
     * Lets onResume skip the redraw on the resume that directly follows onCreate, because onCreate
     * has already drawn the overlays.
     */
    boolean firstResume = true;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map manager is created and initialised with the API key before the layout holding
        // the map view is inflated.
        mapManager = new BMapManager(this.getApplication());
        mapManager.init(this.getString(R.string.baidu_map_api_key), null);

        // A 32-bit window format with dithering reduces colour banding on the map and the route
        // lines.
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        final Intent intent = this.getIntent();
        final TrainingPlan trainingPlan = ((C25kAndroidApplication) this.getApplication()).getTrainingPlan();
        final int index = intent.getIntExtra("EXTRA_WORKOUT_INDEX", 0);
        this.workout = trainingPlan.getWorkout(index);

        setContentView(R.layout.log_baidu_map_layout);
        this.mapView = (BaiduMapView) this.findViewById(R.id.mapview);
        this.mapView.setBuiltInZoomControls(true);
        this.mapView.setSatellite(false);

        // load the route if available
        if (this.workout.routeData.hasRoute()) {
            final List overlays = this.mapView.getOverlays();
            // Clearing first leaves only this workout's polylines on the map.
            overlays.clear();

            this.routeLists = this.workout.routeData.loadBaiduRoutes();
            // The view is fitted to all segments together before any overlay is added.
            PolylineOverlay.fitViewToPoints(this.mapView, this.routeLists);

            for (ArrayList route : (ArrayList<ArrayList>) this.routeLists) {
                final PolylineOverlay polylineOverlay = new PolylineOverlay(route, this.mapView);
                polylineOverlay.render();
                overlays.add(polylineOverlay);
            }

            mapView.refresh();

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
    protected void onDestroy() {
        // The map view is torn down before its manager.
        this.mapView.destroy();
        if (mapManager != null) {
            mapManager.destroy();
            // Nulling the field makes the checks in onPause and onResume skip a destroyed manager.
            mapManager = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        this.mapView.onPause();
        if (mapManager != null) {
            mapManager.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.mapView.onResume();
        if (mapManager != null) {
            mapManager.start();
        }

        // On later resumes the overlays are cleared and rebuilt from routeLists; a workout without
        // a route leaves routeLists null and nothing is redrawn.
        if (!this.firstResume) {
            if (this.routeLists != null) {
                final List overlays = this.mapView.getOverlays();
                overlays.clear();
                for (ArrayList route : (ArrayList<ArrayList>) this.routeLists) {
                    final PolylineOverlay polylineOverlay = new PolylineOverlay(route, this.mapView);
                    polylineOverlay.render();
                    overlays.add(polylineOverlay);
                }
                mapView.refresh();
            }
        } else {
            this.firstResume = false;
        }
        super.onResume();
    }
}
