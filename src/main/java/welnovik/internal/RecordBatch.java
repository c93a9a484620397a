package welnovik.internal;

import java.util.ArrayList;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * The feedback of one pulled command list (cmd 13). Tags follow field order.
 */
public final class RecordBatch extends BaseResponse {
    static ArrayList recordsTemplate = new ArrayList();

    static {
        recordsTemplate.add(new ConchFeedback());
    }

    public ArrayList records = null;

    public BaseResponse newInit() {
        return new RecordBatch();
    }

    public void readFrom(WupInputStream in) {
        this.records = (ArrayList) in.read(recordsTemplate, 0, false);
    }

    public void writeTo(WupOutputStream out) {
        if (this.records != null) {
            out.write(this.records, 0);
        }
    }
}
