/*
 * Runs the app's license check as a small state machine and turns its outcome into commands for
 * the main service. start() reports the Start state to a FlowStatusChangeListener whose registered
 * listener is this object, and onStatusChanged then picks a check by license model. The checks are
 * a validation fragment, a license runnable or service, or a machine serial number check after
 * boot. Results come back as Validator bundles at onValidateResult, or as callbacks that show one
 * shared alert dialog, and each path reports trial, success, fail or finish through the same
 * listener. releaseComponent moves the flow to the destroy state, which makes the guarded
 * callbacks return early.
 */
package com.altavo.nss.multiview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import zenbemex.ValidateFragment;
import zenbemex.Validator;
import zenbemex.ValidatorExceptions;
import zenbemex.i3LicenseManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import nss.model.AppSetting;
import nss.model.NSSEvent;
import nss.utils.SystemInspector;
import nss.utils.SystemProperties;

import tw.taldavik.cert.AntiDynamicAnalyzer;
import tw.taldavik.cert.LicenseService;
import tw.taldavik.cert.ObfuscatedPreferences;
import tw.taldavik.cert.cert.Certificator;
import tw.taldavik.cert.cert.EnvironmentInfoUtil;

/**
 * Serves three roles: LicenseCallback for the runnable path, Validator's listener for result
 * bundles, and the flow listener for its own state changes. mWorkingContext must be an Activity,
 * because most paths cast it to post work with runOnUiThread or to reach the fragment manager.
 */
public class LicenseController implements LicenseCallback, Validator.ValidateListener, FlowStatusChangeListener.listener
{

    /**
     * Holds the thread returned by AntiDynamicAnalyzer.start. It stays null when the license model
     * is below 2 or when that start throws.
     */
    private Thread  thread  ;
    /**
     * Must be an Activity: the dialog code casts it to call runOnUiThread, and model 2 casts it to
     * reach the fragment manager.
     */
    private Context mWorkingContext = null;
    /**
     * Non-null when the activity was recreated; in that case the Start branch launches no new
     * check.
     */
    private Bundle mSavedInstanceState = null;

    private  String TAG = "LicenseController";
    /**
     * Assigned in the Start branch. certificateBindingConfig reads and writes it, so license
     * parameters can only be applied after start() has run.
     */
    private AppSetting m_Setting = null;
    /**
     * License model read from AppSetting. It is static, so every instance and every callback sees
     * the last value read. Model 2 uses the validation fragment, 3 the license runnable or
     * service, and 4 the boot-time serial check. Any value of 2 or more also registers this
     * controller for Validator results.
     */
    public static int m_License;

    private boolean mLauncher = false;
    private boolean mRestartByLauncher = false;


    /**
     * Static boot flag that the mode 4 worker overwrites with the sys.boot_completed value. Its
     * initial "1" means no wait happens until a read returns "0".
     */
    public static String m_BootCompleted = "1";

    /**
     * Single dialog slot shared by every prompt in this class. add_dialog dismisses any shown
     * alert before building a new one, so at most one license dialog is on screen, and each ending
     * button handler sets the alert back to null.
     */
    private AlertDialog.Builder  waiting_license_builder = null;
    private AlertDialog   waiting_license_alert   = null;

    /**
     * Every state transition in this class is reported through its StatusChanged. This controller
     * is registered as its listener in the constructor.
     */
    private FlowStatusChangeListener FSCListener;
    /**
     * Current and previous states as recorded by StatusChanged. When mNewStatus equals the destroy
     * value, the guarded callbacks return at once.
     */
    private int mNewStatus = LincenseFlowState.kPLFlowState_Init.getValue();
    private int mOldStatus = LincenseFlowState.kPLFlowState_Init.getValue();
    /**
     * Raised by StatusChanged with a two-element list: the previous state value first, then the
     * new one.
     */
    public NSSEvent LicenseStatusChanged = new NSSEvent();

    /**
     * Flow states with fixed values 1 to 7. The code passes these int values, not the constants,
     * to the listener and to the event.
     */
    enum LincenseFlowState
    {
        kPLFlowState_Init(1),
        kPLFlowState_Start(2),
        kPLFlowState_trial(3),
        kPLFlowState_fail(4),
        kPLFlowState_success(5),
        kPLFlowState_finish(6),
        kPLFlowState_app_destroy(7)
        ;
        public int getValue()
        {
            return value;
        }

        private int  value;
        /**
         * Reverse lookup from value to constant. The static block fills it once, after all
         * constants exist.
         */
        private static final HashMap<Integer, LincenseFlowState> typesByValue = new HashMap<>();

        static
        {
            for (LincenseFlowState type : LincenseFlowState.values())
            {
                typesByValue.put(type.value, type);
            }
        }

        LincenseFlowState (int val)
        {
            value = val;
        }

        /**
         * Returns null for a value outside 1 to 7; for example, forValue(0) gives null.
         */
        public static LincenseFlowState forValue(int value)
        {
            return typesByValue.get(value);
        }
    }



