/*
 * Holds SDK-wide state: the application context, host key and secret, and a string configuration
 * map filled with defaults when the class loads. init stores the context, derives pversion,
 * cversion and hotfix from the softversion string, and splits the channel argument into channel
 * and kc_channel. getConfigValue, getBoolean and getInt read the map under configLock, waiting up
 * to three seconds and returning null, false or 0 when the lock is not obtained or on error;
 * getString reads without the lock.
 */
package welnovik.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import welnovik.common.gourd.utils.Log;

/**
 * sdk的环境：全局性的Context和各项配置。
 */
public class SdkEnv {

  public static String hostKey = null;
  public static String hostSecret = null;
  // sdk内部使用全局环境
  private static Context appContext = null;
  public static final Lock configLock = new ReentrantLock(true);
  private static Map<String, String> configMap = new HashMap<String, String>();

  static {
    configMap.put("sdk_libname", "Kcsdk-2.0.9");
    configMap.put("pre_lib_path", null);
    configMap.put("softversion", "5.0.0");
    configMap.put("host_url", "http://config.example");
    configMap.put("tcp_server_address", "tcp.example");
    configMap.put("use_ip_list", "true");
    configMap.put("lc", "YOUR_LC");
    configMap.put("channel", "null");
    configMap.put("platform", "default");
    configMap.put("pversion", "3");
    configMap.put("cversion", "2");
    configMap.put("hotfix", "0");
    // 平台
    configMap.put("sub_platform", String.valueOf(201));
    // 产品号
    configMap.put("product", String.valueOf(76));
    configMap.put("pkgkey", "null");
  }

  /**
   * Returns null before init; otherwise creates the tmdual directory under the files dir when
   * missing and returns its absolute path.
   */
  public static String getSdkDir() {
    if (appContext == null) {
      return null;
    }
    File sdkDir = new File(appContext.getFilesDir(), "tmdual");
    if (!sdkDir.exists()) {
      sdkDir.mkdirs();
    }
    return sdkDir.getAbsolutePath();
  }

  public static String getConfigValue(Context context, String key) {
    try {
      if (configLock.tryLock(3, TimeUnit.SECONDS)) {
        String value = configMap.get(key);
        // A softversion that is missing or contains 0.0.0 is replaced by the installed app's
        // version name when AppInfoUtil finds the package; other keys return the map value
        // unchanged.
        if (key.equals("softversion") && (value == null || value.contains("0.0.0"))) {
          String pkgName = context.getApplicationContext().getPackageName();
          AppInfo info = AppInfoUtil.getAppInfo(pkgName, PackageManager.GET_PROVIDERS);
          if (info != null) {
            value = info.getVersionName();
          }
        }
        configLock.unlock();
        return value;
      }
    } catch (Throwable t) {
    }
    return null;
  }

  /**
   * 在sdk的时候，要将所有全局的变量保存在这里
   */
  public static void init(Context context, String lc, String key, String secret) {
    appContext = context.getApplicationContext();
    hostKey = key;
    hostSecret = secret;
    String softVersionString = getString("softversion");
    softVersionString = softVersionString.trim();
    // Splitting on dots, "5.0.0" gives 5, 0 and 0; a string with fewer than three parts leaves the
    // three keys as they were.
    String[] versions = softVersionString.split("[\\.]");
    if (versions.length >= 3) {
      configMap.put("pversion", versions[0]);
      configMap.put("cversion", versions[1]);
      configMap.put("hotfix", versions[2]);
    }

    try {
      if (!TextUtils.isEmpty(lc)) {
        // Only the first six characters become the channel and the rest is stored as kc_channel:
        // for "123456789" the channel is "123456" and kc_channel "789".
        if (lc.length() > 6) {
          String kc = lc.substring(6);
          lc = lc.substring(0, 6);
          configMap.put("kc_channel", kc);
          Log.d("SdkEnv", "h5Channel:" + kc);
        }
      }
    } catch (Throwable t) {
      //nothing to do
    }
    // A null lc is stored as the text "null", like the default.
    configMap.put("channel", lc == null ? "null" : lc);
    Log.d("SdkEnv", "channel " + lc);
    configMap.put("tcp_server_address", "tcp.example");
    configMap.put("host_url", "http://config.example");
  }

  public static boolean getBoolean(String key) {
    try {
      if (configLock.tryLock(3, TimeUnit.SECONDS)) {
        String value = configMap.get(key);
        configLock.unlock();
        if (!TextUtils.isEmpty(value)) {
          // Boolean.valueOf is true only for "true" in any case; a missing or empty value gives
          // false.
          return Boolean.valueOf(value);
        }
      }
    } catch (Throwable t) {
    }
    return false;
  }

  public static int getInt(String key) {
    int intValue = 0;
    try {
      if (configLock.tryLock(3, TimeUnit.SECONDS)) {
        String value = configMap.get(key);
        configLock.unlock();
        if (!TextUtils.isEmpty(value)) {
          // A non-numeric value throws and is caught, leaving 0; the lock was already released
          // before parsing.
          intValue = Integer.valueOf(value);
        }
      }
    } catch (Throwable t) {
    }
    return intValue;
  }

  /**
   * sdk的全局Context.
   */
  public static Context getAppContext() {
    // Requires init to have run, since appContext is null until then.
    return appContext.getApplicationContext();
  }

  /**
   * 获取签名出错提示
   */
  public static String getErrorHint() {
    return getSignatureErrorMessage() + getContactMessage();
  }

  public static String getString(String key) {
    String string = null;
    try {
      string = configMap.get(key);
    } catch (Throwable t) {
    }
    return string;
  }

  public static String getSignatureErrorMessage() {
    return "Invaild signature checkForSignature!";
  }

  public static String getContactMessage() {
    return " Please contact Example SDK group.";
  }
}
