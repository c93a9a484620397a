/*
 * A shark channel: it starts through initShark, reports its guid and ident, can be bound to a
 * Network, and sends requests. sendShark takes both a request struct and raw request bytes, and
 * answers into the caller's response struct through the callback.
 */
package tmsdk.common;

import android.net.Network;

import java.lang.ref.WeakReference;

import dualsim.common.InitCallback;
import tmsdk.common.sharknetwork.ISharkCallBack;
import tmsdk.common.sharknetwork.ISharkCallBackPro;
import welnovik.common.wup.BaseResponse;

/**
 * A shark channel: the SDK's own (SharkManager) or one a host hands to KcSdkCore. SharkFacade
 * calls sendShark as (pid, 0, 0, 0, ident, cmdId, request, requestBytes, response, flag, callback,
 * callbackPro, timeoutMs, protocolUniqueId).
 */
public interface ISharkInterface {
    String getGuid();

    long getIdent();

    int initShark(InitCallback callback);

    boolean hasSharkQueuq();

    void setNetwork(Network network);

    /**
     * Returns a WeakReference rather than a strong handle, so its referent may already be gone
     * when the caller looks.
     */
    WeakReference sendShark(int pid, int p1, int p2, long p3, long ident, int cmdId,
                            BaseResponse req, byte[] reqBuff, BaseResponse resp, int flag,
                            ISharkCallBack callBack, ISharkCallBackPro callbackPro,
                            long timeoutMs, long protocolUniqueId);
}
