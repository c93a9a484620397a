package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import dualsim.common.IKcActivationViewer;

/** The activation page's URL, its load in the SDK's view, and a download from the page. */
@RunWith(RobolectricTestRunner.class)
public class ActivationPageTest {

    /**
     * Finds the first xtel parameter made of hex digits only and decrypts it with
     * ActivationUrls.decryptParam, so callers can compare against the plain phone. If no such
     * parameter exists, the test fails with the whole URL as the message.
     */
    static String xtelPhone(String url) {
        Matcher m = Pattern.compile("[?&]xtel=([0-9A-Fa-f]+)").matcher(url);
        assertTrue(url, m.find());
        return ActivationUrls.decryptParam(m.group(1));
    }

    @Test
    public void urlCarriesTheKnownPhoneOrFallsBack() throws Exception {
        TestEnv.start();
        Application app = RuntimeEnvironment.getApplication();

        // no card known yet: the fallback page, with the channel from the host's lc
        String fallback = KingCardManager.getInstance().generateActivationInterface(app).getActivationUrl();
        assertTrue(fallback, fallback.contains("logintype=2") && fallback.contains("&sdi_from=76kc"));
        assertFalse(fallback, fallback.contains("xtel="));

        // after a check the page gets the card's phone, encrypted
        KingCardManager.getInstance().scheduleCheck("TEST", true);
        // scheduleCheck completes asynchronously, so without this wait the next URL could still be
        // the fallback one.
        TestEnv.waitFor(() -> CardStateStore.getInstance().getCardInfo() != null);
        String url = KingCardManager.getInstance().generateActivationInterface(app).getActivationUrl();
        // The interface URL carries src 76_1_u while the viewer's page below carries 76_1, which
        // is how the two pages are told apart.
        assertTrue(url, url.contains("logintype=1&src=76_1_u&"));
        assertEquals(TestEnv.KING_PHONE, xtelPhone(url));

        // the SDK's own view loads its page (the "included" one)
        IKcActivationViewer viewer = KingCardManager.getInstance().generateActivationView(app);
        WebView view = viewer.getWebView();
        viewer.startLoad();
        // The load may be posted rather than run inline, so poll until the shadow records a URL.
        TestEnv.waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        String loaded = shadowOf(view).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("logintype=1&src=76_1&"));
        assertEquals(TestEnv.KING_PHONE, xtelPhone(loaded));

        // a download started by the page goes to DownloadManager; its completion installs the file
        String apkUrl = "https://portal.example/files/game.apk";
        shadowOf(view).getDownloadListener().onDownloadStart(apkUrl, "ua",
                "attachment; filename=game.apk", "application/vnd.android.package-archive", 1000);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        TestEnv.waitFor(() -> downloads.getRequestCount() == 1);
        // No assumption is made about the first request id; the scan goes upward from 0 to the
        // first id the shadow holds, which is the single request counted above.
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        assertEquals(Uri.parse(apkUrl), shadowOf(downloads.getRequest(id)).getUri());

        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "kcdownload/game.apk");
        assertEquals(Uri.fromFile(apk), shadowOf(downloads.getRequest(id)).getDestination());
        // The file the download would have written is created here, so completion handling finds a
        // real file at the destination before it starts the installer.
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        // The completion broadcast carries the request's id, and handling it is expected to start
        // an ACTION_VIEW on the file's URI.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestEnv.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
    }
}
