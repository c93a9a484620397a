/*
 * Routes broadcast actions from MessageCenter into KingCardManager. Connectivity, SIM-state and
 * MANUAL_CHECK_RESULT actions each schedule a debounced 3 s check. When the KcHnSo flag is on,
 * hotspot state changes are reduced to on or off and passed to onTetheringChanged. Empty or
 * unknown actions are ignored.
 */
package welnovik.internal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import welnovik.common.gourd.vine.IMessageCenter;
import welnovik.common.gourd.utils.Log;

/**
 * 网络广播事件
 */
class NetworkEventReceiver extends IMessageCenter.AbsMessageReceiver {

    final KingCardManager manager;

    NetworkEventReceiver(KingCardManager manager) {
        this.manager = manager;
    }

    public void onReceive(Context context, String action, Intent intent) {
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "android.net.conn.CONNECTIVITY_CHANGE":
                case "android.intent.action.SIM_STATE_CHANGED":
                case "MANUAL_CHECK_RESULT":
                    // 网络状态改变事件
                    manager.scheduleCheck(action, false);
                    break;
                case "android.net.wifi.WIFI_AP_STATE_CHANGED":
                    // 热点状态监听
                    if (ConfigStore.getInstance().getKcHnSo()) {
                        if (intent != null) {
                            try {
                                // A missing extra reads as 0, which counts as off.
                                int state = intent.getIntExtra(
                                        "wifi_state", 0);
                                // Only 13 counts as on; every other state is off, and
                                // onTetheringChanged drops repeats of the same state.
                                boolean enabled = !(state != 13/* WifiApEnabled */);
                                manager.onTetheringChanged(context, enabled);
                            } catch (Throwable tr) {
                                Log.e("kc_test", tr);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
