/*
 * Paired completion callbacks; each carries the NsdServiceInfo concerned and an integer error
 * code.
 */
package tmsdk.common.nsd;

import android.net.nsd.NsdServiceInfo;

/**
 * Outcome of registering or unregistering the hotspot NSD service.
 */
public interface KingCardNsdServerCallback {
    void registerFinished(NsdServiceInfo serviceInfo, int errorCode);

    void unregisterFinished(NsdServiceInfo serviceInfo, int errorCode);
}
