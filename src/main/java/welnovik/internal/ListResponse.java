package welnovik.internal;

import java.util.ArrayList;

/**
 * code at tag 0 and a list of ItemListRecord at tag 1.
 */
public final class ListResponse extends welnovik.common.wup.BaseResponse {
    /**
     * The single ItemListRecord instance is the element template for reading tag 1.
     */
    static ArrayList defaultList = new ArrayList();
    static {
        defaultList.add(new ItemListRecord());
    }

    public int code = 0;
    public ArrayList items = null;

    public welnovik.common.wup.BaseResponse newInit() {
        return new ListResponse();
    }

    public void readFrom(welnovik.common.wup.WupInputStream jceInputStream) {
        this.code = jceInputStream.read(this.code, 0, false);
        this.items = (ArrayList)jceInputStream.read(defaultList, 1, false);
    }

    public void writeTo(welnovik.common.wup.WupOutputStream jceOutputStream) {
        // A zero code and a null list are omitted.
        if(0 != code)
            jceOutputStream.write(this.code, 0);
        if(null != items)
            jceOutputStream.write(this.items, 1);
    }
}
