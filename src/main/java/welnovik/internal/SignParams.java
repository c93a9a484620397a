/*
 * Wire record of an account, a sign time and a sign, all strings, at tags 0, 1 and 2. readFrom
 * reads each tag as optional, and writeTo omits a field left null, so that tag is then absent.
 * newInit gives a fresh empty instance.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * An account, the time of its sign and the sign, as sent for validation (cmd 3515). Tags follow field order.
 */
public final class SignParams extends BaseResponse {

    public String account = "";
    public String time = "";
    public String sign = "";

    public BaseResponse newInit() {
        return new SignParams();
    }

    public void readFrom(WupInputStream in) {
        this.account = in.readString(0, false);
        this.time = in.readString(1, false);
        this.sign = in.readString(2, false);
    }

    public void writeTo(WupOutputStream out) {
        if (this.account != null) {
            out.write(this.account, 0);
        }
        if (this.time != null) {
            out.write(this.time, 1);
        }
        if (this.sign != null) {
            out.write(this.sign, 2);
        }
    }
}
