package welnovik.internal;

import java.util.ArrayList;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * A report of order-check results or plug-in records (cmd 4060); the same layout as CSInfo. Tags follow field order.
 */
public final class ReportRequest extends BaseResponse {
    static ArrayList itemsTemplate = new ArrayList();

    static {
        itemsTemplate.add(new ReportItem());
    }

    public int reportId = 0;
    public ArrayList items = null;

    public ReportRequest() {
    }

    public ReportRequest(int reportId, ArrayList items) {
        this.reportId = reportId;
        this.items = items;
    }

    public BaseResponse newInit() {
        return new ReportRequest();
    }

    public void readFrom(WupInputStream in) {
        this.reportId = in.read(this.reportId, 0, false);
        this.items = (ArrayList) in.read(itemsTemplate, 1, false);
    }

    public void writeTo(WupOutputStream out) {
        out.write(this.reportId, 0);
        if (this.items != null) {
            out.write(this.items, 1);
        }
    }
}
