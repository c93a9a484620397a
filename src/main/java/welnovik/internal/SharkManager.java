/*
 * Lazily created singleton that fronts a static SharkCore for sending requests. initShark builds
 * the core and posts a task that starts its queue. It then applies the default settings and the
 * configured TCP server address, initializes the core with the callback and marks the manager
 * initialized. getGuid, getIdent and sendShark pass straight to the core, so initShark must have
 * run first; hasSharkQueuq reports whether the core exists.
 */
package welnovik.internal;

import android.net.Network;

import dualsim.common.InitCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import welnovik.common.wup.BaseResponse;
import tmsdk.common.ISharkInterface;
import tmsdk.common.sharknetwork.ISharkCallBack;
import tmsdk.common.sharknetwork.ISharkCallBackPro;
import welnovik.common.gourd.utils.Log;

public class SharkManager implements ISharkInterface {
    private SharkManager() {}

    public SharkCore getSharkCore() {
        return sharkCore;
    }

    public static SharkManager getInstance() {
        // The inner check under the class lock stops two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (SharkManager.class) {
                if (instance == null)
                    instance = new SharkManager();
            }
        }
        Log.d("SharkInternalManager", "SharkInternalManager: " + instance);
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public String getGuid() {
        return SharkManager.sharkCore.getGuid();
    }

    @Override
    public long getIdent() {
        return SharkManager.sharkCore.getIdent();
    }

    @Override
    public int initShark(InitCallback callback) {
        Log.d("SharkInternalManager", "initShark");
        // Each call replaces the static core that QueueStartTask and getSharkCore read.
        sharkCore = new SharkCore(1L);
        // Posted once the core is built: run earlier, the task found no core and no queue started.
        DeviceInfo.post(new QueueStartTask(this));
        SharkCore.configure(SharkSettings.defaults());
        NetworkHelper.setTcpServerAddress(
                SdkEnv.getConfigValue(SdkEnv.getAppContext(), "tcp_server_address"));
        SharkCore.init(callback);
        initialized = true;
        // Returns 0 on every path that completes.
        return 0;
    }

    @Override
    public boolean hasSharkQueuq() {
        return SharkManager.sharkCore != null;
    }

    @Override
    public void setNetwork(Network network) {
        NetworkHelper.bindNetwork(network);
    }

    @Override
    public WeakReference sendShark(int pid, int p1, int p2,
                                   long p3, long ident, int cmdId,
                                   BaseResponse req, byte[] reqBuff,
                                   BaseResponse resp, int flag,
                                   ISharkCallBack callBack,
                                   ISharkCallBackPro callbackPro, long timeoutMs,
                                   long protocolUniqueId) {

        Log.d("SharkInternalManager", "sendShark");
        // Arguments pass through unchanged, and the result is the weak reference the core returns.
        return sharkCore.sendShark(pid, p1, p2, p3,
                ident, cmdId, req, reqBuff, resp, flag,
                callBack, callbackPro, timeoutMs, protocolUniqueId);
    }

    private static List pendingList = new ArrayList(2);
    /**
     * Package-visible so QueueStartTask can read it directly.
     */
    static SharkCore sharkCore = null;
    private static boolean initialized = false;
    private static SharkManager instance;
}
