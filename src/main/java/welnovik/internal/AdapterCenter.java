/*
 * Serves dual-SIM answers from the platform telephony services. getAdapterResult maps each
 * AdapterFunction id to a helper that reads active subscriptions, per-slot TelephonyManagers,
 * IMSIs or permission state, and returns the answer boxed as an Object. load runs fetchAndSave
 * once on TaskExecutor, then sets loaded and calls the ready listener, which clearListener can
 * remove beforehand. Answers are worked out again on every call; fetchAndSave only stores the
 * slots and the data slot in the adapter prefs.
 */
package welnovik.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import welnovik.common.gourd.utils.AdapterFunction;
import welnovik.common.gourd.vine.IAdapterCenter;

/**
 * The SDK's own dual-SIM adapter: answers AdapterFunction's ids from SubscriptionManager and
 * TelephonyManager. load reads the SIM slots once and tells its listener when it is ready.
 */
public class AdapterCenter implements IAdapterCenter {
    private static final AdapterCenter INSTANCE = new AdapterCenter();
    /**
     * Static and volatile, so the background load sees whichever listener is current when it
     * finishes, including null after clearListener.
     */
    private static volatile Listener listener;
    /**
     * Volatile because it is set on the TaskExecutor thread and read from callers' threads.
     */
    private volatile boolean loaded = false;
    /**
     * Holds the application context once load has run; until then context() falls back to
     * SdkEnv.getAppContext().
     */
    private Context context;

    public interface Listener {
        void onReady();
    }

    public static AdapterCenter getInstance() {
        return INSTANCE;
    }

    public static void clearListener() {
        listener = null;
    }

