package com.pelvivio.aps.pbk.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * TrainingProgram activity to handle selection and display current training program
 */
public class TabSelectTrainingPlan extends C25kBaseActivity implements Observer {
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_select_training_plan);

        // The three arrays are matched by index and must have equal lengths. loadPlans iterates
        // over planNames and selectCurrentPlan iterates over planIds.
        planNames = getResources().getStringArray(R.array.training_plans_name);
        planLocks = getResources().getStringArray(R.array.training_plans_lock);
        planIds   = getResources().getStringArray(R.array.training_plans_id);
        
        planListView = (ListView) findViewById(R.id.listViewTrainingPlans);
        planAdapter = new TrainingPlanListAdapter(this);
        planListView.setAdapter(planAdapter);
        planListView.setOnItemClickListener(planAdapter);

        final C25kAndroidApplication app = (C25kAndroidApplication)getApplication();
        app.addObserver(this);
        
        loadPlans();
    }
    
    @Override
    public void onDestroy() {
        final C25kAndroidApplication app = (C25kAndroidApplication)getApplication();
        app.removeObserver(this);
        
        super.onDestroy();
    }

    /**
	 * Data changed in the observed application 
	 */
	public void update(final Observable observable, final Object data) {
		// Reloads when the plan setting changes or when either of these two keys is reported,
		// since those can change which plans are unlocked.
		if( data.equals( "settings_training_plan" ) ||
			data.equals( "xian_software_park_2013" ) ||
			data.equals( "xian_telecom_2013" ) ) {
			loadPlans();
		}
	}
	
	private void loadPlans() {
        // The list is cleared first so that repeated loads do not add duplicates.
        availablePlans.clear();
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Add all unlocked plans to the availablePlans list which is the data used to populate the list.
        final int planCount = planNames.length;
        for( int i = 0; i < planCount; i++ ) {
        	// Determine the lock status for the current plan
            boolean unlocked = true;
            try {
            	// An empty lock key means always unlocked. Otherwise the boolean stored under that
            	// key decides, and an unset key counts as locked. If reading throws
            	// NullPointerException or ClassCastException (for example a non-boolean stored
            	// under the key), the plan stays unlocked.
            	unlocked = "".equals( planLocks[i] ) || sp.getBoolean( planLocks[i], false );
            }
            catch( final NullPointerException e ) { }
            catch( final ClassCastException e ) { }
            
            if( unlocked )
            	availablePlans.add( new TrainingPlanItem(planIds[i], planNames[i]) );
        }
        
		selectCurrentPlan();
    }
    
    private void selectCurrentPlan() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final int planCount = planIds.length;
        boolean unlocked;
        for( int i = 0; i < planCount; i++ ) {
        	// Determine the lock status for the current plan
            unlocked = true;
            try {
            	// Unlike loadPlans, an unset lock key counts as unlocked here, so a plan missing
            	// from availablePlans can still become the selected id.
            	unlocked = "".equals( planLocks[i] ) || sp.getBoolean( planLocks[i], true );
            }
            catch( final NullPointerException e ) { }
            catch( final ClassCastException e ) { }
            
            	// If several ids match, the last one wins. If none match, selectedPlanId keeps its
            	// previous value, which is null before the first match.
            	if( unlocked && planIds[i].equals( sp.getString( "settings_training_plan", getString(R.string.default_training_plan_id) ) ) )
                selectedPlanId = planIds[i];
        }
    	
        // Force an update of the listView since the dataset did not change;
        // But if was just the selection has been changed
        planAdapter.notifyDataSetChanged(); // should fire dataSetObserver
	}

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if( resultCode == RESULT_OK ) {
        	// After a successful result, the selection is reread and a MainActivity parent
        	// switches back to its first tab.
        	selectCurrentPlan();
            final Activity parent = getParent();
            if( parent != null )
            	if( parent instanceof MainActivity )
            		((MainActivity)parent).getTabHost().setCurrentTab(0);  // back to tab 1
        }
    }

    private ListView planListView;
    private String[] planNames;
    private String[] planLocks;
    private String[] planIds;
    private TrainingPlanListAdapter planAdapter;
    String selectedPlanId;
    List availablePlans = new ArrayList();
    
}
