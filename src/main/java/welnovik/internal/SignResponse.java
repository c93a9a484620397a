/*
 * Wire record of a sign string at tag 0 and a long time at tag 1. writeTo skips a null sign but
 * always writes time, which is 0 when unset; readFrom reads both as optional.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * The sign of an account and the time it was made. Tags follow field order.
 */
public final class SignResponse extends BaseResponse {

    public String sign = "";
    public long time = 0L;

    public BaseResponse newInit() {
        return new SignResponse();
    }

    public void readFrom(WupInputStream in) {
        this.sign = in.readString(0, false);
        this.time = in.read(this.time, 1, false);
    }

    public void writeTo(WupOutputStream out) {
        if (this.sign != null) {
            out.write(this.sign, 0);
        }
        out.write(this.time, 1);
    }
}
