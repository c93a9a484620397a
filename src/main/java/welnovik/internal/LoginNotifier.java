package welnovik.internal;

import welnovik.common.gourd.utils.Log;

/**
 * Called after the page logged in by hand (kcManuallyLogin); the card is checked again.
 */
class LoginNotifier {

    static void onLogin(String params) {
        Log.i("kc_test", "manual login, check card again");
        KingCardManager.getInstance().scheduleCheck("MANUAL_LOGIN", true);
    }
}
