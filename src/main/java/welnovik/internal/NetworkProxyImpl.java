/*
 * Implements INetworkProxy by forwarding each conch call to the controller's ConchManager and
 * sending shark requests through SharkFacade. It holds only the controller that created it and is
 * registered as a service during ConchController.initialize.
 */
package welnovik.internal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import welnovik.common.wup.BaseResponse;
import tmsdk.common.catfish.INetworkProxy;
import tmsdk.common.sharknetwork.ISharkCallBack;

/**
 * Bridges INetworkProxy calls to SharkFacade and to the controller's ConchManager.
 */
class NetworkProxyImpl implements INetworkProxy {
    final ConchController controller;

    NetworkProxyImpl(ConchController controller) {
        this.controller = controller;
    }

    @Override
    public WeakReference sendShark(int cmd, BaseResponse req, BaseResponse rsp, int seq, ISharkCallBack callback) {
        // Returns null without sending when SharkFacade has no queue, so callers must handle a
        // null reference.
        return !SharkFacade.hasSharkQueue() ? null : SharkFacade.sendShark(cmd, req, rsp, seq, callback);
    }

    @Override
    public void pullConch(int action) {
        // This is the same manager call that ConchController.pullConch makes with -1; the action
        // value passes through unchanged.
        this.controller.manager.requestConch(action);
    }

    @Override
    public void reportConchResult(long conchcmdId, long timeStamp, int pullType, int limit, int reset, int peroid) {
        this.controller.manager.reportConch(conchcmdId, timeStamp, pullType, limit, reset, peroid);
    }

    @Override
    public void reportFeatures(ArrayList conchRecords) {
        this.controller.manager.uploadRecords(conchRecords);
    }

    @Override
    public void registerConchPush(List pushIds, ConchListener callback) {
        this.controller.manager.addListener(pushIds, callback);
    }

    @Override
    public void unRegisterConchPush(int pushId) {
    }
}
