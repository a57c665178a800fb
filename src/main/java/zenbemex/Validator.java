package zenbemex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import com.altavo.nss.multiview.nssApplication;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nss.model.AppSetting;

import tw.taldavik.cert.ObfuscatedPreferences;
import tw.taldavik.cert.cert.CertExceptions;
import tw.taldavik.cert.cert.Certificator;
import tw.taldavik.cert.cert.EnvironmentInfoUtil;
import tw.taldavik.cert.cert.ServerReturnMessage;

public class Validator {
    public enum ActivateStatus {
        NEW, OLD, TRIAL
    }

    private static final String TAG = "Validator";
    /**
     * Static and shared by every caller; registryListener keeps it free of duplicates, and
     * sendDataToListeners walks it by index in registration order.
     */
    private static ArrayList<ValidateListener> m_Listeners = new ArrayList<ValidateListener>();
    public static final int LIC_NONE = 0;
    public static final int LIC_INTERNAL = 1;
    public static final int LIC_APK_INPUT = 2;
    public static final int LIC_I3ALLSYNC_LICENSE = 3;
    public static final int LIC_TALDAVIK_LICENSE = 4;

    /**
     * Name of the preference store that every method here opens; they all read and write the same
     * keys, so a value written by validate is what preCheck later sees.
     */
    public static final String PREF_SETTINGS = "prefSettings";

    /**
     * Plain holder for per-feature flags and the supportTx string array; setters store the given
     * value as is. Both classes are inner, non-static classes, so an AppParameters needs a
     * JsonAppParam, which in turn needs a Validator instance.
     */
    public class JsonAppParam {
        public class AppParameters {
            /**
             * airplay
             */
            private boolean airplay;

            public void setairplay(boolean isSupport) {
                this.airplay = isSupport;
            }

            public boolean getairplay() {
                return this.airplay;
            }

            /**
             * chromecastReceiver
             */
            private boolean chromecastReceiver;

            public void setchromecastReceiver(boolean isSupport) {
                this.chromecastReceiver = isSupport;
            }

            public boolean getchromecastReceiver() {
                return this.chromecastReceiver;
            }

            /**
             * airView
             */
            private boolean airView;

            public void setairView(boolean isSupport) {
                this.airView = isSupport;
            }

            public boolean getairView() {
                return this.airView;
            }

            /**
             * conferenceMode
             */
            private boolean conferenceMode;

            public void setConferenceMode(boolean isSupport) {
                this.conferenceMode = isSupport;
            }

            public boolean getconferenceMode() {
                return this.conferenceMode;
            }

            /**
             * annotator
             */
            private boolean annotator;

            public void setannotator(boolean isSupport) {
                this.annotator = isSupport;
            }

            public boolean getannotator() {
                return this.annotator;
            }

            /**
             * documentShare
             */
            private boolean documentShare;

            public void setdocumentShare(boolean isSupport) {
                this.documentShare = isSupport;
            }

            public boolean getdocumentShare() {
                return this.documentShare;
            }

            /**
             * fourSplit
             */
            private boolean fourSplit;

            public void setfourSplit(boolean isSupport) {
                this.fourSplit = isSupport;
            }

            public boolean getfourSplit() {
                return this.fourSplit;
            }

            /**
             * supportTx
             */
            private String[] supportTx;

            public void setsupportTx(String[] isSupport) {
                this.supportTx = isSupport;
            }

            public String[] getsupportTx() {
                return this.supportTx;
            }
        }

    }

    public interface ValidateListener {
        /**
         * The callback of reg
         *
         * @param data see {@link Certificator} CertCallback
         */
        void onValidateResult(Bundle data);
    }

    /**
     * A listener already in the list is ignored, so registering twice still yields one callback
     * per event.
     */
    public static void registryListener(ValidateListener listener) {
        // register interface event
        if (m_Listeners.contains(listener)) {
            return;
        }
        m_Listeners.add(listener);
    }

    public static void unRegistryListener(ValidateListener listener) {
        // unregister interface event
        if (m_Listeners.contains(listener)) {
            m_Listeners.remove(listener);
        }
    }

