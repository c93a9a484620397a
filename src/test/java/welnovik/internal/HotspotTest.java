/*
 * Turns on the hotspot switch and sends a tethering-on broadcast. It then waits for a KingCard NSD
 * registration and checks that the announced port accepts a TCP connection. It also checks that
 * one check request was made and that the tethering monitor exists.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tethering on starts TetheringNsdServer and, for the king card, registers its NSD service. */
@RunWith(RobolectricTestRunner.class)
public class HotspotTest {

    @Test
    public void tetheringOnRegistersTheServiceForTheKingCard() throws Exception {
        TestEnv.start();
        final Application app = RuntimeEnvironment.getApplication();
        ConfigStore.getInstance().setKcHnSo(true); // the hotspot switch (cloud command 2061)
        // A wifi_state of 13 is the value this test sends to mean the access point is on.
        final Intent on = new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13);
        // The receiver is registered asynchronously after start, and a broadcast sent earlier
        // would be lost.
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).hasReceiverForIntent(on);
            }
        });
        app.sendBroadcast(on);

        // The shadow matches a registration by service name and type, so this key finds the SDK's
        // listener.
        final NsdServiceInfo key = new NsdServiceInfo();
        key.setServiceName("KingCard");
        key.setServiceType("_kingcard._tcp");
        final NsdManager nsd = (NsdManager) app.getSystemService(Context.NSD_SERVICE);
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(nsd).getRegistrationListener(key) != null;
            }
        });
        // Only one check request exists, the one made during start.
        assertEquals(1, TestEnv.count(OrderChecker.CMD_CHECK));
        assertNotNull(KingCardManager.getInstance().tetheringMonitor);
        NsdServiceInfo registered = shadowOf(nsd).getRegisteredServiceInfo(shadowOf(nsd).getRegistrationListener(key));
        // the announced port is the server's open socket
        assertTrue(registered.getPort() > 0);
        // Connecting proves something is listening on the port; a refused connection throws and
        // fails the test.
        new Socket("127.0.0.1", registered.getPort()).close();
    }
}
