/*
 * Decides when cached statistics may be uploaded and sends them. isInTimeWindow compares the
 * current time with the last upload time kept in CardStateStore and the report interval from
 * ConfigStore, using a per-device daily offset that getOrGenerateDelaySeconds draws once with
 * randomDelaySeconds and then saves. scheduleUpload runs the upload on TaskExecutor through
 * UploadTask, while uploadIfAllowed runs it on the calling thread; both call uploadCachedData only
 * after the window check passes. uploadCachedData packs action stats, then string stats, into one
 * StatRequest capped just under 1,024,000 bytes and hands it to SharkFacade with a
 * SharkUploadCallback, which records the new upload time when retCode is 0.
 */
package welnovik.internal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;

public class CollectScheduler implements UploadScheduler {

  final static String tag = CollectScheduler.class.getSimpleName();
  private static CollectScheduler instance = null;

  /**
   * Returns a delay in seconds whose hour part lies in [start, end) and whose minute and second
   * parts lie in 0..59, or -1 when end is below start. For start 1 and end 20, a draw of 0.5 gives
   * hour (int) 10.5 = 10, so with minute 5 and second 30 the result is 36000 + 300 + 30 = 36330.
   */
  static int randomDelaySeconds(int start, int end) {
    if (end - start < 0) {
      return -1;
    }
    int hour, minute, second;
    long lc = 0;
    // The device id is parsed as a number to vary the seed per device; any failure, including a
    // non-numeric id, leaves 0.
    try {
      String lcString = DeviceUtil.getDeviceId(SdkEnv.getAppContext());
      lc = Long.parseLong(lcString);
    } catch (Throwable t) {
      lc = 0;
    }

    int delayTime = 0;
    try {
      Random random = new Random();
      // The clock and identity hash codes are mixed in so the seed still varies when the id gives
      // the same value, including 0.
      random.setSeed(lc + (System.currentTimeMillis() +
          System.identityHashCode(random) + System.identityHashCode(CardStateStore.getInstance())));
      hour = (int) (random.nextDouble() * (end - start) + start);
      minute = (int) (random.nextDouble() * 60);
      second = (int) (random.nextDouble() * 60);
      delayTime = hour * 60 * 60;//转化成秒
      delayTime += minute * 60;
      delayTime += second;
    } catch (Throwable t) {
    }
    return delayTime;
  }

  public static CollectScheduler getInstance() {
    if (instance == null) {
      synchronized (CollectScheduler.class) {
        if (instance == null) {
          instance = new CollectScheduler();
        }
      }
    }

    return instance;
  }

  /**
   * Stores the delay seconds that place the daily window.
   */
  public static void saveDelaySeconds(int seconds) {
    CardStateStore.getInstance().setDelaySeconds(seconds);
  }

  /**
   * Returns true when an upload is due, and false when the interval is -1 or on any exception. If
   * the last upload is at least one interval old it is due; otherwise today's window opens at
   * midnight plus the stored delay, moved back one interval while still ahead, and the upload is
   * due only if the last one was at or before that start. Example: interval 86400 s, delay 36000
   * s, now 09:00, last upload yesterday 11:00; the start becomes yesterday 10:00, the last upload
   * is later, so false.
   */
  static boolean isInTimeWindow() {
    try {
      long timeCur = System.currentTimeMillis();
      long aTimeLast = CardStateStore.getInstance().getLastUploadTime();

      long reportInterval = ConfigStore.getInstance().getAReportInterval();
      if (reportInterval == -1) {
        return false;
      }
      if (timeCur > aTimeLast) {
        //1.当前时间大于最后上次上传的时间
        if (timeCur - aTimeLast < reportInterval * 1000) {
          //距离上次上传的时间在刷新周期内
          Calendar calendar = Calendar.getInstance();
          calendar.set(Calendar.HOUR_OF_DAY, 0);
          calendar.set(Calendar.MINUTE, 0);
          calendar.set(Calendar.SECOND, 0);
          long delayTime = getOrGenerateDelaySeconds();
          long aTimeWindowStart = calendar.getTimeInMillis() + delayTime * 1000;

          if (aTimeWindowStart > timeCur) {
            //今天的时间窗口还未到，窗口起点前移一个刷新周期
            aTimeWindowStart -= reportInterval * 1000;
          }
          if (aTimeLast > aTimeWindowStart) {
            //距离上次上报的时间小于 时间窗口
            return false;
          } else {
            return true;
          }
        } else {
          //距离上次上报的时间超过刷新周期
          return true;
        }
      } else {//时间修改到回去了
        // When the clock reads earlier than the last upload, an upload is due only once the gap
        // reaches a full interval.
        return Math.abs(timeCur - aTimeLast) < reportInterval * 1000 ? false : true;
      }
    } catch (Throwable t) {
      return false;
    }
  }

