/*
 * Drives a JsPage through the JS bridge and checks each action's effect on Android: launching an
 * app, copying to the clipboard, clearing cookies, downloading and installing. A 50000-byte file
 * is served over plain HTTP from a temporary directory named by files.dir. Each download must
 * report state 1 first, state 2 at some point, and state 3 last, together with the file path. The
 * install step reuses the first download's file.
 */
package welnovik.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page's actions through the JS bridge: launch, clipboard, cookies, download, install. */
@RunWith(RobolectricTestRunner.class)
public class JsActionsTest {

    @Test
    public void actionsReachAndroidAndTheDownloadReportsProgress() throws Exception {
        File files = Files.createTempDirectory("files").toFile();
        // The bytes come from seed 7, so the served content is the same on every run and is
        // compared byte for byte after download.
        byte[] apk = new byte[50000];
        new Random(7).nextBytes(apk);
        Files.write(new File(files, "game.apk").toPath(), apk);
        Properties props = TestEnv.data();
        props.setProperty("files.dir", files.getPath());
        TestEnv.start(props);
        // startHttp(false) starts the plain-HTTP server and returns its port.
        int port = TestEnv.server.startHttp(false);
        Application app = RuntimeEnvironment.getApplication();
        JsPage page = new JsPage();

        JSONObject launch = new JSONObject().put("action", Intent.ACTION_VIEW)
                .put("url", "https://shop.example/x").put("param", "p1");
        // launch3rdApp reports success as "0", while copy2Clipboard below reports "1".
        assertEquals("0", page.call("launch3rdApp", launch).getString("ret"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://shop.example/x"), started.getData());
        assertEquals("p1", started.getStringExtra("param"));

        assertEquals("1", page.call("copy2Clipboard", "{\"info_value\":\"code-123\"}").getString("ret"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-123", clipboard.getText().toString());

        CookieManager.getInstance().setCookie(JsPage.PAGE, "a=1");
        assertTrue(CookieManager.getInstance().hasCookies());
        // The bridge call is delivered through onJsConfirm with the #js_invoke# prefix. The
        // cookies are cleared asynchronously, hence the wait.
        page.activation.onJsConfirm(JsPage.PAGE, "#js_invoke#{\"sessionId\":\"s1\",\"callbackId\":99,"
                + "\"funcName\":\"clearAllCookie\",\"paramStr\":\"{}\"}");
        TestEnv.waitFor(() -> !CookieManager.getInstance().hasCookies());

        JSONObject download = new JSONObject().put("categoryId", "1").put("pkgName", "com.example.game")
                .put("url", "http://127.0.0.1:" + port + "/files/game.apk")
                .put("extStr", "x").put("showname", "it's game.apk");
        assertEquals("0", page.call("kcDownload", download).getString("ret"));
        List<String> states = new ArrayList<String>();
        String path = null;
        // Every broadcast is a downloadChange carrying totalSize 50000. The path kept is the one
        // from the last event.
        for (JSONObject event : page.messages("event:broadcast")) {
            assertEquals("downloadChange", event.getString("eventName"));
            assertEquals("50000", event.getString("totalSize"));
            states.add(event.getString("state"));
            path = event.getString("filePath");
        }
        assertEquals("1", states.get(0));
        assertTrue(states.contains("2"));
        assertEquals("3", states.get(states.size() - 1));
        // With showname given, the file keeps that name, apostrophe and space included, directly
        // inside JsBridge.downloadDir.
        assertEquals(new File(JsBridge.downloadDir, "it's game.apk").getPath(), path);
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));

        // without showname the file is named from the package, in a directory of its own
        int seen = page.messages("event:broadcast").size();
        download.remove("showname");
        assertEquals("0", page.call("kcDownload", download).getString("ret"));
        List<JSONObject> events = page.messages("event:broadcast");
        // The second download must add more than one event.
        assertTrue(events.size() > seen + 1);
        JSONObject last = events.get(events.size() - 1);
        assertEquals("3", last.getString("state"));
        String named = last.getString("filePath");
        // Without showname, the name contains the package name followed by an underscore.
        assertTrue(named, named.contains("com.example.game_"));
        assertArrayEquals(apk, Files.readAllBytes(new File(named).toPath()));

        // The file from the first download is installed as an ACTION_VIEW with the APK MIME type.
        assertEquals("0", page.call("installApp", new JSONObject().put("filePath", path)).getString("ret"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(path)), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
