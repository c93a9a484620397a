/*
 * Carries a three-part version as a wup struct with major, minor and patch at tags 0, 1 and 2.
 * newInit gives the zeroed instance a decoder fills.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * The SDK version sent in the request header. Tags follow field order.
 */
public final class AppVersion extends BaseResponse {

    public int major = 0;
    public int minor = 0;
    public int patch = 0;

    public BaseResponse newInit() {
        return new AppVersion();
    }

    public void readFrom(WupInputStream in) {
        // Each read is optional, so an absent tag keeps the current value, which is 0 on a fresh
        // instance.
        this.major = in.read(this.major, 0, false);
        this.minor = in.read(this.minor, 1, false);
        this.patch = in.read(this.patch, 2, false);
    }

    public void writeTo(WupOutputStream out) {
        // All three tags are always written, even when a part is 0.
        out.write(this.major, 0);
        out.write(this.minor, 1);
        out.write(this.patch, 2);
    }
}
