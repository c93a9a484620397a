/*
 * Sets up a simulated device with an IMEI, a line number, a connected Wi-Fi network, fine-location
 * permission and a GPS fix, then runs one card check. After that check has stored its card info, a
 * JsPage asks the JS bridge for each piece of device data. Each answer is compared with the value
 * the shadows were given, with SdkEnv and Build, or with the guids the test server recorded. The
 * card check has to finish first, because phoneNumber and getKcState read the card it stored.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A page asks the JS bridge for device, network, location and card info. */
@RunWith(RobolectricTestRunner.class)
public class JsDeviceInfoTest {

    @Test
    public void deviceNetworkLocationAndCard() throws Exception {
        TestEnv.start();
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei("860000000000042");
        shadowOf(tm).setLine1Number("13800000003");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.5);
        location.setLongitude(116.25);
        shadowOf(lm).simulateLocation(location);
        // The check runs asynchronously. Polling until CardStateStore holds card info keeps the
        // card assertions below from racing it.
        KingCardManager.getInstance().scheduleCheck("TEST", true);
        TestEnv.waitFor(() -> CardStateStore.getInstance().getCardInfo() != null);
        JsPage page = new JsPage();

        assertEquals("860000000000042", page.ret("getInfo", "{\"key\":\"imei\"}"));
        // The guid is not fixed in advance, so the test only requires it to be one that
        // TestEnv.server has received.
        assertTrue(TestEnv.server.guids().contains(page.ret("getInfo", "{\"key\":\"guid\"}")));
        assertEquals("13800000003", page.ret("getInfo", "{\"key\":\"phone_number\"}"));
        assertEquals(SdkEnv.getString("lc"), page.ret("getInfo", "{\"key\":\"lc\"}"));
        assertEquals(Build.MODEL, page.ret("getInfo", "{\"key\":\"android_os_build_model\"}"));
        // This test sets no subscriber id, so the IMSI answered is the one TestEnv.start left in
        // place.
        assertEquals(TestEnv.KING_IMSI, page.ret("getInfo", "{\"key\":\"imsi\"}"));
        assertEquals("wifi", page.call("getNetworkType", null).getString("networkType"));
        // The fix is answered as "latitude,longitude" in plain decimals, so 39.5 and 116.25 give
        // "39.5,116.25".
        assertEquals("39.5,116.25", page.ret("getLocation", null));
        // the checked card: its phone masked, its state
        assertEquals("138****0001", page.ret("phoneNumber", null));
        JSONObject state = page.call("getKcState", null).getJSONObject("ret");
        // The card state mixes types: "kingcard" is read as a string while "product" is read as an
        // int.
        assertEquals("1", state.getString("kingcard"));
        assertEquals(90, state.getInt("product"));
    }
}
