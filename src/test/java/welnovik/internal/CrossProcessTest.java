/*
 * Makes the only running process report the name "<package>:remote" with this pid, so the SDK
 * starts outside the base process. The test then does what the base process would do: it stores a
 * check result and writes the result-changed message. The listener registered here must hear the
 * stored card exactly once, and this process must start no check of its own. Finally, repeated
 * message reads must not leave file descriptors open.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dualsim.common.IKingCardInterface;
import dualsim.common.OrderCheckResult;

/** Non-base side: a process other than the app's main one hears the card the base process stored. */
@RunWith(RobolectricTestRunner.class)
public class CrossProcessTest {

    @Test
    public void foreProcessHearsTheStoredCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is set before TestEnv.start so the SDK sees a non-main process name from the moment
        // it starts.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                        app.getPackageName() + ":remote", Process.myPid(), null)));
        TestEnv.start();
        assertFalse(KcSdkCore.getInstance().isBaseProcess());
        final List<OrderCheckResult> heard = new CopyOnWriteArrayList<OrderCheckResult>();
        KingCardManager.getInstance().registerOnChangeListener(new IKingCardInterface.OnChangeListener() {
            public void onChanged(OrderCheckResult result) {
                heard.add(result);
            }
        });

        // what the base process does: a check stored, then the result-changed message
        CardStateStore.getInstance().saveCardInfo(OrderChecker.check());
        FileMessageDispatcher.getInstance().writeMessage(
                FileMessageDispatcher.MessageType.TO_FORE_RESULT_CHANGED, "" + System.currentTimeMillis());
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !heard.isEmpty();
            }
        });
        assertEquals(1, heard.get(0).kingcard);
        assertEquals(90, heard.get(0).product);
        assertEquals("138 0000 0001", heard.get(0).phoneNum);
        // the listener in this process started no check of its own
        TestEnv.idle(5000);
        assertEquals(1, TestEnv.count(OrderChecker.CMD_CHECK));
        assertEquals(1, heard.size());

        // reading a message back leaves no file open
        File message = new File(FileMessageDispatcher.observeDir, FileMessageDispatcher.MessageType.TO_FORE_RESULT_CHANGED.fileName);
        // Open descriptors are counted through /proc/self/fd, which exists only on Linux.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            FileMessageDispatcher.getInstance().readFileLines(message, new String[2]);
        }
        // Fifty reads must add fewer than 25 descriptors, so one leaked per read would fail here.
        assertTrue(new File("/proc/self/fd").list().length < open + 25);
    }
}
