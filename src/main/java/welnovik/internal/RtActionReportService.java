package welnovik.internal;

import android.text.TextUtils;
import android.util.SparseIntArray;

import java.util.List;

import welnovik.common.gourd.vine.IActionReportService;

/**
 * Plug-ins' statistics, kept by StatsReporter. There is no shared memory between processes here, so
 * the ashmem calls have nothing to give.
 */
public class RtActionReportService implements IActionReportService {

    private static StatsReporter stats() {
        return StatsReporter.getInstance();
    }

    public byte[] getAshmemData(int actType) {
        return null;
    }

    public boolean requestAshmems(SparseIntArray typeIndex) {
        return false;
    }

    public int setAshmemData(int actType, byte[] actStateData) {
        return -1;
    }

    public boolean rtActData(int actType, int actValue) {
        stats().postAction(actType, actValue);
        return true;
    }

    public boolean rtActData(int actType, int actValue, boolean isRequestRT, boolean doerLinkTo) {
        return rtActData(actType, actValue);
    }

    public boolean rtStrData(int actType, String act) {
        stats().reportStat(actType, act);
        return true;
    }

    public boolean rtStrData(int actType, String act, boolean needJustAsking, boolean doerLinkTo) {
        return rtStrData(actType, act);
    }

    public boolean rtStrData(int actType, List actlist) {
        return rtStrData(actType, actlist, COMMON_SEPARATOR);
    }

    public boolean rtStrData(int actType, List actlist, String splitTag) {
        return rtStrData(actType, TextUtils.join(splitTag, actlist));
    }

    public boolean rtStrData(int actType, List actlist, String splitTag, boolean needJustAsking, boolean doerLinkTo) {
        return rtStrData(actType, actlist, splitTag);
    }

    /** Keeps act once, with the time of its latest report. */
    public boolean rtStateData(int actType, String act) {
        stats().appendStatValue(actType, act);
        return true;
    }

    public boolean rtStateDate(int actType) {
        stats().appendStat(actType);
        return true;
    }

    /** Drops the recorded act. */
    public boolean clearStateData(int actType, String acts) {
        stats().removeStatValue(actType, acts);
        return true;
    }

    public boolean clearStateDate(int actType) {
        stats().removeStat(actType);
        return true;
    }
}
