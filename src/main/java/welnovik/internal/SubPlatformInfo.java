/*
 * Wire record of two ints, platform at tag 0 and sub-platform at tag 1; both are always written
 * and read as optional.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * Platform and sub-platform of the SDK. Tags follow field order.
 */
public final class SubPlatformInfo extends BaseResponse {

    public int platform = 0;
    public int subPlatform = 0;

    public BaseResponse newInit() {
        return new SubPlatformInfo();
    }

    public void readFrom(WupInputStream in) {
        this.platform = in.read(this.platform, 0, false);
        this.subPlatform = in.read(this.subPlatform, 1, false);
    }

    public void writeTo(WupOutputStream out) {
        out.write(this.platform, 0);
        out.write(this.subPlatform, 1);
    }
}
