/*
 * A single-field wup struct: conchType at tag 0 is always written and read optionally, so an
 * absent tag keeps the current value.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * Asks for the cloud command list of one conch type (cmd 11). Tags follow field order.
 */
public final class ConchRequest extends BaseResponse {

    /**
     * ConchManager.requestConch sets this before sending.
     */
    public int conchType = 0;

    public BaseResponse newInit() {
        return new ConchRequest();
    }

    public void readFrom(WupInputStream in) {
        this.conchType = in.read(this.conchType, 0, false);
    }

    public void writeTo(WupOutputStream out) {
        out.write(this.conchType, 0);
    }
}
