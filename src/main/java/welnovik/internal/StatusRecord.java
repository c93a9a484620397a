package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * A single int at tag 0. Zero is not written, and a fresh instance reads an absent tag back as 0.
 */
public final class StatusRecord extends BaseResponse {

    public int value = 0;

    public BaseResponse newInit() {
        return new StatusRecord();
    }

    public void readFrom(WupInputStream jceInputStream) {
        this.value = jceInputStream.read(this.value, 0, false);
    }

    public void writeTo(WupOutputStream jceOutputStream) {
        if(0 != value)
            jceOutputStream.write(this.value, 0);
    }
}
