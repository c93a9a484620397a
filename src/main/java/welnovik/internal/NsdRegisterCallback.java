/*
 * Callback for the async order check started by startMonitor. On a failed check it calls
 * registerFinished with null and the error code. When the card is a king card, it registers the
 * NSD service on the manager's tethering server and posts stats action 399320.
 */
package welnovik.internal;

import tmsdk.common.nsd.KingCardNsdServerCallback;
import welnovik.common.gourd.utils.Log;

class NsdRegisterCallback implements CardCheckCallback {

    final KingCardManager manager;
    final KingCardNsdServerCallback callback;

    NsdRegisterCallback(KingCardManager manager, KingCardNsdServerCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onChecked(CardInfo info) {
        try {
            Log.i("kc_test", "Error code:" + info.getErrorCode());
            Log.i("kc_test", "Sub Error code:" + info.getSubErrorCode());
            Log.i("kc_test", "isKingCard:" + info.isKingCard);
            // The two checks are independent, and a failed check does not return before the
            // isKingCard test.
            if (info.getErrorCode() != 0) {
                if (this.callback != null) {
                    this.callback.registerFinished(null, info.getErrorCode());
                }
            }

            if (info.isKingCard) {
                // Relies on startMonitor having created tetheringMonitor before it started the
                // check.
                this.manager.tetheringMonitor.registerService(this.callback);
                StatsReporter.getInstance().postAction(399320, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