  /**
   * A stored value of zero or below is replaced by a fresh draw with hour part 1..19, which is
   * saved so later calls reuse it; any exception returns 0, which opens the window at midnight.
   */
  static int getOrGenerateDelaySeconds() {
    int delayTime = 0;
    try {
      delayTime = CardStateStore.getInstance().getDelaySeconds();
      if (delayTime <= 0) {
        delayTime = randomDelaySeconds(1, 20);
        saveDelaySeconds(delayTime);
      }
    } catch (Throwable t) {
      delayTime = 0;
    }
    return delayTime;
  }

  /**
   * An item joins the request only while the running total plus its serialized size stays below
   * 1,024,000 bytes; items that don't fit are removed from the list the reporter returned.
   * Example: with 900,000 bytes taken, a 200,000-byte item is removed while a later 50,000-byte
   * item is still added.
   */
  static void uploadCachedData() {
    try {
      int size = 0;
      int count = 0;
      final StatsReporter controller = StatsReporter.getInstance();
      final StatRequest reqBean = new StatRequest();
      reqBean.stats = new ArrayList<StatItem>();

      ArrayList<StatItem> actionStats = controller.getActionStats();
      if (actionStats != null) {
        for (Iterator<StatItem> iterator = actionStats.iterator(); iterator.hasNext(); ) {
          StatItem statItem = iterator.next();
          int fSize = statItem.toByteArray().length;
          // An item over 1,024,000 bytes is also cleared by id in the reporter; the size check
          // below then always removes it from this list, since it cannot fit.
          if (fSize > 1024000) {
            StatsReporter.clearActionStats(statItem.id);
          }
          if (size + fSize < 1024 * 1000) {
            reqBean.stats.add(statItem);
            size += fSize;
            count++;
          } else {
            iterator.remove();
          }
        }
      }

      // String stats share the same running total, so they only fill the space the action stats
      // left.
      ArrayList<StatItem> stringStats = controller.getStringStats();
      if (stringStats != null) {
        for (Iterator<StatItem> iterator = stringStats.iterator(); iterator.hasNext(); ) {
          StatItem statItem = iterator.next();
          int fSize = statItem.toByteArray().length;
          if (fSize > 1024000) {
            StatsReporter.clearStringStats(statItem.id);
          }
          if (size + fSize < 1024 * 1000) {
            reqBean.stats.add(statItem);
            size += fSize;
            count++;
          } else {
            iterator.remove();
          }
        }
      }
      // Nothing is sent without a queue; flushing both stat lists and stamping the upload time
      // happen in SharkUploadCallback on success.
      if (SharkFacade.hasSharkQueue()) {
        SharkFacade.sendShark(3651, reqBean, null, 2,
            new SharkUploadCallback(controller));
      }
    } catch (Throwable t) {
    }
  }

  @Override
  public synchronized void scheduleUpload() {
    // The window is checked on the caller's thread; UploadTask then calls uploadCachedData without
    // checking it again.
    if (isInTimeWindow()) {
      try {
        TaskExecutor.getInstance().execute(new UploadTask(this), "xxx");
      } catch (Throwable t) {
      }
    }
  }

  /**
   * Same check as scheduleUpload, but the upload runs synchronously on the calling thread.
   */
  public void uploadIfAllowed() {
    if (isInTimeWindow()) {
      uploadCachedData();
    }
  }
}
