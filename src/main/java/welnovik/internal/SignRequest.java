/*
 * Wire record holding one account string at tag 0. writeTo omits it when null, readFrom reads it
 * as optional, and newInit supplies a fresh empty instance.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * Asks for the sign of an account (cmd 1157). Tags follow field order.
 */
public final class SignRequest extends BaseResponse {

    public String account = "";

    public BaseResponse newInit() {
        return new SignRequest();
    }

    public void readFrom(WupInputStream in) {
        this.account = in.readString(0, false);
    }

    public void writeTo(WupOutputStream out) {
        if (this.account != null) {
            out.write(this.account, 0);
        }
    }
}
