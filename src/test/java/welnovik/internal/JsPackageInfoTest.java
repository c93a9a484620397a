/*
 * Installs a fake package with a known signature and version, then queries the JS bridge about the
 * host app and that package. Fixed values such as platform, apiVersion and SDKVersion are compared
 * as strings. The package queries are compared with what was installed, and a certificate MD5
 * decides isPkgOfficial. The last call omits the required pkgName to reach the error answer
 * instead of "ok".
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page asks the JS bridge about the app and an installed package. */
@RunWith(RobolectricTestRunner.class)
public class JsPackageInfoTest {

    @Test
    public void appAndPackageInfoAndAMissingArgument() throws Exception {
        TestEnv.start();
        Application app = RuntimeEnvironment.getApplication();
        // These bytes are the package's only signature. isPkgOfficial compares their MD5 hex
        // against the certMd5 argument.
        byte[] cert = {1, 2, 3, 4};
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.versionName = "2.1";
        // The long version code 21 comes back from getPkgVersionCode as the string "21".
        info.setLongVersionCode(21);
        info.signatures = new Signature[] {new Signature(cert)};
        shadowOf(app.getPackageManager()).installPackage(info);
        JsPage page = new JsPage();
        JSONObject pkg = new JSONObject().put("pkgName", "com.example.game");

        assertEquals(app.getPackageName(), page.ret("appKey", null));
        assertEquals("android", page.ret("platform", null));
        assertEquals("101", page.ret("apiVersion", null));
        assertEquals("true", page.ret("isTcsWebview", null));
        assertEquals("5.0.0.3818", page.ret("SDKVersion", null));
        assertEquals("true", page.ret("isPkgInstalled", pkg));
        assertEquals("false", page.ret("isPkgInstalled", new JSONObject().put("pkgName", "com.example.none")));
        assertEquals("21", page.ret("getPkgVersionCode", pkg));
        assertEquals("2.1", page.ret("getPkgVersionName", pkg));
        String md5 = HexCodec.encode(MessageDigest.getInstance("MD5").digest(cert));
        // pkg is copied through its string form so that adding certMd5 leaves the shared pkg
        // object unchanged for the other calls.
        assertEquals("true", page.ret("isPkgOfficial", new JSONObject(pkg.toString()).put("certMd5", md5)));
        assertEquals("false", page.ret("isPkgOfficial", new JSONObject(pkg.toString()).put("certMd5", "00")));
        // The installed list is matched as raw text for the quoted package name, so only its
        // presence is checked, not its format.
        assertTrue(page.ret("getInstalledPackages", null).contains("\"com.example.game\""));

        // a required argument missing: the error callback
        JSONObject error = page.call("getPkgVersionName", "{}");
        assertEquals("-1", error.getString("ret"));
        assertTrue(error.getString("err_msg"), error.getString("err_msg").contains("pkgName"));
    }
}