    /**
     * The same Bundle object is handed to each listener in turn, so a listener that changes it
     * affects those called after it.
     */
    public static void sendDataToListeners(Bundle bundle) {
        // send callback event to all registered listeners
        for (int i = 0; i < m_Listeners.size(); i++) {
            m_Listeners.get(i).onValidateResult(bundle);
        }
    }

    public static boolean getServerDebugStatus() {
        return Certificator.getServerDebugStatus();
    }

    public interface PreCheckCallback {
        void showDialog(@NonNull Long expiredTime, @NonNull Boolean inTrial);

        void finish();
    }

    public interface TrialPreCheckCallback {
        /**
         * Codes that ValidatorStatus stores as its state; usable states are zero or positive
         * (verified 0, trial 1), blocked ones negative (unauthorized -1, expired -2).
         */
        int LIC_UNAUTHORIZED = -1;
        int LIC_IN_TRIAL_PERIOD = 1;
        int LIC_VARIFILED_OK = 0;
        int LIC_TRIAL_PEROID_EXPIRE = -2;

        void onTrialPeroid(@NonNull Long expiredTime);

        void onTrialExpired(@Nullable Long expiredTime);

        void onSignatureVerified(@Nullable String appParam);

        void onUnauthorized();
    }

    // Checks the stored activation or trial state before validating
    public static void preCheck(Context context, PreCheckCallback callback) throws ValidatorExceptions.ValidatorException {
        // Branch order matters: a missing expiredTime starts the trial before the signature is
        // looked at, a stored signature then wins over any trial dates, and only without one is
        // the clock compared with launchTime.
        ObfuscatedPreferences prefs = new ObfuscatedPreferences(context, PREF_SETTINGS, Context.MODE_PRIVATE);
        long expiredTime = prefs.getLong("expiredTime", -1L);
        long launchTime = prefs.getLong("launchTime", -1L);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        String environmentParameterSignedByServer = prefs.getString("environmentParameterSignedByServer", null);
        if (expiredTime < 0L) {
            // 30L keeps the product in long arithmetic; 30*24*60*60*1000 is 2,592,000,000 ms,
            // which is above the int limit of 2,147,483,647.
            expiredTime = currentTime + 30L * 24 * 60 * 60 * 1000;
            prefs.edit().putLong("launchTime", currentTime).putLong("expiredTime", expiredTime).apply();
        } else if (environmentParameterSignedByServer != null) {
            // A mismatch between the stored signature and the current device fingerprint throws
            // instead of reporting; a match ends the check through finish without showing the
            // dialog.
            if (!isEnvironmentInfoImmutated(context, environmentParameterSignedByServer)) {
                throw new ValidatorExceptions.EnvironmentInfoMutateException("EnvironmentInfoMutate");
            }
            callback.finish();
            return;
        } else if (currentTime < launchTime) {
            Log.d(TAG, currentTime + " " + expiredTime);
            throw new ValidatorExceptions.TimeCrackException("TimeCrackException");
        }
        // The boolean is true up to and including expiredTime; launched at time T, a call at T+31
        // days passes false with the stored T+30 days.
        callback.showDialog(expiredTime, currentTime <= expiredTime);
    }

