/*
 * Builds the request header and the sub-platform info, each created once per builder and then
 * reused. The constructor fills a process-wide guid once and stores DeviceInfo.getImei's value,
 * encoded, as qimei. getHeaderInfo fills the header from SDK settings and device data on its first
 * call; on later calls it only refreshes guid, qimei and network type. Every call also sets
 * product again and, when a SimSession is current, its SIM info.
 */
package welnovik.internal;

import android.content.Context;

public class ReqHeaderBuilder {
    public ReqHeaderBuilder() {
        // guid is static, so only the first builder asks SharkManager for it and later builders
        // reuse that value.
        if (guid == null) {
            guid = SharkManager.getInstance().getGuid();
        }
        context = SdkEnv.getAppContext();
        qimei = Encoder.encode(DeviceInfo.getImei(context));
    }

    public SubPlatformInfo getSubPlatformInfo() {
        if (subPlatformInfo == null) {
            subPlatformInfo = new SubPlatformInfo();
            subPlatformInfo.platform = 2;
            subPlatformInfo.subPlatform = SdkEnv.getInt("sub_platform");
        }
        return subPlatformInfo;
    }

    public HeaderInfo getHeaderInfo() {
        if (headerInfo == null) {
            headerInfo = new HeaderInfo();
            headerInfo.qimei = this.qimei;
            headerInfo.language = Encoder.encode(SdkEnv.getConfigValue(this.context, "lc"));
            headerInfo.channel = Encoder.encode(SdkEnv.getConfigValue(this.context, "channel"));
            headerInfo.androidIdHash = Encoder.encode(DeviceInfo.getAndroidId());
            headerInfo.product = SdkEnv.getInt("product");
            int[] version = new int[]{
                    SdkEnv.getInt("pversion"),
                    SdkEnv.getInt("cversion"),
                    SdkEnv.getInt("hotfix")
            };
            // When pversion is 0 the version comes from the softversion string instead: "3.4.1"
            // splits on dots into 3, 4 and 1. Fewer than three parts keeps the values from the
            // settings, and a non-numeric part makes parseInt throw.
            if (version[0] == 0) {
                String verStr = SdkEnv.getConfigValue(this.context, "softversion").trim();
                String[] arr = verStr.split("[\\.]");
                if (arr.length >= 3) {
                    version[0] = Integer.parseInt(arr[0]);
                    version[1] = Integer.parseInt(arr[1]);
                    version[2] = Integer.parseInt(arr[2]);
                }
            }

            AppVersion appVersion = new AppVersion();
            appVersion.major = version[0];
            appVersion.minor = version[1];
            appVersion.patch = version[2];
            headerInfo.version = appVersion;
            headerInfo.guid = guid;
            headerInfo.imeiHash =  Encoder.encode(DeviceInfo.getDeviceId());
            // Any network type other than KIND_ONE is reported as KIND_TWO.
            if (NetworkMonitor.getInstance().getNetworkType() ==  NetworkType.KIND_ONE.getCode()) {
                headerInfo.networkType = NetworkType.KIND_ONE.getCode();
            } else {
                headerInfo.networkType = NetworkType.KIND_TWO.getCode();
            }
            headerInfo.dualSim = PhoneUtil.isDualSim() ? (byte) 1 : 0;
            headerInfo.guardToken = DeviceGuard.getGuardToken();
            headerInfo.platformId = 3818;
        } else {
            headerInfo.guid = guid;
            headerInfo.qimei = this.qimei;
            if (NetworkMonitor.getInstance().getNetworkType() ==  NetworkType.KIND_ONE.getCode()) {
                headerInfo.networkType = NetworkType.KIND_ONE.getCode();
            } else {
                headerInfo.networkType = NetworkType.KIND_TWO.getCode();
            }
        }
        // product is set again outside the branch, so a changed setting reaches the cached header.
        headerInfo.product = SdkEnv.getInt("product");
        SimSession session = SimSession.current();
        if (session != null) {
            headerInfo.simInfo = session.getSimInfo();
        }
        return headerInfo;
    }

    private SubPlatformInfo subPlatformInfo;
    private HeaderInfo headerInfo;
    private Context context;
    private static String guid = null;
    private String qimei = null;
}
