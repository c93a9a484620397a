/*
 * Every method is keyed by the statistic's int type; the value-level methods also take the String
 * value concerned.
 */
package welnovik.internal;

/**
 * String statistics: record a value for an emid, update one in place, remove one.
 */
public interface StatsReportApi {
    void reportStat(int type, String data);

    void removeStat(int type);

    void removeStatValue(int type, String data);

    void appendStat(int type);

    void appendStatValue(int type, String data);
}
