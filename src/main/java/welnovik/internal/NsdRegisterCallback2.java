package welnovik.internal;

import android.net.nsd.NsdServiceInfo;

import tmsdk.common.nsd.KingCardNsdServerCallback;

/**
 * Only logs the registration and unregistration results; the manager passed in is stored but never
 * read here.
 */
class NsdRegisterCallback2 implements KingCardNsdServerCallback {
  final KingCardManager owner;

  NsdRegisterCallback2(KingCardManager manager) {
    owner = manager;
  }

  @Override
  public void registerFinished(NsdServiceInfo serviceInfo, int subErrorCode) {
    KcLogger.info("kc_test",
        "registerFinished[" + subErrorCode + "]:" + serviceInfo);
  }

  @Override
  public void unregisterFinished(NsdServiceInfo serviceInfo, int subErrorcode) {
    KcLogger.info("kc_test", "unregisterFinished");
  }
}
