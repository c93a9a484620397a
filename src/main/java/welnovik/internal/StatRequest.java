/*
 * Wire record wrapping the list of StatItem entries at tag 0, written only when non-null.
 */
package welnovik.internal;

import java.util.ArrayList;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * The statistics upload (cmd 3651). Tags follow field order.
 */
public final class StatRequest extends BaseResponse {
    /**
     * Static one-element template passed to read, so the list at tag 0 decodes as StatItem
     * entries; it is built once when the class loads.
     */
    static ArrayList statsTemplate = new ArrayList();

    static {
        statsTemplate.add(new StatItem());
    }

    public ArrayList stats = null;

    public BaseResponse newInit() {
        return new StatRequest();
    }

    public void readFrom(WupInputStream in) {
        this.stats = (ArrayList) in.read(statsTemplate, 0, false);
    }

    public void writeTo(WupOutputStream out) {
        if (this.stats != null) {
            out.write(this.stats, 0);
        }
    }
}
