package welnovik.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import welnovik.common.gourd.utils.Log;
import welnovik.common.gourd.vine.IMessageCenter;

/**
 * One BroadcastReceiver per action on the app context, handing each broadcast to every message
 * receiver registered for that action.
 */
public class MessageCenter {

    private static final MessageCenter instance = new MessageCenter();
    // action -> list of IMessageCenter.AbsMessageReceiver
    private final HashMap receivers = new HashMap();

    public static MessageCenter getInstance() {
        return instance;
    }

    /**
     * The system receiver is registered on the first call for an action; a receiver is added once.
     */
    public void regMsg(String action, IMessageCenter.AbsMessageReceiver receiver) {
        if (action == null || receiver == null)
            return;
        synchronized (receivers) {
            List list = (List) receivers.get(action);
            if (list == null) {
                list = new CopyOnWriteArrayList();
                receivers.put(action, list);
                register(action, list);
            }
            if (!list.contains(receiver)) {
                list.add(receiver);
            }
        }
    }

    private void register(String action, final List list) {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                for (Object item : list) {
                    try {
                        ((IMessageCenter.AbsMessageReceiver) item).onReceive(context,
                                intent.getAction(), intent);
                    } catch (Throwable t) {
                        Log.e("MessageCenter", t);
                    }
                }
            }
        };
        Context context = SdkEnv.getAppContext();
        IntentFilter filter = new IntentFilter(action);
        // Android 13+ wants an export flag on dynamic receivers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, filter);
        }
    }
}
