/*
 * Passes typed messages through files in one directory under the app's files dir. writeMessage
 * overwrites a type's file with a fresh random id line followed by the value; MessageFileObserver
 * reacts to the change, reads the file back with readFileLines and notifies that type's listeners
 * when the id differs from the last one seen. listenersByType, lastValues and lock are shared with
 * the observer, which holds lock while dispatching. addListeners starts watching, and removing the
 * last listener stops it.
 */
package welnovik.internal;

import android.os.FileObserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import welnovik.common.gourd.utils.Log;

public class FileMessageDispatcher {
  private volatile static FileMessageDispatcher instance = null;
  /**
   * Computed when the class loads, so SdkEnv.init must have set the app context before this class
   * is first used.
   */
  static final String observeDir =
      SdkEnv.getAppContext().getFilesDir() + File.separator
          + "tmdual" + File.separator + "fob";

  public interface MessageListener {
    void onMessage(MessageType type, String value);
  }

  /**
   * Each type maps to one file name in observeDir; MessageFileObserver matches file events to
   * types by this name.
   */
  public enum MessageType {
    TO_FORE_RESULT_CHANGED("b_r_c.dat"),//判定结果变更
    TO_BASE_FORCE_CHECK("f_c.dat"),//基座发起强制检测
    TO_BASE_JS_CALL("jsc.dat"),//基座JS调用
    TO_FORE_JS_BACK("jsb.dat");
    String fileName;

    private MessageType(String fileName) {
      this.fileName = fileName;
    }
  }

  private FileObserver fileObserver;
  /**
   * The lists are plain ArrayLists, so they are changed only while holding lock, and the observer
   * iterates over a copy.
   */
  Map<MessageType, List<MessageListener>> listenersByType =
      new ConcurrentHashMap<MessageType, List<MessageListener>>();
  Object lock = new Object();
  /**
   * Set before the observer starts and cleared before it stops, so repeated startWatching or
   * stopWatching calls do nothing.
   */
  boolean observing = false;
  /**
   * Last message id delivered per type; an event whose file still carries the same id is ignored.
   */
  Map<MessageType, String> lastValues = new ConcurrentHashMap<MessageType, String>();

  private FileMessageDispatcher() {
  }

  public static FileMessageDispatcher getInstance() {
    if (instance == null) {
      synchronized (FileMessageDispatcher.class) {
        if (instance == null) {
          instance = new FileMessageDispatcher();
        }
      }
    }

    return instance;
  }

  /**
   * Puts the first line (the message id) in lines[0] and the remaining lines, joined without
   * separators, in lines[1]. On a read error the remaining slots keep their earlier values, null
   * for a fresh array.
   */
  void readFileLines(File file, String[] lines) {
    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
      StringBuffer sb = new StringBuffer();
      lines[0] = reader.readLine();
      String line = null;
      while ((line = reader.readLine()) != null) {
        sb.append(line);
      }
      lines[1] = sb.toString();
    } catch (Throwable t) {
    }
  }

  public void addListeners(List<MessageType> messageTypes, MessageListener listener) {
    // Watching starts before registering; a null or empty type list or a null listener does
    // nothing.
    if (messageTypes != null && messageTypes.size() != 0 && listener != null) {
      startWatching();
      for (MessageType messageType : messageTypes) {
        addListener(messageType, listener);
      }
    }
  }

  public void writeMessage(MessageType messageType, String value) {
    Log.d("kc_test",
        "notifyMsg: " + messageType + " content: " + value);
    try {
      File messageFile = new File(observeDir, messageType.fileName);
      if (!messageFile.exists()) {
        File parent = messageFile.getParentFile();
        if (!parent.exists()) {
          parent.mkdirs();
        }

        messageFile.createNewFile();
      }
      // The file is truncated and rewritten with a new UUID first line, so each call yields a
      // distinct id even for a repeated value; all I/O errors are swallowed.
      FileWriter fw = new FileWriter(messageFile, false);
      fw.write(UUID.randomUUID().toString() + "\n");
      fw.write(value);
      fw.close();
    } catch (Throwable t) {
    }
  }

  /**
   * A listener already registered for the type is ignored. Unlike addListeners, this does not
   * start watching.
   */
  public void addListener(MessageType messageType, MessageListener listener) {
    if (messageType != null && listener != null) {
      synchronized (lock) {
        List<MessageListener> listeners = listenersByType.get(messageType);
        if (listeners == null) {
          listeners = new ArrayList<MessageListener>();
        }
        if (!listeners.contains(listener)) {
          listeners.add(listener);
          listenersByType.put(messageType, listeners);
        }
      }
    }
  }

  public void removeListener(MessageListener listener) {
    // A null type removes the listener from every type.
    removeListener(null, listener);
  }

  public void startWatching() {
    if (!observing) {
      observing = true;
      File dir = new File(observeDir);
      if (!dir.exists()) {
        // The directory is created first so there is a path to watch.
        dir.mkdirs();
      }
      fileObserver = new MessageFileObserver(this, dir.getAbsolutePath());
      fileObserver.startWatching();
    }
  }

  /**
   * Types left without listeners are dropped from the map; removing entries during the entry-set
   * loop is allowed because the map is a ConcurrentHashMap. Once the map is empty watching stops,
   * and a later addListeners creates a new observer.
   */
  public void removeListener(MessageType messageType, MessageListener listener) {
    if (listener != null) {
      synchronized (lock) {
        if (messageType == null) {
          Set<Map.Entry<MessageType, List<MessageListener>>> entrySet =
              listenersByType.entrySet();
          for (Map.Entry<MessageType, List<MessageListener>> entry : entrySet) {
            List<MessageListener> listeners = entry.getValue();
            if (listeners != null) {
              listeners.remove(listener);
              if (listeners.size() == 0) {
                listenersByType.remove(entry.getKey());
              }
            }
          }
        } else {
          List<MessageListener> listeners = listenersByType.get(messageType);
          if (listeners == null) {
            return;
          } else {
            listeners.remove(listener);
            if (listeners.size() == 0) {
              listenersByType.remove(messageType);
            }
          }
        }
        if (listenersByType.size() == 0) {
          stopWatching();
        }
      }
    }
  }

  public void stopWatching() {
    if (observing) {
      observing = false;
      if (fileObserver != null) {
        fileObserver.stopWatching();
        // Clearing the reference makes the next startWatching create a new observer.
        fileObserver = null;
      }
    }
  }
}
