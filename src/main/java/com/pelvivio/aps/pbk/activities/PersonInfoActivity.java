/*
 * Collects the user's height, weight, sex and, when the maps library is present, a region, and
 * stores them in preferences. onCreate builds the spinner value and label arrays, loads stored
 * values from "personal_info_pref" and preselects the widgets; the selection and check listeners
 * keep the height, weight, male and mainlandRegion fields current. The OK button persists these
 * fields together with the "set_personlinfo" flag that MainActivity.onResume checks, then opens
 * SettingsActivity or MainActivity depending on the "settings" launch extra. The back key leaves
 * without saving.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;

public class PersonInfoActivity extends C25kBaseActivity implements
    View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {
    
    private Spinner heightSpinner;
    private Spinner weightSpinner;
    private RadioGroup sexGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private RadioGroup regionGroup;
    private RadioButton mainlandButton;
    private RadioButton otherRegionButton;
    private Button okButton;
    //ArrayAdapter als spinner adapter nutzen
    private ArrayAdapter heightAdapter;
    private ArrayAdapter weightAdapter;
    
    /**
     * Index i of heightValues holds minHeight+i, so a spinner position converts to a height by
     * adding 100 and back by subtracting it.
     */
    private final int minHeight = 100;
    private final int minWeight = 30;
    /**
     * 151 entries cover heights 100 to 250; the label array must keep the same length because the
     * adapter shows labels while positions index the values.
     */
    private int [] heightValues = new int[151];
    private String [] heightLabels = new String[151];
    /**
     * 191 entries cover weights 30 to 220.
     */
    private int [] weightValues = new int[191];
    private String [] weightLabels = new String[191];
    
    /**
     * 0 means nothing stored or selected yet; onClick saves only when both values are positive.
     */
    private int height = 0;
    private int weight = 0;
    private boolean male = true;
    /**
     * True when opened from settings, so both OK and back return to SettingsActivity.
     */
    private boolean fromSettings = false;
    private boolean mainlandRegion = true;
    /**
     * Stays true when the region group is hidden, which stops onClick from writing a region.
     */
    private boolean regionHidden = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.personinfo_layout);
    
    // Get extra from create intent
    Bundle extras = getIntent().getExtras();
    
    if (extras != null)
    {
    	// A missing "settings" key reads as false.
    	this.fromSettings = extras.getBoolean("settings");
    }
    
    okButton = (Button) findViewById(R.id.pinfo_btn_ok);
    okButton.setOnClickListener(this);
    
    String heightUnit = this.getResources().getString(R.string.pinfo_height_units);

    // Example: i=0 gives value 100 and label "100" followed by the height unit string.
    for (int i=0; i < 151; i++){
    	this.heightValues[i] = this.minHeight+i;
    	this.heightLabels[i] = this.heightValues[i] + heightUnit;
    }
    
    
    String weightUnit = this.getResources().getString(R.string.pinfo_weight_units);
    
    for (int i=0; i < 191; i++){
    	this.weightValues[i] = this.minWeight+i;
    	this.weightLabels[i] = this.weightValues[i]+ weightUnit;
    }
    
    this.heightSpinner = (Spinner) findViewById(R.id.pinfo_height_spinner);
    this.weightSpinner = (Spinner) findViewById(R.id.pinfo_weight_spinner);
    
    SharedPreferences myPrefs =
    this.getSharedPreferences("personal_info_pref", MODE_PRIVATE);
    this.height = myPrefs.getInt("personal_height", 0);
    this.weight = myPrefs.getInt("personal_weight", 0);
    this.male = myPrefs.getBoolean("personal_sex", true);
    
    this.heightAdapter = new ArrayAdapter(this, R.layout.pinfospinner, this.heightLabels); 
    this.heightAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
    this.heightSpinner.setAdapter(this.heightAdapter);
    // A stored height of 175 selects position 75; with nothing stored, position 70 preselects 170.
    if ( this.height > 0 )
    {
        this.heightSpinner.setSelection(this.height-this.minHeight);
    }
    else
    {
    	this.heightSpinner.setSelection(70);
    }
    // Once laid out, the spinner reports its current selection to this listener, so height is
    // filled even when nothing was stored.
    this.heightSpinner.setOnItemSelectedListener(this);
    
    this.weightAdapter = new ArrayAdapter(this, R.layout.pinfospinner, this.weightLabels); 
    this.weightAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
    this.weightSpinner.setAdapter(this.weightAdapter);
    if ( this.weight > 0 )
    {
        this.weightSpinner.setSelection(this.weight-this.minWeight);
    }
    else
    {
    	// Position 30 preselects a weight of 60 when none is stored.
    	this.weightSpinner.setSelection(30);
    }
    this.weightSpinner.setOnItemSelectedListener(this);
    
    this.sexGroup = (RadioGroup)findViewById(R.id.pinfo_sex_rg);
    this.sexGroup.setOnCheckedChangeListener(this);
    this.maleButton = (RadioButton)findViewById(R.id.pinfo_male_rb);
    this.femaleButton = (RadioButton)findViewById(R.id.pinfo_female_rb);
    if (this.male){
    	this.maleButton.setChecked(true);
    	this.femaleButton.setChecked(false);
    }
    else{
    	this.maleButton.setChecked(false);
    	this.femaleButton.setChecked(true);
    }
    
    this.regionGroup = (RadioGroup)findViewById(R.id.pinfo_region_rg);
    this.regionGroup.setOnCheckedChangeListener(this);
    this.mainlandButton = (RadioButton)findViewById(R.id.pinfo_mainland_rb);
    this.otherRegionButton = (RadioButton)findViewById(R.id.pinfo_other_rb);
    // Without the maps library the region row is removed and regionHidden keeps its initial true
    // value.
    if ( !C25kAndroidApplication.hasMapsLibrary() )
    {
    	this.regionGroup.setVisibility(View.GONE);
    }
    else
    {
    	this.regionHidden = false;
        // preselect the stored region
        if("international".equals(C25kAndroidApplication.getInstance().getRegion())){
        	mainlandButton.setChecked(false);
        	otherRegionButton.setChecked(true);
        	mainlandRegion = false;
        }else{
        	mainlandButton.setChecked(true);
        	otherRegionButton.setChecked(false);
        	mainlandRegion = true;
        }
    }
    
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

