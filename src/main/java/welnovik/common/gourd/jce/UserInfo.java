/*
 * A wire struct of three strings and one int at optional tags 0 to 3, all starting empty or zero.
 */
package welnovik.common.gourd.jce;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * The user and device plug-ins report with their requests.
 */
public final class UserInfo extends BaseResponse {
    public String guid = "";
    public String imei = "";
    public int product = 0;
    public String channel = "";

    public BaseResponse newInit() {
        return new UserInfo();
    }

    public void readFrom(WupInputStream in) {
        // readString returns null for an absent tag, so a decoded UserInfo can hold null where a
        // new one holds an empty string.
        guid = in.readString(0, false);
        imei = in.readString(1, false);
        product = in.read(product, 2, false);
        channel = in.readString(3, false);
    }

    public void writeTo(WupOutputStream out) {
        // Null strings are left out rather than written, so they read back as absent instead of as
        // empty text.
        if (guid != null) {
            out.write(guid, 0);
        }
        if (imei != null) {
            out.write(imei, 1);
        }
        out.write(product, 2);
        if (channel != null) {
            out.write(channel, 3);
        }
    }
}
