/*
 * Wire record for one reply, read and written field by field through the Wup streams under numeric
 * tags 0 to 5. readFrom marks tags 0 to 2 as required and 3 to 5 as optional. It uses the static
 * default list and map as templates for the two container fields. newInit returns a fresh empty
 * instance for the stream layer to fill.
 */
package welnovik.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

public final class ApiReply extends BaseResponse {
    static ArrayList defaultItems = new ArrayList();
    static Map defaultExtras;
    public int retCode = 0;
    public ArrayList items = null;
    public int count = 0;
    public boolean flag = false;
    public int level = 0;
    public Map extras = null;

    static {
        defaultItems.add("");
        defaultExtras = new HashMap();
        defaultExtras.put("", "");
    }

    public BaseResponse newInit() {
        return new ApiReply();
    }

    public void readFrom(WupInputStream jceInputStream) {
        this.retCode = jceInputStream.read(this.retCode, 0, true);
        this.items = (ArrayList) jceInputStream.read(defaultItems, 1, true);
        this.count = jceInputStream.read(this.count, 2, true);
        this.flag = jceInputStream.read(this.flag, 3, false);
        this.level = jceInputStream.read(this.level, 4, false);
        this.extras = (Map) jceInputStream.read(defaultExtras, 5, false);
    }

    public void writeTo(WupOutputStream jceOutputStream) {
        jceOutputStream.write(this.retCode, 0);
        jceOutputStream.write(this.items, 1);
        jceOutputStream.write(this.count, 2);
        // Tag 3 is written only when true, and tag 5 only when non-null. A reader then finds them
        // absent and keeps its defaults of false and null.
        if (this.flag) {
            jceOutputStream.write(this.flag, 3);
        }
        jceOutputStream.write(this.level, 4);
        if (this.extras != null) {
            jceOutputStream.write(this.extras, 5);
        }
    }
}
