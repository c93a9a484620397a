/*
 * A static logging facade that forwards each call to a pluggable ILog set through setImpl. Until
 * an implementation is installed, or after null is set, every call is dropped without output.
 * Callers therefore need no null checks and can log before setup has run.
 */
package welnovik.common.gourd.utils;

public class Log {

    /**
     * The one implementation shared by every caller of these static methods. Replacing it changes
     * where all later calls go.
     */
    private static ILog impl;

    public static void d(String tag, String msg) {
        if (impl != null) {
            impl.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (impl != null) {
            impl.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (impl != null) {
            impl.w(tag, msg);
        }
    }

    public static void w(String tag, Throwable t) {
        if (impl != null) {
            impl.w(tag, t);
        }
    }

    /**
     * Sends the message and the throwable to impl as two separate warning calls, not one combined
     * call.
     */
    public static void w(String tag, String msg, Throwable t) {
        if (impl != null) {
            impl.w(tag, msg);
            impl.w(tag, t);
        }
    }

    public static void v(String tag, String msg) {
        if (impl != null) {
            impl.v(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (impl != null) {
            impl.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (impl != null) {
            impl.e(tag, msg, t);
        }
    }

    public static void e(String tag, Throwable t) {
        if (impl != null) {
            impl.e(tag, t);
        }
    }

    /**
     * Logs nothing when obj is null or when its toString returns null. Otherwise it logs that
     * string at info level.
     */
    public static void i(String tag, Object obj) {
        if (impl != null && obj != null && obj.toString() != null) {
            impl.i(tag, obj.toString());
        }
    }

    public static void asset(Throwable t) {
        if (impl != null) {
            impl.asset(t);
        }
    }

    public static void setImpl(ILog impl) {
        Log.impl = impl;
    }

    public static final String TAG = "roach_tag";
}
