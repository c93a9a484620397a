/*
 * Process-wide singleton that keeps the card check result current and tells listeners when it
 * changes. In the base process it waits for SDK init and registers for hotspot, connectivity and
 * SIM broadcasts. Those broadcasts become debounced OrderChecker.check runs on a handler on the
 * work looper. Each result goes through onCardInfoUpdated, which stores it in CardStateStore,
 * notifies listeners on a change and schedules retries after network failures. Other processes
 * only listen for a file message from the base process and re-read the stored result.
 */
package welnovik.internal;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import dualsim.common.IKcActivationInterface;
import dualsim.common.IKcActivationViewer;
import dualsim.common.IKingCardInterface;
import dualsim.common.OrderCheckResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import welnovik.common.gourd.vine.IMessageCenter;

import tmsdk.common.nsd.KingCardNsdServerCallback;
import welnovik.common.gourd.utils.Log;

/**
 * 主业务逻辑
 */
public class KingCardManager implements IKingCardInterface, FileMessageDispatcher.MessageListener {

    private static volatile KingCardManager instance = null;
    // 网络事件热点状态
    private final AtomicBoolean tetheringState = new AtomicBoolean(false);
    /**
     * Created lazily by getHandler. Every check is posted as what 1, so removeMessages(1) drops
     * any check still pending.
     */
    private Handler handler;
    // 结果回调
    private Vector listeners = new Vector();
    /**
     * Count of consecutive network failures. 0 selects the short retry delay and any other value
     * the long one; a network success resets it to 0.
     */
    private int retryCount;
    /**
     * A single receiver is shared by all three broadcast registrations.
     */
    private IMessageCenter.AbsMessageReceiver receiver = new NetworkEventReceiver(
            this);

    /**
     * The first retry after a network failure waits 60 s and each later one 300 s.
     */
    private long normalRetryIntervalMs = 60000;
    private long retryIntervalMs = 300000;
    // 热点
    TetheringNsdServer tetheringMonitor;

