package welnovik.internal;

import java.lang.ref.WeakReference;

import tmsdk.common.sharknetwork.ISharkCallBack;
import welnovik.common.gourd.jce.PhoneType;
import welnovik.common.gourd.jce.UserInfo;
import welnovik.common.gourd.vine.ISharkQueue;
import welnovik.common.wup.BaseResponse;

/**
 * Plug-ins' server access: the SDK's own shark through SharkFacade.
 */
public class RtSharkQueue implements ISharkQueue {

    public WeakReference sendShark(int service, BaseResponse request, BaseResponse out, int flag,
                                   ISharkCallBack callback, long timeout) {
        return SharkFacade.sendShark(service, request, out, flag, callback, timeout);
    }

    public WeakReference sendShark(int service, BaseResponse request, BaseResponse out, int flag,
                                   ISharkCallBack callback) {
        return SharkFacade.sendShark(service, request, out, flag, callback);
    }

    public PhoneType getPhoneType() {
        PhoneType type = new PhoneType();
        type.phoneType = new ReqHeaderBuilder().getSubPlatformInfo().platform;
        type.subPlatform = SdkEnv.getInt("sub_platform");
        return type;
    }

    public UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        info.guid = SharkFacade.getGuid();
        info.imei = DeviceInfo.getImei(SdkEnv.getAppContext());
        info.product = SdkEnv.getInt("product");
        info.channel = SdkEnv.getString("channel");
        return info;
    }
}