    /**
     * Only stores its arguments and wires up the flow listener; no check starts until start() is
     * called. Launcher and RestartByLauncher are passed unchanged to every main service command.
     */
    public LicenseController(Context context,  boolean Launcher, boolean RestartByLauncher, Bundle savedInstanceState)
    {
        mWorkingContext = context;
        mLauncher = Launcher;
        mSavedInstanceState = savedInstanceState;
        mRestartByLauncher = RestartByLauncher;

        mOldStatus = LincenseFlowState.kPLFlowState_Init.getValue();
        mNewStatus = LincenseFlowState.kPLFlowState_Init.getValue();
        FSCListener = new FlowStatusChangeListener(mOldStatus);
        FSCListener.setChangeListener(this);
    }

    /**
     * Handles each reported transition. Start picks and launches the check for the license model,
     * while trial, fail and success send the matching command to the main service. Init, finish
     * and destroy only log. StatusChanged runs last, so mNewStatus takes the new value only after
     * the branch work is done.
     */
    @Override
    public void onStatusChanged(final int oldStatus, final int newStatus)
    {
        Log.i(TAG, String.format("20190514 - LicenseController - onStatusChanged is called, oldStatus = " + oldStatus + " newStatus = " + newStatus));

        printStateChanged(oldStatus, newStatus);

        if (newStatus == LincenseFlowState.kPLFlowState_Init.getValue())
        {
        }
        else if (newStatus == LincenseFlowState.kPLFlowState_Start.getValue())
        {
            // The model is read again on each Start, so a change in AppSetting takes effect on the
            // next start().
            m_Setting = AppSetting.GetDefaultSetting();
            m_License = m_Setting.LicenseModel();

            if (m_License == 3)
            {

                try
                {
                    ObfuscatedPreferences prefs = new ObfuscatedPreferences(mWorkingContext, "prefSettings", Context.MODE_PRIVATE);

                    // Model 3 without both stored values (the server-signed environment parameter
                    // and the product key) starts LicenseService with the machine serial number.
                    // Any exception here is dropped and the flow continues.
                    if (!(prefs.contains("environmentParameterSignedByServer") && prefs.contains("productKey")))
                    {
                        String Machinesn = EnvironmentInfoUtil.Companion.getMachineSN(mWorkingContext);
                        Intent  intent =  new Intent(mWorkingContext, LicenseService.class);
                        intent.putExtra(LicenseService.Companion.getMachineSN(), Machinesn);
                        mWorkingContext.startService(intent);
                    }
                }
                catch (Exception ex)
                {

                }
            }

            // Models 2, 3 and 4 register for Validator result bundles before any check is launched
            // below. A failed AntiDynamicAnalyzer start is ignored, and that includes a context
            // that is not an Activity.
            if (m_License >= 2)
            {
                Validator.registryListener(this);

                try {
                    thread = AntiDynamicAnalyzer.start((Activity)mWorkingContext);
                } catch (Exception ex) {
                }
            }
            // Skipped when a saved instance state was passed, so a recreated activity does not
            // launch a second check. Models below 2 reach no branch here, and the flow stays in
            // Start.
            if (mSavedInstanceState == null)
            {
                // Model 2 places the validation fragment in the container view. Its outcome
                // arrives at onValidateResult through the listener registered above.
                if (m_License == 2)
                {
                    ((Activity) mWorkingContext).getFragmentManager().beginTransaction()
                            .replace(nssApplication.getResId("frame_layout_validate_container", "id"), ValidateFragment.newInstance())
                            .commit();

                }
                else if (m_License == 3)
                {
                    // Model 3 selects the i3 host in Certificator. With a stored activation, it
                    // rechecks that activation through onTrialVersion on a worker thread;
                    // otherwise it runs LicenseRunnable with this controller as the callback.
                    Certificator.Companion.use_i3Hostname();
                    try
                    {
                        ObfuscatedPreferences prefs = new ObfuscatedPreferences(mWorkingContext, "prefSettings", Context.MODE_PRIVATE);

                        if (prefs.contains("environmentParameterSignedByServer") && prefs.contains("productKey"))
                        {
                            new Thread(new Runnable()
                            {
                                public void run()
                                {
                                    onTrialVersion(mWorkingContext,"");
                                }
                            }).start();
                        }
                        else
                            new Thread(new LicenseRunnable(mWorkingContext, this)).start();
                    }
                    catch (Exception ex)
                    {

                    }


                }
                else if (m_License == 4)
                {
                    // Model 4 waits on a worker thread until the system reports boot completed,
                    // then validates the machine serial number with the trial fallback off.
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            // Reads "1" when the property is missing, so the wait happens only
                            // when the system reports exactly "0".
                            // The same String is put in BootMonitor.m_BootCompleted, which
                            // BootCompletedBroadcastReceiver notifies.
                            m_BootCompleted = BootMonitor.m_BootCompleted = SystemProperties.get("sys.boot_completed", "1");
                            if (m_BootCompleted.equals("0")) {
                                // Blocks this worker until the boot receiver calls notify on that
                                // String instance. An interrupt ends the wait silently, and the
                                // property is read again afterwards either way.
                                synchronized (m_BootCompleted) {
                                    try {
                                        m_BootCompleted.wait();
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }
                            // Read again after the wait, so the static field holds the property
                            // value at the moment validation starts.
                            m_BootCompleted = SystemProperties.get("sys.boot_completed", "1");
                            // Passing false means an internet failure on the serial path shows the
                            // connect prompt instead of going straight to the trial check.
                            ValidateMachineSN(false);
                        }
                    }).start();
                }
            }
        }
        else if (newStatus == LincenseFlowState.kPLFlowState_trial.getValue())
        {
            // Trial always sends the trial command; the validity flag stays false there.
            startTrial();
        }
        else if (newStatus == LincenseFlowState.kPLFlowState_fail.getValue())
        {

            // Fail keeps a home app running with features marked invalid. Any other app tells the
            // main service to stop.
            if (AppSetting.GetDefaultSetting().isHomeApp())
            {
                startFeatures(false);
            }
            else
            {
                nssApplication.GetApplication().sendDataToMainService("stop_service", false, false, mLauncher, mRestartByLauncher, mWorkingContext);
            }

        }
        else if (newStatus == LincenseFlowState.kPLFlowState_success.getValue())
        {
            // Success sends the feature command with validity true. Settings from app_param were
            // already applied by onValidateResult before this state was reported.
            startFeatures(true);
        }
        else if (newStatus == LincenseFlowState.kPLFlowState_finish.getValue())
        {
        }

