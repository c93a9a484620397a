/*
 * Wire record for one statistics entry: four ints at tags 0-3 and optional lists of Integer and
 * String values at tags 4 and 5. The ints are always written; each list is written only when
 * non-null.
 */
package welnovik.internal;

import java.util.ArrayList;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * One statistics entry: counts and values recorded for a type (emid). Tags follow field order.
 */
public final class StatItem extends BaseResponse {
    /**
     * One-element lists passed to read as templates for tags 4 and 5. They are static and shared,
     * so altering them would change how every StatItem decodes.
     */
    static ArrayList intValuesTemplate = new ArrayList();
    static ArrayList strValuesTemplate = new ArrayList();

    static {
        intValuesTemplate.add(Integer.valueOf(0));
        strValuesTemplate.add("");
    }

    public int id = 0;
    public int type = 0;
    public int time = 0;
    public int count = 0;
    public ArrayList intValues = null;
    public ArrayList strValues = null;

    public BaseResponse newInit() {
        return new StatItem();
    }

    public void readFrom(WupInputStream in) {
        this.id = in.read(this.id, 0, false);
        this.type = in.read(this.type, 1, false);
        this.time = in.read(this.time, 2, false);
        this.count = in.read(this.count, 3, false);
        this.intValues = (ArrayList) in.read(intValuesTemplate, 4, false);
        this.strValues = (ArrayList) in.read(strValuesTemplate, 5, false);
    }

    public void writeTo(WupOutputStream out) {
        out.write(this.id, 0);
        out.write(this.type, 1);
        out.write(this.time, 2);
        out.write(this.count, 3);
        if (this.intValues != null) {
            out.write(this.intValues, 4);
        }
        if (this.strValues != null) {
            out.write(this.strValues, 5);
        }
    }
}
