/*
 * Plain mutable record of counter fields; all start at zero, state and priority explicitly.
 */
package welnovik.internal;

public class CounterRecord {
  public int state = 0;
  public int priority = 0;
  public int sendCount;
  public int successCount;
  public int errorCode;
  public long lastTime;
  public int type;
  public long time;
  public int count;
  public int value;
}
