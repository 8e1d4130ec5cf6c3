/*
 * Shows the settings screen from the app_settings preference XML, gives each item its own click
 * listener object, and fills in summaries through refreshSummaries: once for every item in
 * onCreate, then per key whenever a shared preference changes between onResume and onPause. Weibo
 * binding state lives in the private weibo_verifier preference file (bindsina, token, expires_in,
 * name). onCreate reads it to restore the access token, fetchWeiboName adds the screen name, and
 * onComplete writes it after a login. It then restarts the activity so onCreate rebuilds the
 * screen as bound.
 */
package com.pelvivio.aps.pbk.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.Log;
import android.widget.Toast;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.DistanceUnit;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.services.C25kBackgroundService;
import com.pelvivio.aps.pbk.location.GpsLocationProvider;
import com.pelvivio.aps.pbk.training.Trainer;
import com.pelvivio.aps.pbk.training.TrainerList;
import com.pelvivio.aps.pbk.training.TrainingPlan;
import com.pelvivio.aps.pbk.training.TrainingPlanList;
import com.flurry.android.FlurryAgent;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own shared-preference listener, registered in onResume, and as the login listener
 * passed to authorize in showSwitchDialog.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, WeiboDialogListener {
	
	
	//是否绑定微博
	boolean weiboBound=false;
	//绑定的新浪微博帐号
	String weiboScreenName="";
	// 快速更新UI线程句柄
	final Handler handler = new Handler();
	// UI更新runnable
	final Runnable refreshRunnable =new SettingsRefreshRunnable(this);
	
	//更新微博管理项的标题，显示绑定的帐号名
	static void refreshWeiboTitle(SettingsActivity activity) {
		// The title becomes the weibo_manage label followed by the name in parentheses, so an
		// empty name ends in empty parentheses. A null from findPreference is not checked, so the
		// item must exist in the XML.
		activity.findPreference("weibo_manage")
				.setTitle(activity.getResources().getString(R.string.settings_weibo_manage) + "(" + activity.weiboScreenName + ")");
	}
	
	//获取绑定的新浪微博用户名，没有保存时从网络查询并保存
	static String fetchWeiboName(SettingsActivity activity) throws JSONException {
		// A name already cached in weibo_verifier is returned directly, so the lookups only happen
		// on the first call after binding.
		SharedPreferences sp=activity.getSharedPreferences("weibo_verifier", MODE_PRIVATE);
		String name=sp.getString("name", "");
		if(name.length()==0){
			Weibo weibo=Weibo.getInstance();
			// There are two requests in sequence: the uid from the first is sent as the uid
			// parameter of the second, whose screen_name is the result. A response without the
			// expected field throws JSONException before anything is cached.
			String uidUrl=Weibo.SERVER + "account/get_uid.json";
			WeiboParameters uidParams=new WeiboParameters();
			weibo.b();
			String uidJson=weibo.a(activity, uidUrl, uidParams, "GET");
			String uid=new JSONObject(uidJson).getString("uid");
			Log.i("SettingsActivity", "get weibo id " + uid);
			String userUrl=Weibo.SERVER + "users/show.json";
			WeiboParameters userParams=new WeiboParameters();
			userParams.add("uid", uid);
			weibo.b();
			String userJson=weibo.a(activity, userUrl, userParams, "GET");
			name=new JSONObject(userJson).getString("screen_name");
			Log.i("SettingsActivity", "get weibo name " + name);
			// Caching the name and marking the account bound lets later calls return at the
			// empty-name check with no request.
			SharedPreferences.Editor editor=sp.edit();
			editor.putBoolean("bindsina", true);
			editor.putString("name", name);
			editor.commit();
		}
		return name;
	}
	
	/**
	 * 处理各个菜单点击事件
	 * 调用的方法
	 * showUnbindDialog 显示解除微博绑定对话框，并控制解除绑定
	 * showClearDialog 显示删除日记对话框
	 * showResetDialog 显示恢复默认设置
	 * showSwitchDialog 显示重新绑定对话框，并控制绑定
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//检查是否绑定新浪微博，并创建微博的token，过期时间
		SharedPreferences sp=getSharedPreferences("weibo_verifier", MODE_PRIVATE);
		// Missing keys give false and empty strings. The access token is rebuilt only when
		// bindsina is true.
		weiboBound=sp.getBoolean("bindsina", false);
		String token=sp.getString("token", "");
		String expires_in=sp.getString("expires_in", "");
		if(weiboBound){
			AccessToken accessToken=new AccessToken(token, Weibo.i);
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);
		}
		
		//加载app_settings资源文件作为设置项的显示
		addPreferencesFromResource(R.xml.app_settings);
		
		//设置教练项目and点击事件
		final Preference trainer = findPreference( "settings_trainer" );
		// Only the trainer and feedback items are null-checked, so only they may be left out of
		// the XML. Every other key looked up here must exist, or setting its listener throws.
		if( trainer != null )
			trainer.setOnPreferenceClickListener( new TrainerSelectClickListener(this) );

		//设置个人信息点击事件
		final Preference personInfo = findPreference( "settings_personal_info" );
		personInfo.setOnPreferenceClickListener( new PersonInfoClickListener(this) );
		
		//设置清秋日记事件
		final Preference clear = findPreference( "settings_clear" );
		clear.setOnPreferenceClickListener( new SettingsPrimaryClickListener(this) );
		
		//设置恢复默认设置事件
		final Preference reset = findPreference( "settings_reset" );
		reset.setOnPreferenceClickListener( new SettingsSecondaryClickListener(this) );
		
		//异步查询新浪微博用户名
		if(weiboBound){
			// The screen name is looked up in a task instead of inline, and only when an account
			// is bound.
			WeiboNameTask task=new WeiboNameTask(this);
			task.execute("");
			
		}
		
		//微博绑定
         final Preference weiboBind = findPreference("weibo_switch");
         // When unbound, the title switches to the bind label. When bound, the XML title is kept.
         weiboBind.setOnPreferenceClickListener(new SettingsTertiaryClickListener(this));
         if (! weiboBound) {
        	 weiboBind.setTitle(R.string.settings_weibo_bind);
         }
         //微博解绑定
         final Preference weiboUnbind =findPreference("weibo_unbind");
         //设置动作事件监听器
         weiboUnbind.setOnPreferenceClickListener(new SettingsQuaternaryClickListener(this));
         // Unbinding is offered only while an account is bound.
         if (! weiboBound) {
        	 //微博没有绑定设置不能使用
        	 weiboUnbind.setEnabled(false);
         }
         //点击关于事件
		final Preference about = findPreference( "settings_about" );
		about.setOnPreferenceClickListener( new AboutPageClickListener(this) );
		
		//	点击法律事件
		final Preference legal = findPreference( "settings_legal" );
		legal.setOnPreferenceClickListener( new LegalPageClickListener(this) );
		
		final Preference feedback = findPreference( "settings_feedback" );
		if( feedback != null )
			feedback.setOnPreferenceClickListener( new FeedbackEmailListener(this) );
		
		//初始化界面概要(传入参数：null ，true) 
		refreshSummaries( null, true );
		
		//音量键控制媒体音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//判断手机里是否有Google地图类库
		//没有则把地区选项设为默认值，并去掉该选项
        try {
                // Probes for the maps library by class name. If loading fails, the region is reset
                // to the default and its item removed from the workout category. Both lookups are
                // cast unchecked, so the keys must keep those types. The listener is not yet
                // registered at this point, so setValue does not trigger refreshSummaries.
                Class.forName("com.google.android.maps.MapActivity");
        }
        catch (Exception e) {
            Log.e("SettingsActivity", "Google Maps library not found", e);
            //如果没有找到运行地图的Android类库，就去掉该软件的默认地图选项
            Preference p;
            p = findPreference( "header_workout" );
            final PreferenceCategory cat = (PreferenceCategory) p;
            p = findPreference( "settings_regions" );
            final ListPreference regionsPref = (ListPreference) p;
            //清除原有的，选用默认地图
            regionsPref.setValue( getString(R.string.default_region) );
            //去掉该组件
            String removed = cat.removePreference(regionsPref) + "";
        }
	}
	
	/**
	 * The analytics session opened here is closed in onStop, keeping the two calls paired.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		//使用Flurry agent统计该界面
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key) );
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		//关闭Flurry agent统计 
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onResume() {
        // Summaries only follow changes while the screen is in front, because the listener is
        // removed again in onPause.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        super.onResume();
	}
	
	@Override
	protected void onPause() {
        // Stops any sound the application is playing before the screen is left.
        final C25kAndroidApplication app = (C25kAndroidApplication)getApplication();
		app.getSound().stop();
		
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        
		super.onPause();
	}
	
	/***
	 * 显示清除日记本对话框
	 * @return 是否执行
	 */
    public final boolean showClearDialog() {
    	//资源
    	final Resources res = getResources();
    	//对话框生成器
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //显示信息
        builder.setMessage(res.getString(R.string.dialog_clear_warning))
               .setCancelable(true)
               //设置正面按钮及事件监听器
               .setPositiveButton(res.getString(R.string.dialog_clear_confirm), new ClearCacheListener(this))
               //设置负面按钮和事件监听器
               .setNegativeButton(res.getString(R.string.dialog_clear_cancel), new ClearCacheCancelListener(this));
        // Title and icon are set on the built dialog, not the builder. The method returns true in
        // every case.
        final AlertDialog alert = builder.create();
        //const string of the dialog title 
        alert.setTitle( res.getString(R.string.dialog_clear_title) );
        //警告对话框，使用了警告图标
        alert.setIcon(R.drawable.ic_dialog_alert);
        //显示对话框
        alert.show();
        return true;
    }
	
    /***
     * 显示恢复默认设置
     */
    public final boolean showResetDialog() {
    	// Built the same way as showClearDialog; ResetSettingsListener handles the confirm button.
    	final Resources res = getResources();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage( res.getString(R.string.dialog_reset_warning) )
               //设置对话框可以取消
               .setCancelable(true)
               //设置点击确定时执行的
               .setPositiveButton( res.getString(R.string.dialog_reset_confirm), new ResetSettingsListener(this) )
               .setNegativeButton( res.getString(R.string.dialog_reset_cancel), new ResetCancelListener(this) );
        final AlertDialog alert = builder.create();
        //string of alert dialog title
        alert.setTitle( R.string.dialog_reset_title );
        alert.setIcon(R.drawable.ic_dialog_alert);
        alert.show();
        return true;
    }
    
    /**
     * The cancel button reuses the reset dialog's cancel label.
     */
    public final boolean showUnbindDialog(){
    	final Resources res=getResources();
    	final AlertDialog.Builder builder =new AlertDialog.Builder(this);
    	builder.setMessage(res.getString(R.string.dialog_unbind_sinaweibo_title))
    		//设置对话框可以取消
    		.setCancelable(true)
    		.setPositiveButton(res.getString(R.string.dialog_unbind_sinaweibo_confirm), new UnbindWeiboListener(this))
    		.setNegativeButton( res.getString(R.string.dialog_reset_cancel), new UnbindCancelListener(this) );
    	final AlertDialog alert = builder.create();
        //string of alert dialog title
        alert.setTitle( R.string.dialog_unbind_sinaweibo_title );
        alert.setIcon(R.drawable.ic_dialog_alert);
        alert.show();
    	return true;
    }
    
    /**
     * With toBind true, a confirm dialog is shown and WeiboRebindListener handles its confirm
     * button. With toBind false, login starts directly only when no account is bound, and this
     * activity's onComplete, onError, onCancel or onWeiboException receives the result. If the
     * account is already bound, nothing happens.
     */
    public final boolean showSwitchDialog(boolean toBind){
    	final Resources res=getResources();
    	final AlertDialog.Builder builder =new AlertDialog.Builder(this);
    	if(toBind){
    	builder.setMessage(res.getString(R.string.dialog_switch_sinaweibo_title))
    		//设置对话框可以取消
    		.setCancelable(true)
    		.setPositiveButton(res.getString(R.string.dialog_switch_sinaweibo_confirm), new WeiboRebindListener(this))
    		.setNegativeButton( res.getString(R.string.dialog_reset_cancel), new RebindCancelListener(this) );
    	final AlertDialog alert = builder.create();
        //string of alert dialog title
        alert.setTitle( R.string.dialog_switch_sinaweibo_title );
        alert.setIcon(R.drawable.ic_dialog_alert);
        alert.show();
    	}else if(!weiboBound){
  	         Weibo sinaWeibo=Weibo.getInstance();
	         // The consumer config and redirect are set on the shared instance right before
	         // authorize.
	         Weibo.setupConsumerConfig(Weibo.h, Weibo.i);
	         sinaWeibo.setRedirectUrl("http://www.redirect.example");
	         sinaWeibo.authorize(this, this);
	       }
    	       
    	return true;
    }
    
    /***
     * 刷新preference中的概要信息
     * 包括：跑步计划，手机GPS
     * 教练项目
     */
	private void refreshSummaries( final String key, final boolean forceFresh ) {
		 // 跑步计划的概要
        if( forceFresh || key.equals("settings_training_plan") ) {
        	// Each block runs when forceFresh is true or when key names its item. Because || stops
        	// at a true forceFresh, key may be null only then, as in onCreate. A plan id that
        	// getPlan does not find leaves an empty summary.
        	ListPreference listPref = (ListPreference) findPreference("settings_training_plan");
        	if( listPref != null ) {
        		//生成新的跑步计划设置信息list，并从中找出所选的跑步计划
        		TrainingPlanList trainingPlanList = new TrainingPlanList(this);
        		TrainingPlan selectedTrainingPlan = trainingPlanList.getPlan( listPref.getValue() );
        		if( selectedTrainingPlan == null )
        			//没有所选的跑步计划，设置为空。
        			listPref.setSummary("");
        		else
        			listPref.setSummary( selectedTrainingPlan.name );
        	}
        }
		// GPS的概要
        if( forceFresh || key.equals("settings_gps") ) {
            // settings_gps is not null-checked, so it must exist. Without a GPS provider, the item
            // shows the unavailable text and is disabled.
            Preference p = findPreference("settings_gps");
            //如果存在GPS，则显示使用GPS的提示。
            if( (new GpsLocationProvider( this )).hasGpsProvider() ) {
            	p.setSummary("");
            	p.setEnabled(true);
            }
            //反之，设置为不可用。
            else {
            	p.setSummary( R.string.settings_gps_unavailable );
            	p.setEnabled(false);
            }
        }
		// 教练项目的概要
        if( forceFresh || key.equals("settings_trainer") ) {
        	final Preference p = findPreference("settings_trainer");
        	if( p != null ) {
            	//读取所选教练的ID，没有则使用默认教练
                final String id = getPreferenceScreen().getSharedPreferences().getString("settings_trainer", getResources().getString(R.string.default_trainer_id));
                final Trainer t = (new TrainerList(this)).getTrainerById(id, null);
                if( t == null )
                	p.setSummary("");
                else
                	p.setSummary( t.trainerName );
        	}
        }
        //距离单位的概要
		if( forceFresh || key.equals("settings_distance_unit") ) {
		   	final ListPreference distUnitPref = (ListPreference) findPreference("settings_distance_unit");
		   	//如果距离单位存在。
        	if( distUnitPref != null ) {
				final String[] distUnitOptions = getResources().getStringArray(R.array.distance_unit_value);
				final String[] distUnitLabels = getResources().getStringArray(R.array.distance_unit_label);
				// Shows the label at the index of the stored value, so both arrays must stay in
				// the same order. At index 0 a second label is appended: label 1 if getMetric() is
				// imperial, otherwise label 2 (e.g. labels[0] + " (" + labels[1] + ")"). The label
				// array therefore needs three entries. A value that matches nothing leaves the
				// summary unchanged.
				for( int i = 0; i < distUnitOptions.length; i++ )
					if( distUnitOptions[i].equals(distUnitPref.getValue()) ) {
           				if( i == 0 ) {
	           				if( DistanceUnit.getMetric() == DistanceUnit.imperial)
	           					distUnitPref.setSummary( distUnitLabels[i] + " (" +distUnitLabels[1] + ")" );
           					else
           						distUnitPref.setSummary( distUnitLabels[i] + " (" + distUnitLabels[2] + ")" );
           				}
	           			else
	           				distUnitPref.setSummary( distUnitLabels[i] );
	           			break;
					}
        	}
		}
        //地图的概要
        if( forceFresh || key.equals("settings_regions") ) {
        	final ListPreference regionsPref = (ListPreference) findPreference("settings_regions");
        	if( regionsPref != null ) {
				final String[] regionOptions = getResources().getStringArray(R.array.map_region_values);
				final String[] regionLabels = getResources().getStringArray(R.array.map_regions);
				// Matches region to label by index. While a workout runs, the service is sent
				// EXTRA_REGION_CHANGED, and the assertion throws if startService returns null. The
				// forced refresh in onCreate reaches this block too, so opening the screen
				// mid-workout also sends the intent.
				for( int i = 0; i < regionOptions.length; i++ )
					if( regionOptions[i].equals(regionsPref.getValue()) ) {
	           			regionsPref.setSummary( regionLabels[i] );

	           			if( C25kBackgroundService.isWorkoutRunning() ) {
	           				final Intent msg = new Intent(this, C25kBackgroundService.class);
	           				msg.putExtra( "EXTRA_REGION_CHANGED", Boolean.TRUE );
	           				Assert.assertNotNull( "Cannot run background service", startService(msg) );
	           			}
	           			break;
					}
        	}
        }
	}
	
	public void onSharedPreferenceChanged( final SharedPreferences sharedPreferences, final String key ) {
		// Only the changed key is refreshed; a key with no block changes nothing.
		refreshSummaries( key, false );
	}

	public static String getSystemVersion() {
		// Formats as "Android", the release name, then the API level in parentheses.
		return "Android " + Build.VERSION.RELEASE + " (API " + Integer.toString(Build.VERSION.SDK_INT) + ")";
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Handles only RESULT_OK for request code 123, whose intent carries the chosen trainer id.
        Log.i("SettingsActivity", "onActivityResult req=" + requestCode + " res=" + resultCode );
        
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 123:
                	final String trainerId = data.getStringExtra( "EXTRA_RESULT_TRAINER_ID" );
                    Log.i("SettingsActivity", "onActivityResult trainer ID=" + trainerId);
                    final Map<String,String> map = new HashMap<String,String>();
                    map.put("trainerId", trainerId);
                    FlurryAgent.logEvent("SETTINGS_TRAINER_SELECT", map);
                    final Preference p = findPreference("settings_trainer");
                    if( p != null ) {
                        // The id is written through the item's own editor. If the item is missing,
                        // nothing is stored, yet the refresh below still runs and shows the old
                        // value.
                        final SharedPreferences.Editor editor = p.getEditor();
                        editor.putString( "settings_trainer", trainerId );
                        editor.commit();
                    }
                    // This refresh is called directly because onActivityResult runs before
                    // onResume, when the change listener is not registered.
                    refreshSummaries( "settings_trainer", false );
            }
        
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//处理新浪微博绑定登陆成功
	@Override
	public final void onComplete(Bundle values) {
	  // Stores the token and expiry on the shared Weibo instance and in weibo_verifier with
	  // bindsina true, so later launches restore them in onCreate.
	  String token=values.getString("access_token");
	  String expireIn=values.getString("expires_in");
	  Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
	  AccessToken accessToken=new AccessToken(token, Weibo.i);
	  accessToken.setExpiresIn(expireIn);
	  Weibo.getInstance().setAccessToken(accessToken);
	  SharedPreferences sharedPreferences=getSharedPreferences("weibo_verifier", MODE_PRIVATE);
	  SharedPreferences.Editor editor=sharedPreferences.edit();
	  editor.putBoolean("bindsina", true);
	  editor.putString("token", token);
	  editor.putString("expires_in", expireIn);
	  editor.commit();
	  weiboBound=true;
        // Relaunches this screen with its own intent and no animation, so onCreate rebuilds
        // titles, the unbind item and the name lookup for the bound state.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
	}
	
	//处理新浪微博绑定登陆失败
	@Override
	public final void onError(DialogError e) {
	  // Only shows a toast asking the user to check the network; no stored state changes.
	  Toast.makeText(getApplicationContext(), "登陆失败: 请检查你的网络设置", Toast.LENGTH_SHORT).show();
	}
	
	//处理新浪微博绑定登陆取消
	@Override
	public final void onCancel() {
	  // Shows a toast and leaves the binding state unchanged.
	  Toast.makeText(getApplicationContext(), "取消登陆", Toast.LENGTH_SHORT).show();		
	}
	
	//处理新浪微博绑定登陆异常
	@Override
	public final void onWeiboException(WeiboException exception) {
	  Toast.makeText(getApplicationContext(), "微博登陆出错了: " + exception.getMessage(),
	      Toast.LENGTH_SHORT).show();		
	}

	
}
