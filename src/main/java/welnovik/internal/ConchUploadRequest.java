/*
 * Wraps the ItemStorage list that ConchManager.uploadRecords sends, as a wup list at tag 0.
 * newInit gives the blank instance for decoding.
 */
package welnovik.internal;

import java.util.ArrayList;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * Feature records uploaded for plug-ins (cmd 3651). Tags follow field order.
 */
public final class ConchUploadRequest extends BaseResponse {
    /**
     * Its single ItemStorage tells in.read which element type to build.
     */
    static ArrayList itemsTemplate = new ArrayList();

    static {
        itemsTemplate.add(new ItemStorage());
    }

    public ArrayList items = null;

    public BaseResponse newInit() {
        return new ConchUploadRequest();
    }

    public void readFrom(WupInputStream in) {
        this.items = (ArrayList) in.read(itemsTemplate, 0, false);
    }

    public void writeTo(WupOutputStream out) {
        // A null list writes no tag.
        if (this.items != null) {
            out.write(this.items, 0);
        }
    }
}
