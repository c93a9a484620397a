/*
 * Watches the message directory and turns file modifications into listener calls on the dispatcher
 * it is given. For each modify event whose file name matches a message type, it reads the id line
 * and content under the dispatcher's lock, skips the event when the id is empty or equals the last
 * id for that type, and otherwise records the id and calls each listener for that type with the
 * content.
 */
package welnovik.internal;

import android.os.FileObserver;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import welnovik.common.gourd.utils.Log;

class MessageFileObserver extends FileObserver {
  final FileMessageDispatcher dispatcher;

  MessageFileObserver(FileMessageDispatcher dispatcher, String path) {
    super(path);
    this.dispatcher = dispatcher;
  }

  @Override
  public void onEvent(int event, String path) {
    // Masking with ALL_EVENTS drops flag bits outside the event set, so only a plain modify event
    // passes.
    if ((event & FileObserver.ALL_EVENTS) == FileObserver.MODIFY) {
      try {
        File msgFile = new File(FileMessageDispatcher.observeDir, path);
        String fileName = msgFile.getName();
        for (FileMessageDispatcher.MessageType messageType : FileMessageDispatcher.MessageType.values()) {
          if (fileName.equals(messageType.fileName)) {

            synchronized (dispatcher.lock) {
              final String[] lines = new String[2];
              dispatcher.readFileLines(msgFile, lines);
              String mid = lines[0];
              String content = lines[1];
              if (!TextUtils.isEmpty(mid) && !mid.equals(dispatcher.lastValues.get(messageType))) {
                dispatcher.lastValues.put(messageType, mid);
                Log.d("kc_test",
                    "ononEvent  baseProcess: " + KcSdkCore.getInstance().isBaseProcess() + "  MsgType: " + messageType);
                List<FileMessageDispatcher.MessageListener> messageListeners =
                    dispatcher.listenersByType.get(messageType);
                if (messageListeners != null && messageListeners.size() != 0) {
                  // Iterating a copy lets a listener add or remove listeners during its callback
                  // without breaking the loop.
                  for (FileMessageDispatcher.MessageListener listener : new ArrayList<FileMessageDispatcher.MessageListener>(messageListeners)) {
                    listener.onMessage(messageType, content);
                  }
                } else {
                  // With no listeners the event ends here, but its id has already been recorded.
                  return;
                }
              }
            }
          }
        }
      } catch (Throwable t) {
        Log.e("kc_test", t);
      }
    }
  }
}