        StatusChanged(newStatus);
    }

    /**
     * Starts the flow by reporting Start. The model-specific check is launched from
     * onStatusChanged; for models 3 and 4 the check continues on a worker thread after this
     * returns.
     */
    public void start()
    {
        FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_Start.getValue());
    }

    /**
     * Shows a cancelable prompt when the license manager cannot be reached. Check connection runs
     * LicenseRunnable again; Cancel ends the flow as fail then finish. Closing the prompt with
     * back reports no state, because the builder keeps the default cancelable setting.
     */
    public void onManagerCheckConnection(final Context context, final LicenseCallback callback, final String appMsg)
    {
        Log.i("LicenseController", String.format("LicenseController onManagerCheckConnection"));

        // Returns once the flow has reached destroy, so no dialog is built after releaseComponent.
        if (mNewStatus == LincenseFlowState.kPLFlowState_app_destroy.getValue()) {
            return;
        }

        ((Activity)mWorkingContext).runOnUiThread(new Runnable() {
            public void run() {
                try
                {
                    // add_dialog replaces the builder, so it must run before the builder is
                    // configured. It also closes any earlier license dialog.
                    add_dialog();
                    waiting_license_builder.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("license_manager", "string"))).
                            setMessage(appMsg).
                            setNegativeButton(nssApplication.GetApplication().getString(nssApplication.getResId("cancel", "string")), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Log.i("LicenseController", String.format("LicenseController onManagerCheckConnection - cancel Button is clicked"));
                                    dialog.dismiss();
                                    waiting_license_alert = null;

                                    // Fail is reported before finish, so onStatusChanged sends the
                                    // fail command to the main service first.
                                    FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_fail.getValue());
                                    FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_finish.getValue());
                                }
                            }).
                            setPositiveButton(nssApplication.GetApplication().getString(nssApplication.getResId("license_check_connection", "string")), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Log.i("LicenseController", String.format("LicenseController onManagerCheckConnection - ok Button is clicked"));
                                    // Retries off the UI thread, using the context and callback
                                    // this method was given.
                                    new Thread(new LicenseRunnable(context, callback)).start();
                                }
                            });
                    waiting_license_alert = waiting_license_builder.create();
                    waiting_license_alert.show();
                }
                catch (Exception ex)
                {

                }
            }
        });
    }

    /**
     * Shows a non-cancelable message. Its only button ends the flow as fail then finish, and the
     * back key cannot close it.
     */
    public void onManagerExit(final Context context, final String appMsg)
    {
        if (mNewStatus == LincenseFlowState.kPLFlowState_app_destroy.getValue()) {
            return;
        }

        ((Activity)mWorkingContext).runOnUiThread(new Runnable() {
            public void run() {

                try
                {
                    add_dialog();
                    waiting_license_builder.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("license_manager", "string"))).
                            setMessage(appMsg).
                            setCancelable(false).
                            setPositiveButton(nssApplication.GetApplication().getString(nssApplication.getResId("ok", "string")), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    waiting_license_alert = null;

                                    FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_fail.getValue());
                                    FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_finish.getValue());
                                }
                            });
                    waiting_license_alert = waiting_license_builder.create();
                    waiting_license_alert.show();
                }
                catch (Exception ex)
                {

                }
            }
        });
    }

    /**
     * Asks the license manager over a socket for a license string. It then either rechecks a
     * stored activation through onTrialVersion or validates that string with
     * Validator.validateMachineSN. An exception in that choice becomes a blocking dialog that ends
     * the flow as fail then finish.
     */
    public void on_i3Validate(final Context context, String errorMsg)
    {
        if (mNewStatus == LincenseFlowState.kPLFlowState_app_destroy.getValue()) {
            return;
        }

        Boolean bError = false;

        Socket socket = i3LicenseManager.Companion.LMConnect();

        String r = i3LicenseManager.Companion.LMGetLicense(socket);

        try
        {
            ObfuscatedPreferences prefs = new ObfuscatedPreferences(context, "prefSettings", Context.MODE_PRIVATE);

            // Both stored values present means a server-signed activation exists, so the trial and
            // signature check runs instead of a new validation.
            if (prefs.contains("environmentParameterSignedByServer") && prefs.contains("productKey"))
            {
               onTrialVersion(context,"");
            }
            else
            {
                Validator.validateMachineSN(context, new Validator.ValidateCallback()
                {
                    public void onValidateResult(Bundle data)
                    {

                        // A nonzero result moves on to the trial check, with info as the message
                        // prefix. Zero publishes an activated bundle with app_param, the two keys
                        // onValidateResult reads.
                        int error_code = data.getInt("result");
                        final String info = data.getString("info");
                        final String app_param = data.getString("app_param");

                        if (error_code != 0)
                        {
                            ((Activity)mWorkingContext).runOnUiThread(new Runnable() {
                                public void run() {

                                    onTrialVersion(context, info);
                                }
                            });
                            return;
                        }
                        else
                        {
                            Bundle data2 = null;
                            data2 = new Bundle();
                            data2.putString("status", "activated");
                            data2.putString("app_param", app_param);
                            Validator.sendDataToListeners(data2);
                        }
                    }

                    public void onProgress(String status)
                    {

                    }

                },r);
            }
        }
        catch (Exception ex)
        {
            bError = true;
            // The exception message replaces the errorMsg argument. It is then copied to a final
            // local so the UI runnable can read it.
            errorMsg = ex.getMessage();
        }

        if (bError)
        {
            final String fmsg = errorMsg;
            ((Activity)mWorkingContext).runOnUiThread(new Runnable() {
                public void run() {

                    try
                    {
                        add_dialog();
                        waiting_license_builder.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("license_validator", "string"))).
                                setMessage(fmsg).
                                setCancelable(false).
                                setPositiveButton(nssApplication.GetApplication().getString(nssApplication.getResId("ok", "string")), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        waiting_license_alert = null;

                                        FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_fail.getValue());
                                        FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_finish.getValue());
                                    }
                                });
                        waiting_license_alert = waiting_license_builder.create();
                        waiting_license_alert.show();

                    }
                    catch (Exception ex)
                    {

                    }


                }
            });
        }

    }

    /**
     * Runs Validator.preCheck and reacts to its four outcomes. An expired trial or an unauthorized
     * device shows a blocking dialog that ends as fail then finish. A verified signature publishes
     * activated with its app_param. A running trial publishes trial and shows the end date, with
     * errorMsg placed above the trial text; callers pass a failed check's info or an empty string.
     */
    public void onTrialVersion(final Context context, String errorMsg)
    {
        // The same destroy check opens every callback in this class that can show a dialog or
        // change state.
        if (mNewStatus == LincenseFlowState.kPLFlowState_app_destroy.getValue()) {
            return;
        }

        Boolean bError = false;

        try
        {
            final String appMsg = errorMsg;
            Validator.preCheck(context, new Validator.TrialPreCheckCallback()
            {

                // The expiry time is not used; only the fixed expired text is shown.
                public void onTrialExpired(Long ts)
                {

                    final String s = nssApplication.GetApplication().getString(nssApplication.getResId("license_30_day_trial_ended", "string"));

                    ((Activity)mWorkingContext).runOnUiThread(new Runnable() {
                        public void run() {

                            try
                            {
                                add_dialog();
                                waiting_license_builder.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("license_validator", "string"))).
                                        setMessage(s).
                                        setCancelable(false).
                                        setPositiveButton(nssApplication.GetApplication().getString(nssApplication.getResId("ok", "string")), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                waiting_license_alert = null;

                                                FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_fail.getValue());
                                                FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_finish.getValue());
                                            }
                                        });
                                waiting_license_alert = waiting_license_builder.create();
                                waiting_license_alert.show();
                            }
                            catch (Exception ex)
                            {

                            }
                        }
                    });

                }


                // Publishes the same activated bundle shape as the validation paths, so
                // onValidateResult applies app_param and moves to success.
                public void onSignatureVerified(final String app_param)
                {

                    Bundle data = new Bundle();
                    data.putString("status", "activated");
                    data.putString("app_param",app_param);
                    Validator.sendDataToListeners(data);
                }

                // The device is rejected outright; there is no retry, only the blocking dialog
                // that ends the flow.
                public void onUnauthorized()
                {
                    final String s = nssApplication.GetApplication().getString(nssApplication.getResId("license_cannot_use_this_software_on_unathorized_device", "string"));

                    ((Activity)mWorkingContext).runOnUiThread(new Runnable() {
                        public void run() {

                            try
                            {
                                add_dialog();
                                waiting_license_builder.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("license_validator", "string"))).
                                        setMessage(s).
                                        setCancelable(false).
                                        setPositiveButton(nssApplication.GetApplication().getString(nssApplication.getResId("ok", "string")), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                waiting_license_alert = null;

                                                FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_fail.getValue());
                                                FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_finish.getValue());
                                            }
                                        });
                                waiting_license_alert = waiting_license_builder.create();
                                waiting_license_alert.show();
                            } catch (Exception ex)
                            {

                            }

                        }
                    });

                }

                // Publishes trial first, so onValidateResult moves the flow to trial, and then
                // tells the user until when a valid serial number is needed. ts is epoch
                // milliseconds.
                public void onTrialPeroid(final Long ts)
                {

                    Bundle data = new Bundle();
                    data.putString("status", "trial");
                    data.putString("app_param",null);
                    Validator.sendDataToListeners(data);


                    Date d = new Date(ts);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    // The date uses the device's default zone. For example, ts = 0 shows
                    // 1970/01/01 in UTC but 1969/12/31 in zones west of UTC.
                    sdf.setTimeZone(TimeZone.getDefault());

                    // With an empty appMsg, the message starts with a line break, followed by the
                    // required-serial text and the formatted date.
                    final String s = appMsg + "\n" + nssApplication.GetApplication().getString(nssApplication.getResId("license_require_valid_sn", "string")) + sdf.format(d);

                    ((Activity)mWorkingContext).runOnUiThread(new Runnable() {
                        public void run() {

                            try
                            {
                                add_dialog();
                                waiting_license_builder.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("license_validator", "string"))).
                                        setMessage(s).
                                        setCancelable(false).
                                        setPositiveButton(nssApplication.GetApplication().getString(nssApplication.getResId("ok", "string")), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                waiting_license_alert = null;

                                                // OK reports trial again. If the published bundle
                                                // already moved the flow to trial, StatusChanged
                                                // sees the same value and raises no second event.
                                                FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_trial.getValue());

                                            }
                                        });
                                waiting_license_alert = waiting_license_builder.create();
                                waiting_license_alert.show();
                            } catch (Exception ex)
                            {

                            }
                        }
                    });

                }

            });

        }
        catch (Exception ex)
        {
            // Catches exceptions thrown out of the preCheck call. The dialog below then ends the
            // flow as fail then finish.
            bError = true;
            errorMsg = ex.getMessage();
        }

        if (bError)
        {
            final String fmsg = errorMsg;
            ((Activity)mWorkingContext).runOnUiThread(new Runnable() {
                public void run() {

                    try
                    {
                        add_dialog();
                        waiting_license_builder.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("license_validator", "string"))).
                                setMessage(fmsg).
                                setCancelable(false).
                                setPositiveButton(nssApplication.GetApplication().getString(nssApplication.getResId("ok", "string")), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        waiting_license_alert = null;

                                        FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_fail.getValue());
                                        FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_finish.getValue());
                                    }
                                });
                        waiting_license_alert = waiting_license_builder.create();
                        waiting_license_alert.show();

                    }
                    catch (Exception ex)
                    {

                    }

                }
            });
        }
    }

    /**
     * Validates this device. With a stored activation, it checks the stored product key through
     * Validator.validate; otherwise it checks the machine serial number through
     * Validator.validateMachineSN. trial decides the reaction to a CertifyInternetException on the
     * serial path: true falls back to the trial check, while false asks for an internet connection
     * and retries with true.
     */
    public void ValidateMachineSN(final boolean trial)
    {

        if (mNewStatus == LincenseFlowState.kPLFlowState_app_destroy.getValue()) {
            return;
        }

        Boolean bError=false;
        String errorMsg="";

        // Read before the try. Only the serial path below uses it.
        String Machinesn = EnvironmentInfoUtil.Companion.getMachineSN(mWorkingContext);

        try
        {
            ObfuscatedPreferences prefs = new ObfuscatedPreferences(mWorkingContext, "prefSettings", Context.MODE_PRIVATE);

            if (prefs.contains("environmentParameterSignedByServer") && prefs.contains("productKey"))
            {
                String prodKey = prefs.getString("productKey", "");

                try {
                    Validator.validate(mWorkingContext, new Validator.ValidateCallback() {

                        public void onValidateResult(Bundle data) {

                            int error_code = data.getInt("result");
                            final String info = data.getString("info");
                            final String app_param = data.getString("app_param");
                            // A failed product key check does not fall back to trial. The user
                            // sees info in a blocking dialog, and the flow ends as fail then
                            // finish.
                            if (error_code != 0) {
                                ((Activity)mWorkingContext).runOnUiThread(new Runnable() {
                                    public void run() {

                                        try
                                        {
                                            add_dialog();
                                            waiting_license_builder.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("license_validator", "string"))).
                                                    setMessage(info).
                                                    setCancelable(false).
                                                    setPositiveButton(nssApplication.GetApplication().getString(nssApplication.getResId("ok", "string")), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                            waiting_license_alert = null;

                                                            FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_fail.getValue());
                                                            FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_finish.getValue());
                                                        }
                                                    });
                                            waiting_license_alert = waiting_license_builder.create();
                                            waiting_license_alert.show();

                                        }
                                        catch (Exception ex)
                                        {

                                        }
                                    }
                                });


                                return;
                            }
                            else
                            {
                                Bundle data2 = null;
                                data2 = new Bundle();
                                data2.putString("status", "activated");
                                data2.putString("app_param", app_param);
                                Validator.sendDataToListeners(data2);
                            }

                        }

                        // Progress reports from the validator are ignored.
                        public void onProgress(String status) {

                        }

                    }, prodKey);
                }
                catch(ValidatorExceptions.CertifyInternetException ex)
                {
                    try {
                        // Without internet, the stored activation is rechecked through the trial
                        // and signature check. An exception from that check becomes the error
                        // dialog below.
                        onTrialVersion(mWorkingContext,"");
                    }catch (Exception e) {
                        bError=true;
                        errorMsg = e.getMessage();
                    }
                }
            }
            else
            {
                try {
                    Validator.validateMachineSN(mWorkingContext, new Validator.ValidateCallback() {

                        public void onValidateResult(Bundle data) {

                            int error_code = data.getInt("result");
                            final String info = data.getString("info");
                            final String app_param = data.getString("app_param");
                            // A failed serial check falls back to the trial check on the UI
                            // thread, with info as the message prefix.
                            if (error_code != 0) {

                                ((Activity)mWorkingContext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        onTrialVersion(mWorkingContext, info);
                                    }
                                });

                                return;
                            } else {
                                Bundle data2 = null;
                                data2 = new Bundle();
                                data2.putString("status", "activated");
                                data2.putString("app_param", app_param);
                                Validator.sendDataToListeners(data2);
                            }
                        }

                        public void onProgress(String status) {

                        }

                    }, Machinesn);
                }
                catch(ValidatorExceptions.CertifyInternetException ex)
                {
                    // Example: called with false from the mode 4 worker while offline, the user
                    // sees the connect prompt. Its OK reruns this method with true on a new
                    // thread, and if the device is still offline, onTrialVersion runs.
                    if (trial)
                       onTrialVersion(mWorkingContext,"");
                    else
                    {
                        bError = false;
                        final String fmsg = nssApplication.GetApplication().getString(nssApplication.getResId("license_unauthorized_device_requires_internet_to_authorize", "string"));

                        ((Activity)mWorkingContext).runOnUiThread(new Runnable() {
                            public void run() {

                                try
                                {
                                    add_dialog();
                                    waiting_license_builder.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("license_validator", "string"))).
                                            setMessage(fmsg).
                                            setCancelable(false).
                                            setPositiveButton(nssApplication.GetApplication().getString(nssApplication.getResId("ok", "string")), new DialogInterface.OnClickListener() {
                                                // This prompt has no fail path: OK always retries.
                                                // waiting_license_alert is not cleared here, so the
                                                // next add_dialog dismisses it again.
                                                public void onClick(DialogInterface dialog, int id) {
                                                    new Thread(new Runnable()
                                                    {
                                                        public void run()
                                                        {
                                                            ValidateMachineSN(true);
                                                        }
                                                    }).start();
                                                }
                                            });
                                    waiting_license_alert = waiting_license_builder.create();
                                    waiting_license_alert.show();

                                }
                                catch (Exception ex)
                                {

                                }
                            }
                        });
                    }

                }
            }
        }
        catch (Exception ex)
        {
            // Reached for exceptions the inner catches do not handle. Examples are preferences
            // failing to open, a validator exception other than CertifyInternetException, or an
            // exception from the trial fallback.
            bError=true;
            errorMsg = ex.getMessage();
        }

        if (bError)
        {
            final String fmsg = errorMsg;
            ((Activity)mWorkingContext).runOnUiThread(new Runnable() {
                public void run() {

                    try
                    {
                        add_dialog();
                        waiting_license_builder.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("license_validator", "string"))).
                                setMessage(fmsg).
                                setCancelable(false).
                                setPositiveButton(nssApplication.GetApplication().getString(nssApplication.getResId("ok", "string")), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        waiting_license_alert = null;

                                        FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_fail.getValue());
                                        FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_finish.getValue());
                                    }
                                });
                        waiting_license_alert = waiting_license_builder.create();
                        waiting_license_alert.show();

                    }
                    catch (Exception ex)
                    {

                    }
                }
            });
        }

    }


    /**
     * Receives Validator bundles holding status and an optional app_param. It acts only for models
     * 2 and above and unregisters itself before acting. It applies the app_param settings on the
     * calling thread and only then posts the state change, so settings are in place before success
     * reaches the main service.
     */
    @Override
    public void onValidateResult(Bundle data)
    {
        Log.i(TAG, "20190514 - LicenseController - onValidateResult is called");

        if (mNewStatus == LincenseFlowState.kPLFlowState_app_destroy.getValue()) {
            return;
        }

        final String status = data.getString("status");
        String app_param = null;

        if (data.containsKey("app_param"))
            app_param = data.getString("app_param");

        Log.i(TAG, "20190514 - LicenseController - onValidateResult is called - status = " + status);
        Log.i(TAG, "20190514 - LicenseController - onValidateResult is called - app_param = " + app_param);

        if (m_License >= 2)
        {

            Validator.unRegistryListener(this);

            if (app_param != null)
            {
                // A null result from the conversion means the text did not parse, and no setting
                // is changed.
                Validator.JsonAppParam.AppParameters appParam = ConvertJsonToAppParams(app_param);

                if (appParam != null)
                    certificateBindingConfig(appParam);
            }

            ((Activity)mWorkingContext).runOnUiThread(new Runnable() {
                public void run() {

                    // trial moves the flow only to trial. activated goes to success and then
                    // finish. Any other status text goes to fail and then finish.
                    if (status.contentEquals("trial")) {
                        FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_trial.getValue());
                    } else if (status.contentEquals("activated")) {
                        FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_success.getValue());
                        FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_finish.getValue());
                    } else {
                        FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_fail.getValue());
                        FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_finish.getValue());
                    }
                }
            });
        }
    }

    /**
     * Parses the JSON text with Gson into the validator's parameter type. Any parse or mapping
     * exception is logged and returns null.
     */
    private Validator.JsonAppParam.AppParameters ConvertJsonToAppParams(String app_param)
    {
        Log.i(TAG, "20190514 - LicenseController - ConvertJsonToAppParams is called - app_param = " + app_param);

        Validator.JsonAppParam.AppParameters appParameters = null;

        try
        {
            JsonElement jelement = new JsonParser().parse(app_param);
            appParameters = new Gson().fromJson(jelement, Validator.JsonAppParam.AppParameters.class);

        }
        catch (Exception ex)
        {
            Log.i(TAG, "20190514 - LicenseController - ConvertJsonToAppParams is called - e = " + ex.toString());
        }

        return appParameters;
    }


    /**
     * Copies license-granted features into AppSetting, then sends add_feature_file to the main
     * service. If the feature file already exists, it returns before any setting changes, so an
     * existing file takes precedence over later license parameters.
     */
    private void certificateBindingConfig(Validator.JsonAppParam.AppParameters appParams)
    {
        if (checkingFeatureFile())
        {
            return;
        }

        if (appParams != null)
        {
            boolean bSupportAirPlay = appParams.getairplay();
            // AirPlay is changed only when it is already allowed. The license can switch all three
            // AirPlay flags off, but it cannot switch them on when the setting is off.
            if (m_Setting.AllowAirplay())
            {
                if (bSupportAirPlay)
                {
                    m_Setting.setAllowAirplay(true);
                    m_Setting.setAllowAirplayPasscode(true);
                    m_Setting.setAllowAirplayYoutube(true);
                }
                else
                {
                    m_Setting.setAllowAirplay(false);
                    m_Setting.setAllowAirplayPasscode(false);
                    m_Setting.setAllowAirplayYoutube(false);
                }
            }

            // Chromecast receiver, AirView, conference control and annotator take the license
            // values directly, whether on or off.
            boolean bsupportChromecastReceiver = appParams.getchromecastReceiver();
            m_Setting.setAllowChromecastReceiver(bsupportChromecastReceiver);

            boolean bsupportAirView = appParams.getairView();
            Log.i(TAG, "20190514 - LicenseController - certificateBindingConfig is called - AirViewEnabled = " + bsupportAirView);
            m_Setting.setEnableAirView(bsupportAirView);
            Log.i(TAG, "20190514 - LicenseController - certificateBindingConfig is called - m_Setting.EnableAirView() = " + m_Setting.EnableAirView());
            boolean bsupportConferenceControl = appParams.getconferenceMode();
            m_Setting.setIsAllowConferenceControl(bsupportConferenceControl);

            boolean bsupportAnnotator = appParams.getannotator();
            m_Setting.setIsAllowAnnotatorControl(bsupportAnnotator);

            appParams.getdocumentShare();

            // Four concurrent presenters need both the license flag and device support for
            // multi-split. Every other case sets 1.
            boolean barray4 = appParams.getfourSplit();

            if (barray4)
            {
                if (SystemInspector.IsMultiSplitSupported())
                {
                    m_Setting.setMaxConcurrentPresenter(4);
                }
                else
                {
                    m_Setting.setMaxConcurrentPresenter(1);
                }

            }
            else
            {
                m_Setting.setMaxConcurrentPresenter(1);

            }


            // Builds a bitmask from the license's OS names: windows 1, macos 2, ios 4, android 8,
            // chrome 32. For example, windows, android and chrome give 1 + 8 + 32 = 41. Unknown
            // names add nothing. Values are added rather than ORed, so a repeated name counts
            // twice: ios listed twice gives 8.
            int nSupportedOS = 0;
            String[] os_array_str = appParams.getsupportTx();

            if ((os_array_str != null)  && (os_array_str.length > 0))
            {

                nSupportedOS = 0;

                // Build the supported OS bitmask from the names in the license
                for (int i = 0; i < os_array_str.length; i++)
                {

                    if (os_array_str[i].equals("windows"))
                    {
                        nSupportedOS += 1;
                    }
                    else if (os_array_str[i].equals("macos"))
                    {
                        nSupportedOS += 2;
                    }
                    else if (os_array_str[i].equals("android"))
                    {
                        nSupportedOS += 8;
                    }
                    else if (os_array_str[i].equals("ios"))
                    {
                        nSupportedOS += 4;
                    }
                    else if (os_array_str[i].equals("chrome"))
                    {
                        nSupportedOS += 32;
                    }

                }

                // A null or empty list, or one with no known names, leaves the supported OS
                // setting unchanged.
                if (nSupportedOS > 0)
                {
                    m_Setting.setSupportedAllOS(nSupportedOS);
                }

            }

            // Sent for every non-null parameter set, even when no setting actually changed.
            nssApplication.GetApplication().sendDataToMainService("add_feature_file", true, false, mLauncher, mRestartByLauncher, mWorkingContext);
        }

    }


    private void startTrial()
    {
       nssApplication.GetApplication().sendDataToMainService("response_license_trial", false, false, mLauncher, mRestartByLauncher, mWorkingContext);
    }

    /**
     * valid is true from the success state and false from the fail state of a home app.
     */
    private void startFeatures(boolean valid)
    {
        nssApplication.GetApplication().sendDataToMainService("response_license_activity", valid, false, mLauncher, mRestartByLauncher, mWorkingContext);
    }

    /**
     * True only when both the Feature folder and features.xml exist under the app's data
     * directory, at /data/data/<package>/Feature/features.xml.
     */
    private boolean checkingFeatureFile()
    {
        String FilePath = "/data/data/" + mWorkingContext.getPackageName() + "/Feature";

        File featureFolder = new File(FilePath);
        File featureFile = new File(FilePath+"/features.xml");
        if (featureFolder.exists() && featureFile.exists())
        {
            return true;
        }
        return false;
    }


    /**
     * Starts a fresh builder for the shared dialog slot. Callers configure it, create the alert
     * and show it, all inside runOnUiThread.
     */
    private void add_dialog()
    {
        dismiss_dialog();
        waiting_license_builder = new AlertDialog.Builder(mWorkingContext);
    }

    /**
     * Clears the builder only when an alert exists. A builder that never became an alert stays set
     * until the next add_dialog replaces it.
     */
    private void dismiss_dialog()
    {
        if (waiting_license_alert != null)
        {
            waiting_license_alert.dismiss();
            waiting_license_alert = null;
            waiting_license_builder = null;
        }
    }

    /**
     * Records a transition and raises LicenseStatusChanged; a value equal to the current one is
     * ignored. Example: going from Start(2) to success(5) gives the event [2, 5], and a second
     * success report raises nothing. onStatusChanged calls this last, which is what keeps
     * mNewStatus in step with the flow.
     */
    public void StatusChanged(int newStatus)
    {
        if ( mNewStatus == newStatus )
            return;

        mOldStatus = mNewStatus;
        mNewStatus = newStatus;

        ArrayList params = new ArrayList();
        params.add(mOldStatus);
        params.add(mNewStatus);
        LicenseStatusChanged.Raise(this, params);
    }

    /**
     * Logs names for both states. Destroy (7) and any unknown value have no name here and log as
     * empty text.
     */
    private void printStateChanged(int oldStatus, int newStatus)
    {
        String oldStatusName = "";
        String newStatusName = "";

        if (oldStatus == LincenseFlowState.kPLFlowState_Init.getValue())
        {
            oldStatusName = "kPLFlowState_Init";
        }
        else if (oldStatus == LincenseFlowState.kPLFlowState_Start.getValue())
        {
            oldStatusName = "kPLFlowState_Start";
        }
        else if (oldStatus == LincenseFlowState.kPLFlowState_trial.getValue())
        {
            oldStatusName = "kPLFlowState_trial";
        }
        else if (oldStatus == LincenseFlowState.kPLFlowState_fail.getValue())
        {
            oldStatusName = "kPLFlowState_fail";
        }
        else if (oldStatus == LincenseFlowState.kPLFlowState_success.getValue())
        {
            oldStatusName = "kPLFlowState_success";
        }
        else if (oldStatus == LincenseFlowState.kPLFlowState_finish.getValue())
        {
            oldStatusName = "kPLFlowState_finish";
        }


        if (newStatus == LincenseFlowState.kPLFlowState_Init.getValue())
        {
            newStatusName = "kPLFlowState_Init";
        }
        else if (newStatus == LincenseFlowState.kPLFlowState_Start.getValue())
        {
            newStatusName = "kPLFlowState_Start";
        }
        else if (newStatus == LincenseFlowState.kPLFlowState_trial.getValue())
        {
            newStatusName = "kPLFlowState_trial";
        }
        else if (newStatus == LincenseFlowState.kPLFlowState_fail.getValue())
        {
            newStatusName = "kPLFlowState_fail";
        }
        else if (newStatus == LincenseFlowState.kPLFlowState_success.getValue())
        {
            newStatusName = "kPLFlowState_success";
        }
        else if (newStatus == LincenseFlowState.kPLFlowState_finish.getValue())
        {
            newStatusName = "kPLFlowState_finish";
        }

        Log.i(TAG, String.format("20190514 - LicenseController - printStateChanged is called, oldStatus = " + oldStatusName + " newStatus = " + newStatusName));
    }

    /**
     * Reports destroy first; once onStatusChanged records it, the guarded callbacks return early.
     * It then drops the Validator registration made for models 2 and above and closes any dialog
     * still shown.
     */
    public void releaseComponent()
    {
        FSCListener.StatusChanged(LincenseFlowState.kPLFlowState_app_destroy.getValue());
        if (m_License >= 2)
        {
            Validator.unRegistryListener(this);
        }
        dismiss_dialog();
    }


}
