/*
 * Dual-SIM queries the SDK needs: the slot list, the IMSI of each slot, the data slot, permission
 * warnings and adapter fetching. Slots are plain ints passed with a Context.
 */
package dualsim.common;

import android.content.Context;

import java.util.ArrayList;

/**
 * Dual-SIM queries; a host may hand its own adapter to the start.
 */
public interface ISimInterface {
    int checkSpecialPermission(Context context, int subscription);

    boolean fetchSoluAndSave();

    boolean fetchSoluAndSaveSafely();

    int getActiveDataTrafficSimSlot(Context context);

    /**
     * The list is raw, so callers must know the element type themselves.
     */
    ArrayList getAvailableSimSlotsList(Context context);

    String getSlotIMSI(int simSlot, Context context);

    boolean isAdapterFetchSuccessAfterStartup();

    boolean isDualSimAdapter();

    boolean isDualSimCards();

    boolean isPermInstalledPackagesWarning();

    boolean isPermLocationWarning();

    boolean isSingleSimCard();

    boolean reFetchAdapterIfNeed(boolean shouldFetchSolu);
}
