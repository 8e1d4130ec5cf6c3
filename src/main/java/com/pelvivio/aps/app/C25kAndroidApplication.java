/*
 * Holds process-wide state: the selected training plan, trainer and voice player, all loaded from
 * default shared preferences when the app starts. Preference changes arrive in
 * onSharedPreferenceChanged. There they reload the plan, trainer or volume, or else pass the key
 * on to observers registered through addObserver. Reloading the plan always reloads the trainer
 * next, because the trainer is looked up against the plan. The static instance set in onCreate
 * lets getInstance and getRegion reach the application without a Context, so both depend on
 * onCreate having run.
 */
package com.pelvivio.aps.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;

import com.pelvivio.aps.pbk.audio.VoicePlayer;
import com.pelvivio.aps.pbk.training.Trainer;
import com.pelvivio.aps.pbk.training.TrainerList;
import com.pelvivio.aps.pbk.training.TrainingPlan;
import com.pelvivio.aps.pbk.training.TrainingPlanList;
import com.flurry.android.FlurryAgent;

import java.util.Observer;

public class C25kAndroidApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Null until onCreate runs.
     */
    private static C25kAndroidApplication instance = null;
    private AppObservable observable;
    private SharedPreferences prefs;
    private TrainingPlan trainingPlan;
    private Trainer trainer;
    private VoicePlayer sound;
    private boolean signatureValid;

    public int pendingState = -2;

    public static C25kAndroidApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, because getRegion, called later in this method, reads preferences
        // through it.
        instance = this;
        // Computed before getVersionLabel, which appends -DEBUG when this flag is false.
        signatureValid = checkSignature(this);
        FlurryAgent.setVersionName(getVersionLabel());
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        prefs.registerOnSharedPreferenceChangeListener(this);
        // Must exist before reloadTrainingPlan, which notifies observers through it.
        observable = new AppObservable(this);

        // Created before applyVolume, which skips the volume while sound is null.
        sound = new VoicePlayer();
        reloadTrainingPlan();
        applyVolume();

        // Without the Maps library, the international region is reset to the default region
        if (!hasMapsLibrary() && "international".equals(getRegion()) && "international".equals(getRegion())) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(instance.getBaseContext()).edit();
            editor.putString("settings_regions", instance.getString(R.string.default_region));
            // commit writes synchronously. Because this object is a registered listener, the
            // change reaches onSharedPreferenceChanged and is forwarded to observers under the key
            // settings_regions.
            editor.commit();
        }
    }

    /**
     * Looks up the plan whose id is stored under settings_training_plan, falling back to the
     * default plan id resource. It then announces settings_training_plan to observers and reloads
     * the trainer for that plan.
     */
    public final void reloadTrainingPlan() {
        TrainingPlanList planList = new TrainingPlanList(this);
        trainingPlan = planList.getPlan(prefs.getString("settings_training_plan", getResources().getString(R.string.default_training_plan_id)));
        observable.notifyObservers("settings_training_plan");
        reloadTrainer();
    }

    private void reloadTrainer() {
        // With no plan loaded, the previous trainer stays and observers hear nothing about the
        // trainer.
        if (trainingPlan == null) {
            return;
        }
        trainer = new TrainerList(this).getTrainerById(prefs.getString("settings_trainer", getResources().getString(R.string.default_trainer_id)), trainingPlan);
        observable.notifyObservers("settings_trainer");
    }

    public final void applyVolume() {
        if (sound != null) {
            // Reads settings_volume, using 100 when the key is unset.
            sound.setVolume(prefs.getInt("settings_volume", 100));
        }
    }

    public final void notifyWorkoutChanged() {
        observable.notifyObservers("workout");
    }

    public final VoicePlayer getSound() {
        return sound;
    }

    public final TrainingPlan getTrainingPlan() {
        return trainingPlan;
    }

    public final Trainer getTrainer() {
        return trainer;
    }

    /**
     * For the trainer and plan keys, the reload methods announce the change themselves.
     * settings_volume is applied but never announced. Every other key goes straight to observers;
     * for example, a change to settings_distance_unit notifies observers with that key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("settings_trainer")) {
            reloadTrainer();
        } else if (key.equals("settings_training_plan")) {
            reloadTrainingPlan();
        } else if (key.equals("settings_volume")) {
            applyVolume();
        } else {
            observable.notifyObservers(key);
        }
    }

    public final void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    public final void removeObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    public final boolean isSignatureValid() {
        return signatureValid;
    }

    /**
     * Compares this package's first signing certificate, as a character string, with a fixed
     * expected value. Returns false when there are no signatures, when the first one differs, or
     * when the package lookup throws NameNotFoundException.
     */
    private static boolean checkSignature(Context context) {
        boolean invalidSignature = true;
        ComponentName component = null;
        PackageManager pm = null;
        Signature[] signatures = null;
        try {
            component = new ComponentName(context, C25kAndroidApplication.class.getName());
            pm = context.getPackageManager();
            signatures = pm.getPackageInfo(
                component.getPackageName(),
                PackageManager.GET_SIGNATURES
            ).signatures;

            if (
                signatures.length > 0
                    && "3082026b308201d4a00302010202044d59aaba300d06092a864886f70d0101050500307a310b3009060355040613025553310b3009060355040813024341311230100603550407130953616e20446965676f311b3019060355040a131254686520416374697665204e6574776f726b31143012060355040b130b466f756e646174696f6e73311730150603550403130e416374697665204e6574776f726b301e170d3131303231343232323034325a170d3336303230383232323034325a307a310b3009060355040613025553310b3009060355040813024341311230100603550407130953616e20446965676f311b3019060355040a131254686520416374697665204e6574776f726b31143012060355040b130b466f756e646174696f6e73311730150603550403130e416374697665204e6574776f726b30819f300d06092a864886f70d010101050003818d003081890281810099d8208b42280fd2faa0184911a7207b35d28f5a01c6bb69a3329c6a4ad90c81749bd511588e9b52abeb95283ff5d0368ac7de72b407a5933ede0a2cbee2830adaed4387b8f42e430738887d41c90a5f32b33852aee93a11f12f492adfbbb7406c44d7e471bd91f577b278dcd37aefbfeec2191c6abf4054a098a81a161acfd50203010001300d06092a864886f70d0101050500038181005e4eecd3e35a2bd0e2ac65bbff47d950d092ca040ddab8e2e234d7a386c1d61fd551c489ce7b1d877d7344e85a5ba442138a264a5ed3de082c3c34d675b74dec3a93abd878e59fbe51c1146494c166786cd070072ddf2cd39d9e696f5785a024ce802b4f0424cb18ff78f27107363210bd32a7cba1514bfe8260263f59de03d2"
                    .equals(signatures[0].toCharsString())
            ) {
                // valid signature
                invalidSignature = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // signature stays unverified
        }
        return !invalidSignature;
    }

    /**
     * Builds versionName, then -environment unless target_environment is PRODUCTION, then -DEBUG
     * when the signature check failed. For example, versionName 1.2 in environment QA with a
     * failed check gives 1.2-QA-DEBUG. Returns Unknown if the package lookup fails.
     */
    public final String getVersionLabel() {
        String label = "Unknown";
        try {
            String environment = getString(R.string.target_environment);
            String env;
            if ("PRODUCTION".equals(environment)) {
                env = "";
            } else {
                env = "-" + environment;
            }
            String debug;
            if (signatureValid) {
                debug = "";
            } else {
                debug = "-DEBUG";
            }
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            label = packageInfo.versionName + env + debug;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the "Unknown" label
        }
        return label;
    }

    /**
     * Probes for the Maps library by loading one of its classes by name. Any exception, such as
     * class not found, leaves the result false.
     */
    public static boolean hasMapsLibrary() {
        boolean hasLibrary = false;
        try {
            Class.forName("com.google.android.maps.MapActivity");
            hasLibrary = true;
        } catch (Exception e) {
            // Ignore. and leave hasLibrary false.
        }
        return hasLibrary;
    }

    /**
     * Returns null when settings_regions is unset.
     */
    public static String getRegion() {
        return PreferenceManager.getDefaultSharedPreferences(instance.getBaseContext()).getString("settings_regions", null);
    }
}
