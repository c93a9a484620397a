/*
 * The network calls plug-ins reach: a short sendShark with only command, request, response,
 * sequence and callback, plus pulling, result and feature reports, and push registration for cloud
 * commands.
 */
package tmsdk.common.catfish;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tmsdk.common.sharknetwork.ISharkCallBack;
import welnovik.common.wup.BaseResponse;
import welnovik.internal.ConchListener;

/**
 * Network access offered to plug-ins through GourdEnv: shark requests and cloud commands.
 */
public interface INetworkProxy {
    WeakReference sendShark(int cmd, BaseResponse req, BaseResponse rsp, int seq, ISharkCallBack callback);

    void pullConch(int action);

    void reportConchResult(long conchcmdId, long timeStamp, int pullType, int limit, int reset, int peroid);

    void reportFeatures(ArrayList conchRecords);

    /**
     * One listener is registered for several push ids at once, while unRegisterConchPush removes
     * ids one at a time.
     */
    void registerConchPush(List pushIds, ConchListener callback);

    void unRegisterConchPush(int pushId);
}
