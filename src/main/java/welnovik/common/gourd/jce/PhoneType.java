/*
 * A two-int wire struct. Both tags are optional, so a message without them decodes to 0 and 0.
 */
package welnovik.common.gourd.jce;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * The platform plug-ins report with their requests.
 */
public final class PhoneType extends BaseResponse {
    /**
     * The initial values matter, because readFrom passes each field's current value as the
     * fallback for an absent tag.
     */
    public int phoneType = 0;
    public int subPlatform = 0;

    public BaseResponse newInit() {
        return new PhoneType();
    }

    public void readFrom(WupInputStream in) {
        phoneType = in.read(phoneType, 0, false);
        subPlatform = in.read(subPlatform, 1, false);
    }

    public void writeTo(WupOutputStream out) {
        out.write(phoneType, 0);
        out.write(subPlatform, 1);
    }
}
