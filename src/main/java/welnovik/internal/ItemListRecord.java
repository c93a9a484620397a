package welnovik.internal;

import java.util.ArrayList;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * Holds a time range at tags 0 and 1 and a list at tag 2.
 */
public final class ItemListRecord extends BaseResponse {
    /**
     * The single ConchData instance is passed to read as the template for the list at tag 2.
     */
    static ArrayList defaultItems = new ArrayList();
    static {
        defaultItems.add(new ConchData());
    }

    public long startTime = 0L;
    public long endTime = 0L;
    public ArrayList items = null;

    public BaseResponse newInit() {
        return new ItemListRecord();
    }

    public void readFrom(WupInputStream jceInputStream) {
        this.startTime = jceInputStream.read(this.startTime, 0, false);
        this.endTime = jceInputStream.read(this.endTime, 1, false);
        this.items = (ArrayList)jceInputStream.read(defaultItems, 2, false);
    }

    public void writeTo(WupOutputStream jceOutputStream) {
        if(0 != startTime)
            jceOutputStream.write(this.startTime, 0);
        if(0 != endTime)
            jceOutputStream.write(this.endTime, 1);
        // A null list is not written at all.
        if(null != items)
            jceOutputStream.write(this.items, 2);
    }


}
