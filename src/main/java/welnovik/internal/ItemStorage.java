/*
 * Carries an id, a time and a list of strings under tags 0 to 2, written with WupOutputStream and
 * read back with WupInputStream.
 */
package welnovik.internal;

import java.util.ArrayList;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * One feature record a plug-in uploads. Tags follow field order.
 */
public final class ItemStorage extends BaseResponse {
    /**
     * The single "" entry gives the stream the element type, so tag 2 decodes as a list of
     * strings.
     */
    static ArrayList strValuesTemplate = new ArrayList();

    static {
        strValuesTemplate.add("");
    }

    public int id = 0;
    /**
     * An int, so its largest value is 2147483647: a count of seconds fits, a count of milliseconds
     * does not.
     */
    public int time = 0;
    public ArrayList strValues = null;

    public BaseResponse newInit() {
        return new ItemStorage();
    }

    public void readFrom(WupInputStream in) {
        this.id = in.read(this.id, 0, false);
        this.time = in.read(this.time, 1, false);
        this.strValues = (ArrayList) in.read(strValuesTemplate, 2, false);
    }

    public void writeTo(WupOutputStream out) {
        out.write(this.id, 0);
        out.write(this.time, 1);
        // id and time are always written; a null strValues leaves tag 2 out.
        if (this.strValues != null) {
            out.write(this.strValues, 2);
        }
    }
}
