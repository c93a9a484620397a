/*
 * Starts the SDK once per process. start stores the host's objects, sets up SdkEnv and logging,
 * registers services in GourdEnv, and then sets off two things in parallel: loading the SIM
 * adapter and registering the shark on a TaskExecutor thread. Each of these calls notifyWhenReady
 * when it is done, which waits until both sharkInitDone and adapterLoaded are true. Then, exactly
 * once, it posts the host's InitCallback to the main thread and schedules runDelayedTask on the
 * work looper three seconds later. Other threads can block on initDone through waitInitDone.
 */
package welnovik.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import dualsim.common.ILogPrint;
import dualsim.common.ISimInterface;
import dualsim.common.InitCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tmsdk.common.ISharkInterface;
import welnovik.common.gourd.GourdEnv;
import welnovik.common.gourd.utils.ILog;
import welnovik.common.gourd.utils.Log;
import welnovik.common.gourd.vine.IActionReportService;
import welnovik.common.gourd.vine.IAdapterCenter;
import welnovik.common.gourd.vine.ICryptor;
import welnovik.common.gourd.vine.IPreferenceService;
import welnovik.common.gourd.vine.ISharkQueue;

/**
 * The SDK's start. A host calls start once with its Context and lc/key/secret; the SDK then starts
 * its shark and its SIM adapter, and once both are ready tells the host's InitCallback and runs the
 * delayed work.
 */
public class KcSdkCore {
    /** Set once the shark has registered; waitInitDone blocks until then. */
    public static final AtomicBoolean initDone = new AtomicBoolean(false);
    /** Emid of the init results reportInitResult sends. */
    static final int EMID_INIT_RESULT = 399336;
    /** How long after both parts are ready the delayed work starts. */
    static final long DELAYED_WORK_MS = 3000;

    /**
     * volatile so the double-checked getInstance hands other threads a fully built object.
     */
    private static volatile KcSdkCore instance;

    /**
     * volatile so a flag set from another thread is seen when notifyWhenReady reads it.
     */
    volatile boolean sharkInitDone = false;
    volatile boolean adapterLoaded = false;
    /**
     * Guarded by start's lock; once it is true, every later start returns false.
     */
    private boolean started = false;
    /**
     * Guarded by the core's monitor in notifyWhenReady; it makes the callback and the delayed work
     * happen only once.
     */
    private boolean delayedPosted = false;
    /**
     * The last non-null callback handed to notifyWhenReady, kept until both parts are ready.
     */
    private InitCallback pendingCallback;
    private Context context;
    private ISimInterface simInterface;
    private ISharkInterface sharkInterface;
    private ILogPrint logPrint;
    private ClassNameWhitelist classWhitelist;

    private KcSdkCore() {
    }

    public static KcSdkCore getInstance() {
        if (instance == null) {
            synchronized (KcSdkCore.class) {
                if (instance == null) {
                    instance = new KcSdkCore();
                }
            }
        }
        return instance;
    }

    public boolean start(Context context, String lc, String key, String secret, InitCallback callback) {
        return start(context, lc, key, secret, callback, null, null, null);
    }