    public void load(Context context, Listener readyListener) {
        // The application context keeps the singleton from holding an Activity for its whole
        // lifetime.
        this.context = context.getApplicationContext();
        listener = readyListener;
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                fetchAndSave();
                // Becomes true even when fetchAndSave failed, so it marks that loading finished,
                // not that it succeeded.
                loaded = true;
                // Copied to a local, so a clearListener between the null check and the call cannot
                // lead to a call on null.
                Listener l = listener;
                if (l != null) {
                    l.onReady();
                }
            }
        }, "adapter_load");
    }

    public boolean isRoachReady() {
        return loaded;
    }

    public Object getAdapterResult(int id, Object... args) {
        switch (id) {
            case AdapterFunction.IS_DUAL_SIM_ADAPTER:
            case AdapterFunction.IS_ADAPTER_FETCH_SUCCESS:
                // Both ids answer with the loaded flag, not with any slot count.
                return loaded;
            case AdapterFunction.IS_DUAL:
                // Example: subscriptions in slots 0 and 1 give a size of 2, so IS_DUAL is true and
                // IS_SINGLE is false.
                return slots().size() >= 2;
            case AdapterFunction.IS_SINGLE:
                return slots().size() == 1;
            case AdapterFunction.GET_ITELEPHONY_SIM0:
                return telephony(0);
            case AdapterFunction.GET_ITELEPHONY_SIM1:
                return telephony(1);
            case AdapterFunction.GET_ITELEPHONY_SIM_OTHER:
                // The slot comes from the first argument, or is 0 when that argument is missing or
                // not an Integer.
                return telephony(intArg(args, 0));
            case AdapterFunction.GET_IMSI_SIM0:
            case AdapterFunction.GET_IMSI_SIM_OTHER:
                // SIM0 shares this branch, so it answers for slot 0 only when no Integer argument
                // names another slot.
                return imsi(intArg(args, 0));
            case AdapterFunction.GET_IMSI_SIM1:
                return imsi(1);
            case AdapterFunction.GET_ACTIVE_DATA_TRAFFIC_SIMID:
                return dataSlot();
            case AdapterFunction.GET_AVAILABLE_SIMPOS_LIST:
                return slots();
            case AdapterFunction.FETCH_SOLU_AND_SAVE:
            case AdapterFunction.FETCH_SOLU_AND_SAVE_SAFELY:
                return fetchAndSave();
            case AdapterFunction.RE_FETCH_ADAPTER_IF_NEED:
                // Fetches again when nothing has been loaded yet, or when the first argument is
                // Boolean.TRUE. The fetch result then replaces loaded, so a failed refetch sets it
                // to false.
                if (!loaded || (args.length > 0 && Boolean.TRUE.equals(args[0]))) {
                    loaded = fetchAndSave();
                }
                return loaded;
            case AdapterFunction.CHECK_SPECIAL_PERMISSION:
                // Returns 0 when READ_PHONE_STATE is granted and 1 otherwise.
                return granted(Manifest.permission.READ_PHONE_STATE) ? 0 : 1;
            case AdapterFunction.IS_LOCATION_PERM_WARNING:
                // A warning only when neither fine nor coarse location is granted.
                return !granted(Manifest.permission.ACCESS_FINE_LOCATION)
                        && !granted(Manifest.permission.ACCESS_COARSE_LOCATION);
            case AdapterFunction.IS_INSTALL_APP_PERM_WARNING:
                // Always false below API level R; from R on it depends on QUERY_ALL_PACKAGES.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !granted(Manifest.permission.QUERY_ALL_PACKAGES);
            default:
                // Unknown ids give null, so callers must handle a null result.
                return null;
        }
    }

    private Context context() {
        return context != null ? context : SdkEnv.getAppContext();
    }

    private static int intArg(Object[] args, int def) {
        // Only args[0] is examined; def is returned for null, empty or non-Integer arguments.
        return args != null && args.length > 0 && args[0] instanceof Integer ? (Integer) args[0] : def;
    }

    private boolean granted(String permission) {
        return context().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private List<SubscriptionInfo> subscriptions() {
        // Any failure, such as a missing service or permission, yields an empty list, so callers
        // never get null.
        try {
            SubscriptionManager sm = (SubscriptionManager) context()
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> list = sm.getActiveSubscriptionInfoList();
            return list != null ? list : new ArrayList<SubscriptionInfo>();
        } catch (Throwable e) {
            return new ArrayList<SubscriptionInfo>();
        }
    }

    /** The TelephonyManager of a slot; the default one when no subscription is listed. */
    private TelephonyManager telephony(int slot) {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        List<SubscriptionInfo> list = subscriptions();
        for (SubscriptionInfo info : list) {
            if (info.getSimSlotIndex() == slot) {
                // createForSubscriptionId returns a manager bound to that subscription's SIM.
                return tm.createForSubscriptionId(info.getSubscriptionId());
            }
        }
        // When no subscription is listed, slot 0 falls back to the default manager; any other
        // unmatched slot gives null.
        return slot == 0 && list.isEmpty() ? tm : null;
    }

    private String imsi(int slot) {
        try {
            TelephonyManager tm = telephony(slot);
            String imsi = tm == null ? null : tm.getSubscriberId();
            // An empty IMSI becomes null, and a SecurityException from a missing phone-state
            // permission also gives null.
            return TextUtils.isEmpty(imsi) ? null : imsi;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Slots with a SIM that has an IMSI. */
    private ArrayList<Integer> slots() {
        ArrayList<Integer> slots = new ArrayList<Integer>();
        for (SubscriptionInfo info : subscriptions()) {
            slots.add(info.getSimSlotIndex());
        }
        // When no subscription is listed but slot 0 still reports an IMSI, the device counts as
        // single-SIM in slot 0.
        if (slots.isEmpty() && imsi(0) != null) {
            slots.add(0);
        }
        return slots;
    }

    /** The slot of the default data subscription, the only slot when there is one, else -1. */
    private int dataSlot() {
        // Example: a single subscription in slot 1 that is not the data subscription still yields
        // 1, while two unmatched slots yield -1.
        int dataSub = SubscriptionManager.getDefaultDataSubscriptionId();
        for (SubscriptionInfo info : subscriptions()) {
            if (info.getSubscriptionId() == dataSub) {
                return info.getSimSlotIndex();
            }
        }
        ArrayList<Integer> slots = slots();
        return slots.size() == 1 ? slots.get(0) : -1;
    }

    /** Reads the slots and keeps what was found for later starts. */
    private boolean fetchAndSave() {
        try {
            ConfigPrefs prefs = PrefsFactory.create(context(), "adapter");
            // Slots are stored as comma-joined text, such as 0,1 for two SIMs.
            prefs.putString("slots", TextUtils.join(",", slots()));
            prefs.putInt("data_slot", dataSlot());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
