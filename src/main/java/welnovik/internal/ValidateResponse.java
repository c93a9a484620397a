/*
 * Wire record with a long time at tag 0 and a token string at tag 1. time is always written, the
 * token only when non-null, and both are read as optional.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * The token a validated sign gives, and its time. Tags follow field order.
 */
public final class ValidateResponse extends BaseResponse {

    public long time = 0L;
    public String token = "";

    public BaseResponse newInit() {
        return new ValidateResponse();
    }

    public void readFrom(WupInputStream in) {
        this.time = in.read(this.time, 0, false);
        this.token = in.readString(1, false);
    }

    public void writeTo(WupOutputStream out) {
        out.write(this.time, 0);
        if (this.token != null) {
            out.write(this.token, 1);
        }
    }
}
