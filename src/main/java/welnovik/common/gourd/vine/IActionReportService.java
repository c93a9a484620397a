/*
 * Declares a service contract for reporting integer, string, list and state values keyed by an
 * action type. It also reads and writes shared-memory data per type. The string and list overloads
 * can take extra flags and a split tag.
 */
package welnovik.common.gourd.vine;

import android.util.SparseIntArray;

import java.util.List;

public interface IActionReportService {
    static final String COMMON_SEPARATOR = ";";

    byte[] getAshmemData(int actType);

    boolean requestAshmems(SparseIntArray typeIndex);

    int setAshmemData(int actType, byte[] actStateData);

    boolean rtActData(int actType, int actValue);

    boolean rtActData(int actType, int actValue, boolean isRequestRT, boolean doerLinkTo);

    boolean rtStrData(int actType, String act);

    boolean rtStrData(int actType, String act, boolean needJustAsking, boolean doerLinkTo);

    /**
     * The list overloads take a raw List. The longer forms add a splitTag, and then the two
     * boolean flags that the single-string form also accepts.
     */
    boolean rtStrData(int actType, List actlist);

    boolean rtStrData(int actType, List actlist, String splitTag);

    boolean rtStrData(int actType, List actlist, String splitTag, boolean needJustAsking, boolean doerLinkTo);

    boolean rtStateData(int actType, String act);

    boolean rtStateDate(int actType);

    boolean clearStateData(int actType, String acts);

    boolean clearStateDate(int actType);
}
