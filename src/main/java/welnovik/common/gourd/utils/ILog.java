/*
 * A logging contract with the usual levels and Throwable overloads; asset takes only a Throwable,
 * with no tag.
 */
package welnovik.common.gourd.utils;

/**
 * Backend behind Log; the start sets one that writes to android.util.Log.
 */
public interface ILog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, Throwable t);

    void v(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable t);

    void e(String tag, Throwable t);

    void asset(Throwable t);
}