    /**
     * Starts the SDK once; a later call returns false and starts nothing. simInterface, logPrint and
     * sharkInterface are the host's own and may be null.
     */
    public synchronized boolean start(Context context, String lc, String key, String secret, InitCallback callback,
                                      ISimInterface simInterface, ILogPrint logPrint, ISharkInterface sharkInterface) {
        if (started) {
            return false;
        }
        started = true;
        // Keeps the application context instead of the one passed in, so the singleton never holds
        // an Activity.
        this.context = context.getApplicationContext();
        this.simInterface = simInterface;
        this.logPrint = logPrint;
        this.sharkInterface = sharkInterface;
        // SdkEnv gets the context and credentials before anything below calls
        // SdkEnv.getAppContext.
        SdkEnv.init(context, lc, key, secret);
        Log.setImpl(new AndroidLog());
        classWhitelist = new ClassNameWhitelist(this);

        GourdEnv env = GourdEnv.getInstance();
        env.setHostContext(this.context);
        // Registered before the adapter load and the shark start, so anything those begin can
        // already find these services.
        env.registerService(IPreferenceService.class, new RtPreferenceService(this.context));
        env.registerService(ICryptor.class, new RtCryptor());
        env.registerService(ISharkQueue.class, new RtSharkQueue());
        env.registerService(IActionReportService.class, new RtActionReportService());
        env.registerService(IAdapterCenter.class, AdapterCenter.getInstance());

        // Only the adapter path carries the host's callback; the shark path below passes null.
        AdapterCenter.getInstance().load(this.context, new LoadCallbackListener(this, callback));
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                // Runs off the caller's thread, so start returns without waiting for registration.
                SharkFacade.initShark(new InitSharkCallback(KcSdkCore.this, null, true));
            }
        }, "init_shark");
        return true;
    }

    /** Blocks the calling thread until the shark has registered. */
    public static void waitInitDone() {
        // Waits on initDone itself, so whatever sets it must call notify on that same object to
        // wake the waiters.
        synchronized (initDone) {
            while (!initDone.get()) {
                try {
                    initDone.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, so returning does not prove that init is
                    // done, and the thread's interrupt flag stays cleared.
                    return;
                }
            }
        }
    }

    /** True in the app's main process, whose name is the package name. */
    public boolean isBaseProcess() {
        // Falls back to SdkEnv's context when start has not run.
        Context ctx = context != null ? context : SdkEnv.getAppContext();
        try {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        // Only the entry for this pid is compared; for example a process named
                        // "pkg.name:remote" in package "pkg.name" gives false.
                        return ctx.getPackageName().equals(info.processName);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("KcSdkCore", e);
        }
        // When the process list is missing, lacks this pid or the lookup throws, the answer is
        // true, so the process counts as the main one.
        return true;
    }

    public ILogPrint getLogPrint() {
        return logPrint;
    }

    public String getGuid() {
        return SharkFacade.getGuid();
    }

    public ISharkInterface getSharkInterface() {
        return sharkInterface;
    }

    public ISimInterface getSimInterface() {
        return simInterface;
    }

    public WebDownloader getDownloader() {
        // A new downloader on every call, so no two callers share one.
        return new WebDownloader();
    }

    public FileDownloader createDownloader() {
        return new FileDownloader();
    }

    /** Reports one init step: "1" started, "2" adapter solution fetched. */
    static void reportInitResult(boolean success, String step, String msg) {
        // For example success true, step "2" and msg "ok" send "2_1_ok"; a null msg sends "2_1".
        StatsReporter.getInstance().reportStat(EMID_INIT_RESULT,
                step + "_" + (success ? 1 : 0) + (msg != null ? "_" + msg : ""));
    }

    /** Creates what needs a registered shark: the king-card manager and the cloud commands. */
    void onSharkInitFinished() {
        // Called for its side effect of creating the manager.
        KingCardManager.getInstance();
        ConchController.getInstance().initialize();
    }

    /**
     * Called when the shark has registered and when the adapter has loaded. The host's callback is
     * kept until both are ready; then it is told once and the delayed work is posted.
     */
    static void notifyWhenReady(KcSdkCore core, InitCallback callback) {
        InitCallback notify;
        synchronized (core) {
            // A null callback, which the shark path passes, never overwrites one that is already
            // kept.
            if (callback != null) {
                core.pendingCallback = callback;
            }
            // Returns while either part is still loading, or once the work has been posted; the
            // later of the two callers finds both flags true and goes on.
            if (!core.sharkInitDone || !core.adapterLoaded || core.delayedPosted) {
                return;
            }
            // Set inside the lock so two threads arriving together cannot both post.
            core.delayedPosted = true;
            notify = core.pendingCallback;
        }
        // Posted after the lock is released; the callback itself runs later on the main thread.
        if (notify != null) {
            new Handler(Looper.getMainLooper()).post(new InitCallbackRunnable(core, notify, true));
        }
        // The delayed work is posted even when no host callback was given.
        new Handler(ThreadUtil.getWorkLooper()).postDelayed(new TaskRunner(core), DELAYED_WORK_MS);
    }

    /** The work that waits until the start is over. */
    void runDelayedTask() {
        // The first two steps run on TaskExecutor threads, so they may still be running when the
        // steps below begin, and may finish after them.
        TaskExecutor.getInstance().execute(new LazyCloudPullTask(this), "lazy_cloud_pull");
        TaskExecutor.getInstance().execute(new FetchSolutionTask(this), "fetch_solution");
        new NestedTaskPoster(this).run();
        SdkCommandStore.getInstance().restoreCommand();
        CollectScheduler.getInstance().scheduleUpload();
        DailyReporter.reportDaily();
    }

    /** The Log backend the start sets: android.util.Log. */
    static class AndroidLog implements ILog {
        public void d(String tag, String msg) {
            android.util.Log.d(tag, msg);
        }

        public void i(String tag, String msg) {
            android.util.Log.i(tag, msg);
        }

        public void w(String tag, String msg) {
            android.util.Log.w(tag, msg);
        }

        public void w(String tag, Throwable t) {
            android.util.Log.w(tag, t);
        }

        public void v(String tag, String msg) {
            android.util.Log.v(tag, msg);
        }

        public void e(String tag, String msg) {
            android.util.Log.e(tag, msg);
        }

        public void e(String tag, String msg, Throwable t) {
            android.util.Log.e(tag, msg, t);
        }

        public void e(String tag, Throwable t) {
            android.util.Log.e(tag, "", t);
        }

        public void asset(Throwable t) {
            android.util.Log.wtf(Log.TAG, t);
        }
    }
}
