package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * How one pushed command was handled; sent back in a RecordBatch (cmd 13). Tags follow field order.
 */
public final class ConchFeedback extends BaseResponse {

    public long startTime = 0L;
    public long endTime = 0L;
    public int conchType = 0;
    public int conchFlag = 0;
    public int result = 0;

    public BaseResponse newInit() {
        return new ConchFeedback();
    }

    public void readFrom(WupInputStream in) {
        this.startTime = in.read(this.startTime, 0, false);
        this.endTime = in.read(this.endTime, 1, false);
        this.conchType = in.read(this.conchType, 2, false);
        this.conchFlag = in.read(this.conchFlag, 3, false);
        this.result = in.read(this.result, 4, false);
    }

    public void writeTo(WupOutputStream out) {
        out.write(this.startTime, 0);
        out.write(this.endTime, 1);
        out.write(this.conchType, 2);
        out.write(this.conchFlag, 3);
        out.write(this.result, 4);
    }
}