@Override
public void onItemSelected(AdapterView parent, View v, int position, long id) 
{
	// Both spinners share this listener, so the view id decides which array the position indexes.
	switch (parent.getId()) {
    case R.id.pinfo_height_spinner:
        this.height = this.heightValues[position];
        break;        
    case R.id.pinfo_weight_spinner:
        this.weight = this.weightValues[position];
        break;
    default:
    	break;
	}
}

@Override
public void onNothingSelected(AdapterView parent) 
{
    // Do nothing.
}

@Override
public void onClick(View v)
{
	int id = v.getId();
	switch (id)
	{	
	case R.id.pinfo_btn_ok:
		// With either value missing, the click does nothing and the screen stays open.
		if((this.height >0) && (this.weight >0))
		{
		SharedPreferences myPrefs =
        this.getSharedPreferences("personal_info_pref", MODE_PRIVATE);

		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putInt("personal_height", this.height);
		editor.putInt("personal_weight", this.weight);
		editor.putBoolean("personal_sex", this.male);
		// This flag stops MainActivity.onResume from redirecting back here.
		editor.putBoolean("set_personlinfo", true);
		editor.commit();
		
		// save the region selection
		if ( !this.regionHidden )
		{
			
	        // The region goes to the default preference file under "settings_regions", separate
	        // from the personal-info file written above.
	        SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			editor = prefs.edit();
			editor.putString("settings_regions", this.mainlandRegion ? "mainland" : "international");
			editor.commit();
		}
		
		Intent i = null;
		
		
		if (this.fromSettings)
		{
			  i=new Intent(this,SettingsActivity.class);
		}
		else
		{
			i=new Intent(this,MainActivity.class);
		}
		startActivity(i);
		this.finish();

		break;
		}
	}
}

@Override
public void onCheckedChanged(RadioGroup group, int checkedId) {
	// Any checked button other than male counts as female; the region group likewise treats
	// anything but mainland as international.
	if (group.getId() == R.id.pinfo_sex_rg){
		switch (checkedId) {
		case R.id.pinfo_male_rb:
			this.male = true;
			break;
			
		default:
			this.male = false;
			break;
		}		
	}else if (group.getId() == R.id.pinfo_region_rg){
		switch (checkedId)
		{
		case R.id.pinfo_mainland_rb:
			this.mainlandRegion = true;
			break;
		
		default:
			mainlandRegion = false;
			break;
		}
	}
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event){
	
	  boolean handled = false;
	  switch (keyCode) {
	    case (KeyEvent.KEYCODE_BACK):

		  	// Back discards unsaved changes; from settings it reopens SettingsActivity first, and
		  	// the event is consumed so super never sees it, while other keys go to super.
		  	if (this.fromSettings)
			{
	    		Intent i=new Intent(this,SettingsActivity.class);
				startActivity(i);
			}
			this.finish();
		  	handled = true;
	    	break;
	    	
	    
	  }
	  
	  
	    if (handled) {
	      return handled;
	    } else {
	      return super.onKeyDown(keyCode, event);
	    }
}
}
