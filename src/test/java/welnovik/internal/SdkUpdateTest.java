/*
 * Checks that a saved SDK update command (command 8024) is restored by the start's delayed work,
 * which downloads its file from a local HTTP server. The file is kept only when its MD5 matches.
 * The test writes the command straight into default preferences and waits for the download to
 * record "kcsdk_file", "kcsdk_m5" and "kcsdk_tar" and clear "kcsdk_cmd". It then saves a command
 * with a wrong MD5 and waits for that second download. The stored file and MD5 must stay as they
 * were and the command must remain.
 */
package welnovik.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Command 8024 is kept, restored at start, and its file kept only when its md5 matches. */
@RunWith(RobolectricTestRunner.class)
public class SdkUpdateTest {

    @Test
    public void savedCommandIsRestoredAtStartAndItsFileKeptOnlyWithTheRightMd5() throws Exception {
        final byte[] content = "the next sdk".getBytes(StandardCharsets.UTF_8);
        File dir = Files.createTempDirectory("files").toFile();
        Files.write(new File(dir, "sdk.bin").toPath(), content);
        // The MD5 is written as 32 lower-case hex digits. %032x keeps leading zeros that
        // BigInteger would drop.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        Properties data = TestEnv.data();
        // files.dir names the directory whose sdk.bin the URL below serves.
        data.setProperty("files.dir", dir.getPath());
        TestEnv.start(data);
        String url = "http://127.0.0.1:" + TestEnv.server.startHttp(false) + "/files/sdk.bin";

        // a command saved before: the start's delayed work (3 s, not yet run) restores and fetches it
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A command is its fields joined by "#$@" with a trailing separator: a number, the URL,
        // the target 3900 and the MD5.
        prefs.edit().putString("kcsdk_vers", "1,2").putString("kcsdk_cmd", "2#$@" + url + "#$@3900#$@" + md5 + "#$@").commit();
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return prefs.getString("kcsdk_file", null) != null;
            }
        });
        String kept = prefs.getString("kcsdk_file", null);
        assertArrayEquals(content, Files.readAllBytes(new File(kept).toPath()));
        assertEquals(md5, prefs.getString("kcsdk_m5", null));
        assertEquals(3900, prefs.getInt("kcsdk_tar", 0));
        // A command whose file was kept is removed from the preferences.
        assertNull(prefs.getString("kcsdk_cmd", null));

        // a wrong md5: the command is kept, the downloaded file is not
        final File[] before = new File(kept).getParentFile().listFiles();
        String wrong = "00000000000000000000000000000000";
        SdkCommandStore.getInstance().saveCommand(1, url, 3901, wrong);
        // saveCommand writes the same format as the hand-written one, with the new target 3901 and
        // the wrong MD5.
        assertEquals("1#$@" + url + "#$@3901#$@" + wrong + "#$@", prefs.getString("kcsdk_cmd", null));
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A second download is recognised as a file of the same length under a new name.
                File[] now = new File(SdkEnv.getSdkDir(), "sdk").listFiles();
                for (File f : now) {
                    if (f.length() == content.length && !f.getName().equals(before[0].getName())) {
                        return true;
                    }
                }
                return false;
            }
        });
        Thread.sleep(500); // the md5 check follows the download at once
        // The earlier file and MD5 stay recorded, and the command is not cleared, because the new
        // file's MD5 did not match.
        assertEquals(kept, prefs.getString("kcsdk_file", null));
        assertEquals(md5, prefs.getString("kcsdk_m5", null));
        assertEquals("1#$@" + url + "#$@3901#$@" + wrong + "#$@", prefs.getString("kcsdk_cmd", null));
    }
}
