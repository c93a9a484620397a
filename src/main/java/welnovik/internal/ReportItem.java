package welnovik.internal;

import java.util.HashMap;
import java.util.Map;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * One reported record: field number to value; the same layout as RecInfo. Tags follow field order.
 */
public final class ReportItem extends BaseResponse {
    static Map fieldsTemplate = new HashMap();

    static {
        fieldsTemplate.put(Integer.valueOf(0), "");
    }

    public Map fields = null;

    public ReportItem() {
    }

    public ReportItem(HashMap fields) {
        this.fields = fields;
    }

    public BaseResponse newInit() {
        return new ReportItem();
    }

    public void readFrom(WupInputStream in) {
        this.fields = (Map) in.read(fieldsTemplate, 0, false);
    }

    public void writeTo(WupOutputStream out) {
        if (this.fields != null) {
            out.write(this.fields, 0);
        }
    }
}
