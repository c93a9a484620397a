/*
 * Wraps two network interfaces, one supplied by KcSdkCore and one from SharkManager. initShark
 * initializes both and reports the outcome for the second through StatsReporter. The query and
 * send methods call the first interface when present but take their result only from the second,
 * returning null or false when it is absent. The shorter sendShark overloads pass a zero timeout
 * and a zero protocol id.
 */
package welnovik.internal;

import android.net.Network;

import dualsim.common.InitCallback;

import java.lang.ref.WeakReference;

import welnovik.common.wup.BaseResponse;
import tmsdk.common.ISharkInterface;
import tmsdk.common.sharknetwork.ISharkCallBack;
import welnovik.common.gourd.utils.Log;

public class SharkFacade {
  private static ISharkInterface mainSharkInterface;
  private static ISharkInterface kcSharkInterface;

  /**
   * The return code comes only from SharkManager's interface; 0 is returned when it is missing,
   * when both attempts throw, or on any other error. A first failure is followed by a two-second
   * sleep on the calling thread and one more attempt; the stat value "-1" is posted when that also
   * fails, "0" otherwise.
   */
  public static int initShark(InitCallback iInitializeCallback) {
    int retCode = 0;
    try {
      mainSharkInterface = KcSdkCore.getInstance().getSharkInterface();
      if (mainSharkInterface != null) {
        mainSharkInterface.initShark(iInitializeCallback);
      }
      kcSharkInterface = SharkManager.getInstance();
      Log.i("SharkContext",
          "mIIntSharkInterface: " + kcSharkInterface);
      if (kcSharkInterface != null) {
        StatsReporter.getInstance().postAction(399339, 0);
        try {
          retCode = kcSharkInterface.initShark(iInitializeCallback);
        } catch (Throwable t) {
          //失败后等待2s再试一次
          Thread.sleep(2000);
          try {
            retCode = kcSharkInterface.initShark(iInitializeCallback);
          } catch (Throwable t1) {
            StatsReporter.getInstance().reportStat(399340, "-1");
            retCode = 0;
            return retCode;
          }
        }
        StatsReporter.getInstance().reportStat(399340, "0");
        return retCode;
      }
    } catch (Throwable t) {
      Log.i("SharkContext", "e: " + t);
    }

    return 0;
  }

  public static String getGuid() {
    if (mainSharkInterface != null) {
      mainSharkInterface.getGuid();
    }

    if (kcSharkInterface != null) {
      return kcSharkInterface.getGuid();
    }
    return null;
  }

  public static WeakReference sendShark(int cmdId, BaseResponse req,
      BaseResponse resp, int flag, ISharkCallBack callback) {
    return sendShark(cmdId, req, resp, flag, callback, 0);
  }

  public static WeakReference sendShark(int cmdId, BaseResponse req,
      BaseResponse resp, int flag, ISharkCallBack callback, long timeout) {
    return sendShark(cmdId, req, resp, flag, callback, timeout, 0);
  }

  /**
   * A throw from the SharkManager send leaves a null reference; both sends pass this process id
   * and the SharkManager ident.
   */
  public static WeakReference sendShark(int cmdId, BaseResponse req,
      BaseResponse resp, int flag, ISharkCallBack callback, long timeout, long protocolUniqueId) {
    Log.d("SharkContext", "sendShark 3...");
    WeakReference reference = null;
    if (mainSharkInterface != null) {
      mainSharkInterface.sendShark(android.os.Process.myPid(), 0, 0, 0, kcSharkInterface.getIdent(),
          cmdId, req, null, resp,
          flag, callback, null, timeout, protocolUniqueId);

    }
    if (kcSharkInterface != null) {
      Log.d("SharkContext",
          "sendShark mIIntSharkInterface:" + kcSharkInterface);
      try {
        reference =
            kcSharkInterface.sendShark(android.os.Process.myPid(), 0, 0, 0,
                kcSharkInterface.getIdent(), cmdId, req, null, resp, flag,
                callback, null, timeout, protocolUniqueId);
      } catch (Throwable t) {
      }
    }

    return reference;
  }

  /**
   * Only the SharkManager interface receives the network.
   */
  public static void setNetwork(Network network) {
    if (kcSharkInterface != null) {
      kcSharkInterface.setNetwork(network);
    }
  }

  public static boolean hasSharkQueue() {
    if (mainSharkInterface != null) {
      mainSharkInterface.hasSharkQueuq();
    }
    if (kcSharkInterface != null) {
      return kcSharkInterface.hasSharkQueuq();
    }
    return false;
  }
}
