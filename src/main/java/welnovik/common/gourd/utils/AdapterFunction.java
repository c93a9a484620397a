/*
 * Declares integer ids for local adapter functions, all built as offsets from one shared base so
 * the set forms a single contiguous block above it. The ids are grouped by topic: dual-SIM
 * detection, per-slot telephony and IMSI lookups, the data-traffic SIM and slot lists, adapter
 * fetch handling, and permission warnings.
 */
package welnovik.common.gourd.utils;

public interface AdapterFunction {

    /**
     * 本地适配相关功能ID从1000开始
     */
    static final int BASE_FUNCTION_ID = 1000;

    /**
     * Resolves to 1001. Each later constant adds one more, up to 1018 for
     * IS_INSTALL_APP_PERM_WARNING. The ids stay unique only while no two offsets repeat.
     */
    static final int IS_DUAL_SIM_ADAPTER = BASE_FUNCTION_ID + 1;

    static final int IS_DUAL = BASE_FUNCTION_ID + 2;
    static final int IS_SINGLE = BASE_FUNCTION_ID + 3;

    static final int GET_ITELEPHONY_SIM0 = BASE_FUNCTION_ID + 4;
    static final int GET_ITELEPHONY_SIM1 = BASE_FUNCTION_ID + 5;
    static final int GET_ITELEPHONY_SIM_OTHER = BASE_FUNCTION_ID + 6;

    static final int GET_IMSI_SIM0 = BASE_FUNCTION_ID + 7;
    static final int GET_IMSI_SIM1 = BASE_FUNCTION_ID + 8;
    static final int GET_IMSI_SIM_OTHER = BASE_FUNCTION_ID + 9;

    static final int GET_ACTIVE_DATA_TRAFFIC_SIMID = BASE_FUNCTION_ID + 10;
    static final int GET_AVAILABLE_SIMPOS_LIST = BASE_FUNCTION_ID + 11;

    static final int IS_ADAPTER_FETCH_SUCCESS = BASE_FUNCTION_ID + 12;
    static final int FETCH_SOLU_AND_SAVE = BASE_FUNCTION_ID + 13;
    static final int FETCH_SOLU_AND_SAVE_SAFELY = BASE_FUNCTION_ID + 14;
    static final int RE_FETCH_ADAPTER_IF_NEED = BASE_FUNCTION_ID + 15;

    static final int CHECK_SPECIAL_PERMISSION = BASE_FUNCTION_ID + 16;

    static final int IS_LOCATION_PERM_WARNING = BASE_FUNCTION_ID + 17;

    static final int IS_INSTALL_APP_PERM_WARNING = BASE_FUNCTION_ID + 18;

}
