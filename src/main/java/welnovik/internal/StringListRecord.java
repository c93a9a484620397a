package welnovik.internal;

import java.util.ArrayList;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * A string list at tag 0.
 */
public final class StringListRecord extends BaseResponse {
    /**
     * The one empty string is the element template passed to read. It is not a real value.
     */
    static ArrayList defaultList = new ArrayList();
    static {
        defaultList.add("");
    }

    public ArrayList<String> values = null;

    public BaseResponse newInit() {
        return new StringListRecord();
    }

    public void readFrom(WupInputStream jceInputStream) {
        this.values = (ArrayList)jceInputStream.read(defaultList, 0, false);
    }

    public void writeTo(WupOutputStream jceOutputStream) {
        // A null list is not written.
        if(null != values)
            jceOutputStream.write(this.values, 0);
    }
}
