/*
 * Declares a queue that sends a request for a numeric service and fills a response into out,
 * driven by a flag value and a callback. It also exposes the phone type and the user info.
 */
package welnovik.common.gourd.vine;

import java.lang.ref.WeakReference;

import welnovik.common.gourd.jce.PhoneType;
import welnovik.common.gourd.jce.UserInfo;
import tmsdk.common.sharknetwork.ISharkCallBack;
import welnovik.common.wup.BaseResponse;

public interface ISharkQueue {
    /**
     * The nonzero values 16, 8, 4, 2 and 1 are distinct powers of two, so one callback-thread
     * value and one transport value can be combined in flag without clashing.
     */
    public static final int CALLBACK_RUN_ON_NET_THREAD = 16;
    public static final int CALLBACK_RUN_ON_THREAD = 0;
    public static final int CALLBACK_RUN_ON_UI = 8;
    public static final int DEFAULT = 0;
    public static final int HTTP = 1;
    @Deprecated
    public static final int KEEP_CONNECTION = 4;
    public static final int SHARK_SEND_TIMEOUT = 180000;
    @Deprecated
    public static final int TCP = 2;

    /**
     * Returns a WeakReference, so holding the result does not keep its referent alive.
     */
    public WeakReference sendShark(int service, BaseResponse request, BaseResponse out, int flag, ISharkCallBack callback, long timeout);

    WeakReference sendShark(int service, BaseResponse request, BaseResponse out, int flag, ISharkCallBack callback);

    PhoneType getPhoneType();

    UserInfo getUserInfo();
}
