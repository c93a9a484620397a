/*
 * Logs the results of registering and unregistering a network service discovery service;
 * registerFinished includes the sub error code and service info, unregisterFinished only that it
 * finished.
 */
package welnovik.internal;

import android.net.nsd.NsdServiceInfo;

import tmsdk.common.nsd.KingCardNsdServerCallback;
import welnovik.common.gourd.utils.Log;

class LoggingNsdCallback implements KingCardNsdServerCallback {
  final KingCardManager owner;

  LoggingNsdCallback(KingCardManager manager) {
    owner = manager;
  }

  @Override
  public void registerFinished(NsdServiceInfo serviceInfo, int subErrorCode) {
    Log.i("kc_test",
        "registerFinished[" + subErrorCode + "]:" + serviceInfo);
  }

  @Override
  public void unregisterFinished(NsdServiceInfo serviceInfo, int subErrorcode) {
    Log.i("kc_test", "unregisterFinished");
  }
}