    private KingCardManager() {
        // Receivers and init waiting happen only in the base process; every process goes on to
        // registerListeners.
        if(KcSdkCore.getInstance().isBaseProcess()) {
            try {
                // This return leaves the constructor itself, so on unsupported Android the base
                // process skips registerListeners as well.
                if (!isSupportedAndroid())
                    return;
    
                if (!KcSdkCore.initDone.get()) {
                    // When init is still pending, a worker blocks until init is done and registers
                    // afterwards, so the constructor never waits.
                    TaskExecutor.getInstance().execute(new MakeSureInitTask(this), "makeSureInitDone");
                } else {
                    registerReceivers();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        
        try {
            registerListeners();
        } catch (Throwable e) {
            Log.e("kc_test", e);
        }
    }

    public static KingCardManager getInstance() {
        if (instance == null) {
            synchronized (KingCardManager.class) {
                if (instance == null) {
                    instance = new KingCardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stops the server only under the same version and config gates that start it. The field is
     * not cleared, so startMonitor will not build a new server later.
     */
    private void stopMonitor(Context context) {
        try {
            if (isSupportedAndroid()) {
                if (ConfigStore.getInstance().getKcHnSo()) {
                    if (tetheringMonitor != null) {
                        tetheringMonitor.stop();
                    }
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Creates and starts the server only the first time. On each call it then runs an async order
     * check, and the check's callback registers the NSD service if the card qualifies.
     */
    private void startMonitor(final Context context,
                              final KingCardNsdServerCallback callback) {
        try {
            if (isSupportedAndroid()) {
                if (ConfigStore.getInstance().getKcHnSo()) {
                    if(tetheringMonitor == null){
                        tetheringMonitor = new TetheringNsdServer(context);
                        tetheringMonitor.start();
                    }
                    if (tetheringMonitor != null) {
                        OrderChecker.checkAsync(SdkEnv.getAppContext(), SdkEnv.hostSecret, SdkEnv.hostKey,
                                new NsdRegisterCallback(this, callback));
                    }
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    void onTetheringChanged(Context context, boolean isOn) {
        try {
            // The compare and set under the lock drop repeated reports of the same state, so start
            // and stop run once per real transition. The state starts as off.
            synchronized (tetheringState) {
                if (tetheringState.get() == isOn)
                    return;
                tetheringState.set(isOn);
            }
            Log.i("kc_test",
                    "Tethering is:" + (isOn ? "On" : "Off"));
            if (isOn) {
                // 只监听热点打开状态
                startMonitor(context.getApplicationContext(),
                        new LoggingNsdCallback(this));
                StatsReporter.getInstance().postAction(399319, 0);
            } else {
                stopMonitor(context.getApplicationContext());
            }
        } catch (Throwable e) {

        }

    }
    
    /**
     * In the base process a result-changed file message, stamped with the current time, is written
     * first so that other processes re-read the stored result. Local listeners then run over a
     * snapshot copy, so they can unregister during the loop.
     */
    private void notifyListeners(OrderCheckResult result) {
        if(KcSdkCore.getInstance().isBaseProcess()){
            FileMessageDispatcher.getInstance()
                    .writeMessage(FileMessageDispatcher.MessageType.TO_FORE_RESULT_CHANGED,
                            "" + System.currentTimeMillis());
        }

        if (listeners.size() == 0)
            return;
        for (OnChangeListener listener : new ArrayList<OnChangeListener>(listeners)) {
            listener.onChanged(result);
        }
    }

    private void updateState(CardInfo card, boolean isChanged) {

    }

    /**
     * Two cards count as unchanged only when errorCode, isKingCard, phone number, IMSI and product
     * identity all match. For example, equal fields with a null old product make
     * getProductIdentity throw; productChange then stays true and the method returns true.
     */
    private boolean isCardChanged(CardInfo oldCard, CardInfo newCard) {
        boolean change = true;
        if (oldCard != null && newCard == null)
            return true;
        if (oldCard == null && newCard != null)
            return true;
        if (oldCard.errorCode == newCard.errorCode && oldCard.isKingCard == newCard.isKingCard
                && StringUtils.isEqual(oldCard.phoneNumber, newCard.phoneNumber)
                && StringUtils.isEqual(oldCard.imsi, newCard.imsi)) {
            boolean productChange = true;
            try {
                productChange = oldCard.product.getProductIdentity() != newCard.product
                        .getProductIdentity();
            } catch (Throwable e) {

            }
            if (!productChange) {
                change = false;
            }
        }

        return change;
    }

    void handleCardInfo(CardInfo info) {
        updateState(info, true);
        OrderCheckResult result = buildResult(info);
        notifyListeners(result);
    }

    /**
     * Calls the hidden WifiManager method isWifiApEnabled through reflection; any failure reports
     * false.
     */
    private boolean isWifiApEnabled(Context context) {
        boolean result = false;
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            Method method = manager.getClass().getDeclaredMethod(
                    "isWifiApEnabled");
            method.setAccessible(true);
            result = (Boolean) method.invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * kingcard is 0 when the check failed, and otherwise 1 or -1; product is 0 when there is none.
     * A 10-character phone number leaves phoneNum unset but still sets operator to 1. This is
     * because the IMSI lookup is used only when the phone number is empty.
     */
    private OrderCheckResult buildResult(CardInfo info) {
        OrderCheckResult result = new OrderCheckResult();
        if (info.errorCode != 0) {
            result.kingcard = 0;
        } else {
            result.kingcard = info.isKingCard ? 1
                    : -1;
        }

        result.product = info.product != null ? info.product.getProductIdentity() : 0;

        // Formatting needs exactly 11 characters, so a number of any other length is not copied at
        // all.
        if (info.phoneNumber != null && info.phoneNumber.length() == 11) {
            result.phoneNum = KcUtils.formatPhoneNumber(info.phoneNumber);
        }

        if (!TextUtils.isEmpty(info.phoneNumber)) {
            result.operator = 1;
        } else {
            result.operator = OperatorUtil.getOperator(info.imsi);
        }
        result.activationUrl = ActivationUrls.buildUrl(info, false);

        return result;
    }

    private void registerListeners() {
        // Watching starts in every process before any listener is added.
        FileMessageDispatcher.getInstance().startWatching();
        if (KcSdkCore.getInstance().isBaseProcess())
        {
            List list = new ArrayList();
            list.add(FileMessageDispatcher.MessageType.TO_BASE_FORCE_CHECK);
            list.add(FileMessageDispatcher.MessageType.TO_BASE_JS_CALL);
            FileMessageDispatcher.getInstance().addListeners(list, this);
        }
        else
        {
            FileMessageDispatcher.getInstance().addListener(FileMessageDispatcher.MessageType.TO_FORE_RESULT_CHANGED, this);  
        }
    }
    
    /**
     * 注册网络广播
     */
    final void registerReceivers() {
        try {
            // 网络状态
            MessageCenter.getInstance().regMsg("android.net.wifi.WIFI_AP_STATE_CHANGED",
                    receiver);
            MessageCenter.getInstance().regMsg("android.net.conn.CONNECTIVITY_CHANGE", receiver);
            // sim状态
            MessageCenter.getInstance().regMsg("android.intent.action.SIM_STATE_CHANGED", receiver);

            // The current hotspot state is read once at registration, so a hotspot that is already
            // on starts the monitor without waiting for a broadcast.
            if (ConfigStore.getInstance().getKcHnSo()) {
                onTetheringChanged(SdkEnv.getAppContext(),
                        isWifiApEnabled(SdkEnv.getAppContext()));
            }
        } catch (Throwable exp) {
            Log.e("kc_test", exp);
        }
    }

    /**
     * Synchronized so that concurrent callers get the same handler and pending checks are not
     * split across two queues.
     */
    private synchronized Handler getHandler() {
        if (handler == null) {
            handler = new DelayedHandler(this, ThreadUtil.getWorkLooper());
        }

        return handler;
    }

    private static boolean isSupportedAndroid() {
        // && binds tighter than ||, so this accepts API 20 and above, and API 19 only when the
        // release string is exactly 4.4.4. API 19 with release 4.4.2 is rejected.
        return Build.VERSION.SDK_INT > 19 || Build.VERSION.SDK_INT == 19
                && Build.VERSION.RELEASE.equals("4.4.4");
    }

    /**
     * Debounces checks: any pending check is replaced, so a burst of events within 3 s yields one
     * check. With force set, the check runs at the next turn of the looper. msg is only logged and
     * stored in the task.
     */
    public void scheduleCheck(String msg, boolean force) {
        Log.v("kc_test", "notifyCheck msg: " + msg + "   immediate: "
                + force);
        getHandler().removeMessages(1);
        KingCardManager.RefreshCheckTask task = new KingCardManager.RefreshCheckTask(msg);
        Message message = Message.obtain(getHandler(), 1, task);
        getHandler().sendMessageDelayed(message, force ? 0 : 3000);
    }

    @Override
    public void onMessage(FileMessageDispatcher.MessageType msgType, String content) {
        Log.v("kc_test", "onEvent baseProcess: " + KcSdkCore.getInstance().isBaseProcess()
                + "  msgType: " + msgType + "  content: " + content);
        switch (msgType) {
            // Arrives in non-base processes, which reload the stored result after a 300 ms pause
            // on a worker.
            case TO_FORE_RESULT_CHANGED:
                TaskExecutor.getInstance().execute(new DelayedResultNotifier(this), "notify_changed");
                break;
            case TO_BASE_FORCE_CHECK:
                Log.v("kc_test", "start refresh token");
                // Force-check requests from other processes still go through the 3 s debounce,
                // since force is false.
                scheduleCheck(content, false);
                break;
            case TO_BASE_JS_CALL:
                Log.v("kc_test", "TO_BASE_JS_CALL: " + content);
                JsBridge.handleConfirm(content);
                break;
            default:
                break;
        }
    }

    /**
     * A successful result always replaces the stored card, and listeners are notified only when
     * isCardChanged says so. A failed result replaces the card only when nothing is stored or the
     * stored card is not usable, so a good cached card survives transient errors.
     */
    public void onCardInfoUpdated(CardInfo info) {
        CardInfo oldCard;
        try {
            // Any Throwable from logging is ignored so that the update continues.
            KcSdkCore.getInstance().getLogPrint().print(info.toLogString());
        } catch (Throwable ignored) { }
        if (info.errorCode == 0) {
            boolean hasChanged = isCardChanged(
                    CardStateStore.getInstance().getCardInfo(), info);
            CardStateStore.getInstance().saveCardInfo(info);
            if (hasChanged)
                handleCardInfo(info); //should notify
        } else {
            CardInfo notifyInfo = null;
            oldCard = CardStateStore.getInstance().getCardInfo();
            if (oldCard == null) {
                CardStateStore.getInstance().saveCardInfo(info);
                notifyInfo = info;
            } else {
                if (!CardStateStore.getInstance().isUsable(oldCard)) {
                    CardStateStore.getInstance().saveCardInfo(info);
                    notifyInfo = info;
                }
            }
            if (notifyInfo != null)
                handleCardInfo(notifyInfo); //should notify
        }


        // This runs after the store and notify, and it replaces any pending check. retryCount
        // wraps to 2 just before overflow, so only a network success brings back the 60 s delay.
        if(!KcUtils.isNetworkSuccess(info.getErrorCode())){
            // 网络异常重试逻辑
            getHandler().removeMessages(1);
            KingCardManager.RefreshCheckTask task = new KingCardManager.RefreshCheckTask("NET_RETRY");
            Message message = Message.obtain(getHandler(), 1, task);
            getHandler().sendMessageDelayed(message, retryCount == 0 ? normalRetryIntervalMs : retryIntervalMs);
            if (++retryCount == Integer.MAX_VALUE) {
                retryCount = 2;
            }
        } else{
            // 重置网络重试标识
            retryCount = 0;
        }

    }

    /**
     * Any value other than 0 marks a check as needed, including the default of -1 when the key is
     * missing.
     */
    public void reloadSetting() {
        try {
            int value = ConfigStore.getInstance().getConfigPrefs()
                    .getInt("kc_c_c_m_s_c", -1);
            if (value != 0) {
                CardStateStore.getInstance().setNeedCheck(true);
            }
        } catch (Throwable e) {

        }
    }

    public IKcActivationInterface generateActivationInterface(Context context) {
        return new KcActivation(context);
    }
    
    public IKcActivationViewer generateActivationView(Context context) {
        return new ActivationWebView(context);
    }
    
    /**
     * Runs on the work looper as a synchronous check whose result feeds onCardInfoUpdated. If
     * check throws, the failure is dropped and no retry is scheduled.
     */
    class RefreshCheckTask implements Runnable {

        private String message;

        public RefreshCheckTask(String msg) {
            this.message = msg;
        }

        @Override
        public void run() {
            try {
                CardInfo info = OrderChecker.check();
                onCardInfoUpdated(info);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getGuid() {
        return KcSdkCore.getInstance().getGuid();
    }

    /**
     * Never returns null: an empty OrderCheckResult is returned when nothing is stored or when
     * building the result fails.
     */
    @Override
    public OrderCheckResult getResult() {
        try {
            CardInfo info = CardStateStore.getInstance().getCardInfo();
            if(info != null){
                return buildResult(info);
            }
        } catch (Throwable e) {
            Log.e("kc_test", e);
        }
        
        return new OrderCheckResult();
    }

    @Override
    public void registerOnChangeListener(OnChangeListener listener) {
        boolean manage =KcSdkCore.getInstance().isBaseProcess();
        // Only a listener not already registered is added, and only in the base process does it
        // trigger a delayed check.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            if (manage) {
                scheduleCheck("FIRST_REGISTER_LISTENER", false);
            }
        }
    }

    @Override
    public void unRegisterOnChangeListener(OnChangeListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
