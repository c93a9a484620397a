/*
 * Answers a getInfo call by reading the key field of the JSON args and fetching the matching
 * device or SDK value. It replies with that value as a string, or with an error message. Each key
 * branch catches its own exception into errMsg, so a single reply path below chooses between error
 * and result. A numeric feature code is chosen per key and only written into a debug log line.
 */
package welnovik.internal;

import android.os.Build;

import java.util.ArrayList;

import org.json.JSONObject;
import welnovik.common.gourd.utils.Log;

class GetInfoTask implements Runnable {
    final String actionName;
    final String apiName;
    final String args;
    final int callbackId;
    final JsBridge owner;
    final String sessionId;

    GetInfoTask(JsBridge jsBridge, String args, String apiName, String actionName, String sessionId, int callbackId) {
        this.owner = jsBridge;
        this.args = args;
        this.apiName = apiName;
        this.sessionId = sessionId;
        this.actionName = actionName;
        this.callbackId = callbackId;
    }

    public void run() {
        int featureCode = 0;
        int simIndex = 0;
        String key = null;
        String errMsg = null;
        String value = null;
        // Both fields are read in one try, key first. When simplot is absent, optString gives ""
        // and Integer.valueOf throws, which leaves simIndex at 0 while key keeps its value; for
        // example, {"key":"imsi"} reads SIM slot 0.
        if (!StringUtils.isEmpty(this.args)) {
            try {
                JSONObject jsonObject = new JSONObject(this.args);
                key = jsonObject.getString("key");
                simIndex = Integer.valueOf(jsonObject.optString("simplot")).intValue();
            } catch (Exception e) {
            }
        }
        // A missing key, empty args or unparsable JSON all end here with an error reply, and no
        // feature log line is written.
        if (StringUtils.isEmpty(key)) {
            Log.e("kc_test", "invoke " + this.apiName + ", argument key must be set");
            this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "invoke " + this.apiName + ", argument key must be set");
        } else {
            if ("imei".equals(key)) {
                try {
                    value = DeviceUtils.getImei(SdkEnv.getAppContext());
                } catch (Exception e) {
                    errMsg = e.getMessage();
                }
            } else if ("guid".equals(key)) {
                featureCode = 1;
                try {
                    value = SharkFacade.getGuid();
                } catch (Exception e) {
                    errMsg = e.getMessage();
                }
            } else if ("phone_number".equals(key)) {
                featureCode = 2;
                try {
                    value = DeviceUtils.getPhoneNumber(SdkEnv.getAppContext());
                } catch (Exception e) {
                    errMsg = e.getMessage();
                }
            } else if ("lc".equals(key)) {
                featureCode = 3;
                try {
                    value = CodecUtils.decode(SdkEnv.getString("lc"));
                } catch (Exception e) {
                    errMsg = e.getMessage();
                }
            } else if ("android_os_build_model".equals(key)) {
                featureCode = 4;
                try {
                    value = Build.MODEL;
                } catch (Exception e) {
                    errMsg = e.getMessage();
                }
            } else if ("android_os_build_brand".equals(key)) {
                try {
                    value = Build.BRAND;
                    featureCode = 6;
                } catch (Exception e) {
                    errMsg = e.getMessage();
                    featureCode = 6;
                }
            } else if ("android_os_build_version_release".equals(key)) {
                featureCode = 5;
                try {
                    value = Build.VERSION.RELEASE;
                } catch (Exception e) {
                    errMsg = e.getMessage();
                }
            } else if ("imsi".equals(key)) {
                try {
                    // simIndex selects the SIM slot passed to the adapter lookup. The result is
                    // cast to String, so a non-string result lands in the catch as a
                    // ClassCastException.
                    value = (String) AdapterCenter.getInstance().getAdapterResult(1007, simIndex);
                    featureCode = 6;
                } catch (Exception e) {
                    errMsg = e.getMessage();
                    featureCode = 6;
                }
            } else {
                // Unknown keys get code 99 and an error reply that names the key.
                featureCode = 99;
                errMsg = "unsupported key: " + key;
            }
            if (errMsg != null) {
                Log.e("kc_test", "[w_v]getInfo(), key: " + key + " err_msg: " + errMsg);
                this.owner.reportError(this.actionName, this.sessionId, this.callbackId, errMsg);
            } else {
                Log.d("kc_test", "[w_v]getInfo(), key: " + key + " value: " + value);
                // A successful lookup that returns null is sent as an empty string, so the page
                // never receives the text "null" for a value.
                if (value == null) {
                    value = "";
                }
                this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, value);
            }
            // Feature codes per key: imei 0, guid 1, phone_number 2, lc 3, model 4, release 5,
            // brand and imsi 6, unknown 99.
            ArrayList intValues = new ArrayList();
            intValues.add(Integer.valueOf(featureCode));
            Log.d("kc_test", "[w_v][wv_feature]getInfo()|key: " + key + "|value: " + value + "|feature intValues: " + intValues);
        }
    }
}