    /**
     * Unlike the other overload, it never throws for the cases it handles; every outcome arrives
     * through exactly one callback method, and a first launch records the trial window and still
     * goes on to the signature check.
     */
    public static void preCheck(Context context, TrialPreCheckCallback callback) throws ValidatorExceptions.ValidatorException {
        ObfuscatedPreferences prefs = new ObfuscatedPreferences(context, PREF_SETTINGS, Context.MODE_PRIVATE);
        long expiredTime = prefs.getLong("expiredTime", -1L);
        long launchTime = prefs.getLong("launchTime", -1L);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        String environmentParameterSignedByServer = prefs.getString("environmentParameterSignedByServer", null);
        String appParam = prefs.getString("app_param", null);
        Log.d(TAG, Calendar.getInstance().getTimeInMillis() + " " + expiredTime);
        if (expiredTime < 0L) {
            expiredTime = currentTime + 30L * 24 * 60 * 60 * 1000;
            prefs.edit().putLong("launchTime", currentTime).putLong("expiredTime", expiredTime).apply();
        }
        // Once a signature is stored, the trial dates are no longer consulted: a matching
        // fingerprint yields onSignatureVerified with the stored app_param (null if none was
        // saved), anything else onUnauthorized.
        if (environmentParameterSignedByServer != null) {
            if (!isEnvironmentInfoImmutated(context, environmentParameterSignedByServer)) {
                callback.onUnauthorized();
                return;
            } else {
                callback.onSignatureVerified(appParam);
                return;
            }
        } else {
            try {
                // a clock set back before the first launch is only tolerated on the rtk1295_android6 platform
                if (currentTime < launchTime && !context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                        .getString("SOC_SDK").equalsIgnoreCase("rtk1295_android6")) {
                    callback.onUnauthorized();
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                callback.onUnauthorized();
                return;
            }
        }
        // Inclusive bound, same as the dialog overload: at exactly expiredTime the device is still
        // in trial.
        if (currentTime <= expiredTime) {
            // in trial period
            callback.onTrialPeroid(expiredTime);
        } else {
            // Trial expired
            callback.onTrialExpired(expiredTime);
        }
    }

    // Registers with the stored product key
    public static void validate(Context context, ValidateCallback validateCallback) throws ValidatorExceptions.CertifyInternetException, ValidatorExceptions.NotCertifyInternetException {
        ObfuscatedPreferences prefs = new ObfuscatedPreferences(context, PREF_SETTINGS, Context.MODE_PRIVATE);
        // Falls back to an empty key when none is stored; the three-argument overload then sends
        // an empty key field.
        validate(context, validateCallback, prefs.getString("productKey", ""));
    }

    // Registers with the given product key and stores the server-signed environment info
    public static void validate(Context context, ValidateCallback validateCallback, @NonNull String productKey) throws ValidatorExceptions.CertifyInternetException, ValidatorExceptions.NotCertifyInternetException {
        // getEnvironmentInfo returns a new map, so the product, version and key entries added
        // below do not leak into later fingerprints.
        Map<String, String> certifyData = getEnvironmentInfo(context);
        ObfuscatedPreferences prefs = new ObfuscatedPreferences(context, PREF_SETTINGS, Context.MODE_PRIVATE);
        String appPackageName = AppSetting.GetDefaultSetting().getConfigXMLParser().GetValue("functions", "CustomerPreSet", "Product_Activate_Product");
        String appVersion= AppSetting.GetDefaultSetting().getConfigXMLParser().GetValue("functions", "CustomerPreSet", "Product_Activate_Version");
        certifyData.put("product", appPackageName);
        certifyData.put("version", appVersion);

        // The full key is saved locally, while only the shortened form is sent to the service.
        if (!prefs.contains("productKey") || !prefs.getString("productKey", productKey).equals(productKey)) {
            prefs.edit().putString("productKey", productKey).apply();
        }
        // Keys longer than four characters lose their last four before sending, e.g. "ABCDEFGH"
        // goes out as "ABCD"; keys of four characters or fewer are sent whole.
        String cutString = productKey;
        if (productKey.length() > 4) {
            cutString = productKey.substring(0, productKey.length() - 4);
        }
        certifyData.put("key", cutString);
        try {
            Certificator.reg(context, new Certificator.CertCallback() {
                @Override
                public void onCertResult(@NonNull ServerReturnMessage serverReturnMessage) {
                    // Only a result of 0 stores the signed fingerprint, its availability time and
                    // app_param; the next preCheck relies on that signature to report activation.
                    if (serverReturnMessage.getResult() == 0) {
                        ObfuscatedPreferences prefs1 = new ObfuscatedPreferences(context, PREF_SETTINGS, Context.MODE_PRIVATE);
                        prefs1.edit().putString("environmentParameterSignedByServer", serverReturnMessage.getHwParam()).apply();
                        prefs1.edit().putString("environmentParameterAvailableTime", serverReturnMessage.getAvailableTime()).apply();
                        prefs1.edit().putString("app_param", serverReturnMessage.getAppParam()).apply();
                    }
                    // A Bundle is passed to the caller for every reply, success or not, with
                    // result, info and app_param.
                    Bundle bundle = new Bundle();
                    bundle.putInt("result", serverReturnMessage.getResult());
                    bundle.putString("info", serverReturnMessage.getInfo());
                    bundle.putString("app_param", serverReturnMessage.getAppParam());
                    validateCallback.onValidateResult(bundle);
                }

                @Override
                public void onProgress(@NonNull String s) {
                    validateCallback.onProgress(s);
                }
            }, certifyData);
        } catch (CertExceptions.NetworkConnectionIOException e) {
            throw new ValidatorExceptions.CertifyInternetException(e.getMessage());
        } catch (Exception e) {
            throw new ValidatorExceptions.NotCertifyInternetException(e.getMessage());
        }
        return;
    }

    // Unregisters the stored product key and clears the activation data
    public static void transfer(Context context, ValidateCallback validateCallback) throws ValidatorExceptions.CertifyInternetException, ValidatorExceptions.NotCertifyInternetException {
        Map<String, String> certifyData = getEnvironmentInfo(context);
        final ObfuscatedPreferences prefs = new ObfuscatedPreferences(context, PREF_SETTINGS, Context.MODE_PRIVATE);
        // Uses the key saved by validate, shortened the same way, so the service sees the same key
        // field it received at registration.
        String key = prefs.getString("productKey", "");
        String appPackageName = AppSetting.GetDefaultSetting().getConfigXMLParser().GetValue("functions", "CustomerPreSet", "Product_Activate_Product");
        String appVersion= AppSetting.GetDefaultSetting().getConfigXMLParser().GetValue("functions", "CustomerPreSet", "Product_Activate_Version");
        certifyData.put("product", appPackageName);
        certifyData.put("version", appVersion);

        String cutString = key;
        if (key.length() > 4) {
            cutString = key.substring(0, key.length() - 4);
        }
        certifyData.put("key", cutString);
        try {
            Certificator.unreg(context, new Certificator.CertCallback() {
                @Override
                public void onCertResult(@NonNull ServerReturnMessage serverReturnMessage) {
                    // On success the key, signature, availability time and app_param are removed,
                    // but launchTime, expiredTime and uuid stay, so a later preCheck falls back to
                    // the original trial window.
                    if (serverReturnMessage.getResult() == 0) {
                        prefs.edit().remove("productKey").apply();
                        prefs.edit().remove("environmentParameterSignedByServer").apply();
                        prefs.edit().remove("environmentParameterAvailableTime").apply();
                        prefs.edit().remove("app_param").apply();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("result", serverReturnMessage.getResult());
                    bundle.putString("info", serverReturnMessage.getInfo());
                    validateCallback.onValidateResult(bundle);
                }

                @Override
                public void onProgress(@NonNull String s) {
                    validateCallback.onProgress(s);
                }
            }, certifyData);
        } catch (CertExceptions.NetworkConnectionIOException e) {
            throw new ValidatorExceptions.CertifyInternetException(e.getMessage());
        } catch (Exception e) {
            throw new ValidatorExceptions.NotCertifyInternetException(e.getMessage());
        }
        return;
    }

    /**
     * Sends the license to Certificator.genkey and, on success, registers the returned product key
     * through validate, so the caller's callback gets its final result from that second request.
     */
    public static void validateMachineSN(Context context, ValidateCallback validateCallback, @NonNull String license) throws ValidatorExceptions.CertifyInternetException, ValidatorExceptions.NotCertifyInternetException {
        Map<String, String> formData = new HashMap<>();
        String appPackageName = AppSetting.GetDefaultSetting().getConfigXMLParser().GetValue("functions", "CustomerPreSet", "Product_Activate_Product");
        String appVersion= AppSetting.GetDefaultSetting().getConfigXMLParser().GetValue("functions", "CustomerPreSet", "Product_Activate_Version");
        formData.put("product", appPackageName);
        formData.put("version", appVersion);

        formData.put("license", license);
        try {
            Certificator.genkey(context, new Certificator.CertCallback() {
                @Override
                public void onCertResult(@NonNull ServerReturnMessage serverReturnMessage) {
                    if (serverReturnMessage.getResult() == 0) {
                        // the server returns the generated product key, which is then registered
                        String productKey = serverReturnMessage.getInfo();
                        try {
                            validate(context, validateCallback, productKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", serverReturnMessage.getResult());
                        bundle.putString("info", serverReturnMessage.getInfo());
                        validateCallback.onValidateResult(bundle);
                    }
                }

                @Override
                public void onProgress(@NonNull String s) {
                    validateCallback.onProgress(s);
                }
            }, formData);
        } catch (CertExceptions.NetworkConnectionIOException e) {
            throw new ValidatorExceptions.CertifyInternetException(e.getMessage());
        } catch (Exception e) {
            throw new ValidatorExceptions.NotCertifyInternetException(e.getMessage());
        }

        // Runs right after the genkey request is issued, whatever its result, and starts the
        // 30-day trial only if none was recorded yet.
        ObfuscatedPreferences prefs = new ObfuscatedPreferences(context, PREF_SETTINGS, Context.MODE_PRIVATE);
        long expiredTime = prefs.getLong("expiredTime", -1L);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (expiredTime < 0L) {
            expiredTime = currentTime + 30L * 24 * 60 * 60 * 1000;
            prefs.edit().putLong("launchTime", currentTime).putLong("expiredTime", expiredTime).apply();
        }
    }

    public interface ValidateCallback {
        /**
         * The callback of reg
         *
         * @param data see {@link Certificator} CertCallback
         */
        void onValidateResult(Bundle data);

        void onProgress(@NonNull String s);
    }

    /**
     * Returns true when the stored signature matches the device's current fingerprint, so a
     * changed uuid, cpu_id or mb_id makes it false.
     */
    private static boolean isEnvironmentInfoImmutated(Context context, String environmentParameterSignedByServer) throws ValidatorExceptions.ValidatorIOException, ValidatorExceptions.VerifySignatureException {
        //uuid,cpu_id,mb_id,hdd_id,mac
        final Map<String, String> certifyRequestData = getEnvironmentInfo(context);

        // The RSA public key is a Base64 X.509 string read from the app's string resources.
        String productCertPublicKey = context.getResources().getString(nssApplication.getResId("product_activate_android_hwinfo_public_key", "string"));

        return verifySignature(environmentParameterSignedByServer, certifyRequestData, productCertPublicKey);
    }

    private static boolean verifySignature(String sign, @NonNull Map<String, String> certifyData, String publicKeyStr) throws ValidatorExceptions.VerifySignatureException {
        try {
            // The signed text is uuid, cpu_id and mb_id, each followed by a newline; hdd_id and
            // mac are collected but not part of it, and an absent value becomes the text "null".
            String strToVerify = certifyData.get("uuid") + "\n"
                    + certifyData.get("cpu_id") + "\n"
                    + certifyData.get("mb_id") + "\n";
            byte[] dataBytes = strToVerify.getBytes("UTF8");
            byte[] signature = Base64.decode(sign, Base64.DEFAULT);
            byte[] decodedKey = Base64.decode(publicKeyStr, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            Signature signature1 = Signature.getInstance("SHA256withRSA");
            signature1.initVerify(publicKey);
            signature1.update(dataBytes);
            // A well-formed signature that does not match returns false, while malformed Base64, a
            // bad key or an unavailable algorithm end in the catch below.
            return signature1.verify(signature);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error for signature:" + e.getMessage());
            // Every failure is folded into one VerifySignatureException, so callers cannot tell a
            // bad key from bad signature data.
            throw new ValidatorExceptions.VerifySignatureException("VerifySignatureException");
        }
    }

    private static Map<String, String> getEnvironmentInfo(Context context) {
        Map<String, String> all = EnvironmentInfoUtil.getEnvironmentInfo(context);

        // Only these hardware entries are kept from whatever EnvironmentInfoUtil reports; entries
        // it does not provide are simply absent.
        String[] needable = {"cpu_id", "mb_id", "hdd_id", "mac"};
        Set<String> canable = new HashSet<String>(Arrays.asList(needable));
        Map<String, String> certifyData = new HashMap<String, String>();
        for (String key : all.keySet()) {
            if (canable.contains(key)) {
                String value = all.get(key);
                certifyData.put(key, value);
            }
        }
        ObfuscatedPreferences prefs = new ObfuscatedPreferences(context, PREF_SETTINGS, Context.MODE_PRIVATE);
        // The uuid is generated once and persisted, so it stays stable across calls and restarts
        // as long as the preference store is kept.
        if (!prefs.contains("uuid")) {
            prefs.edit().putString("uuid", EnvironmentInfoUtil.generateUUID()).apply();
        }
        certifyData.put("uuid", prefs.getString("uuid", ""));

        return certifyData;
    }
}
