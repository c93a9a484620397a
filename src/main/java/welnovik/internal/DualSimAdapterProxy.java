/*
 * Lazily created singleton that answers each ISimInterface call in one of two ways. If KcSdkCore
 * supplied a SIM interface when the proxy was built, the call is forwarded to it. Otherwise
 * AdapterCenter is asked for the result of the matching AdapterFunction. Each method starts from a
 * fixed fallback value and swallows any Throwable. For the int and boolean methods, a null or
 * wrongly typed AdapterCenter result fails the cast or unboxing, and the fallback is returned.
 */
package welnovik.internal;

import android.content.Context;

import dualsim.common.ISimInterface;

import java.util.ArrayList;
import welnovik.common.gourd.utils.AdapterFunction;
import welnovik.common.gourd.utils.Log;

public class DualSimAdapterProxy implements ISimInterface{

	/**
	 * Chosen once in the constructor and never reassigned. If KcSdkCore had no SIM interface or
	 * threw, this stays null and every call goes to AdapterCenter for the life of the proxy.
	 */
	private ISimInterface adapter;
	private static ISimInterface instance = null;
	
	public static ISimInterface getInstance() {
		if (instance == null) {
			synchronized (DualSimAdapterProxy.class) {
				if (instance == null) {
					instance = new DualSimAdapterProxy();
				}
			}
		}
		return instance;
	}
	
	private DualSimAdapterProxy() {
		try {
			// The Throwable is dropped so that construction never fails; the proxy then works
			// through AdapterCenter alone.
			adapter = KcSdkCore.getInstance().getSimInterface();
		} catch (Throwable e) {
		}
	}

	@Override
	public int checkSpecialPermission(Context context, int subscription) {
		// 2 is returned when neither source gives an answer.
		int result = 2;
		try {
			if (adapter != null) {
				result = adapter.checkSpecialPermission(context, subscription);
			} else {
				// AdapterCenter gets the subscription boxed as an Integer; the Context is used
				// only on the adapter path.
				result = (Integer) AdapterCenter.getInstance().getAdapterResult(AdapterFunction.CHECK_SPECIAL_PERMISSION, Integer.valueOf(subscription));
			}
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public boolean fetchSoluAndSave() {
		Log.v("DWT", "DualSimManagerCore fetchSoluAndSave");
		boolean result = false;
		try {
			if (adapter != null) {
				result = adapter.fetchSoluAndSave();
			} else {
				Log.v("DWT", "USE_DUAL_ADAPTION fetchSoluAndSave");
				result = (Boolean) AdapterCenter.getInstance().getAdapterResult(AdapterFunction.FETCH_SOLU_AND_SAVE);
			}
		} catch (Throwable e) {
		}
		return result;
	}
	
	@Override
	public boolean fetchSoluAndSaveSafely() {
		boolean result = false;
		try {
			if (adapter != null) {
				result = adapter.fetchSoluAndSaveSafely();
			} else {
				result = (Boolean) AdapterCenter.getInstance().getAdapterResult(AdapterFunction.FETCH_SOLU_AND_SAVE_SAFELY);
			}
		} catch (Throwable e) {
		}
		return result;
	}
	
	@Override
	public int getActiveDataTrafficSimSlot(Context context) {
		// -1 is the fallback when neither source answers.
		int result = -1;
		try {
			if (adapter != null) {
				result = adapter.getActiveDataTrafficSimSlot(context);
			} else {
				// Unlike the adapter call, the AdapterCenter lookup receives neither the Context
				// nor any argument.
				result = (Integer) AdapterCenter.getInstance().getAdapterResult(AdapterFunction.GET_ACTIVE_DATA_TRAFFIC_SIMID);
			}
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public ArrayList getAvailableSimSlotsList(Context context) {
		// Null, not an empty list, is returned on failure, and also when AdapterCenter itself
		// returns null.
		ArrayList result = null;
		try {
			if (adapter != null) {
				result = adapter.getAvailableSimSlotsList(context);
			} else {
				result = (ArrayList) AdapterCenter.getInstance().getAdapterResult(AdapterFunction.GET_AVAILABLE_SIMPOS_LIST);
			}
		} catch (Throwable e) {
		}
		return result;
	}
	
	@Override
	public String getSlotIMSI(int simSlot, Context context) {
		String result = null;
		try {
			if (adapter != null) {
				result = adapter.getSlotIMSI(simSlot, context);
			} else {
				// The slot index is passed as the argument to GET_IMSI_SIM0 for any slot value.
				result = (String) AdapterCenter.getInstance().getAdapterResult(AdapterFunction.GET_IMSI_SIM0, Integer.valueOf(simSlot));
			}
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public boolean isAdapterFetchSuccessAfterStartup() {
		boolean result = false;
		try {
			if (adapter != null) {
				result = adapter.isAdapterFetchSuccessAfterStartup();
			} else {
				result = (Boolean) AdapterCenter.getInstance().getAdapterResult(AdapterFunction.IS_ADAPTER_FETCH_SUCCESS);
			}
		} catch (Throwable e) {
		}
		return result;
	}
	
	@Override
	public boolean isDualSimAdapter() {
		boolean result = false;
		try {
			if (adapter != null) {
				result = adapter.isDualSimAdapter();
			} else {
				result = (Boolean) AdapterCenter.getInstance().getAdapterResult(AdapterFunction.IS_DUAL_SIM_ADAPTER);
			}
		} catch (Throwable e) {
		}
		return result;
	}
	
	@Override
	public boolean isDualSimCards() {
		boolean result = false;
		try {
			if (adapter != null) {
				result = adapter.isDualSimCards();
			} else {
				// When AdapterCenter reports isRoachReady, StatsReporter action 399345 is posted
				// before the lookup, on each call of this fallback path.
				if(AdapterCenter.getInstance().isRoachReady()){
					StatsReporter.getInstance().postAction(399345,0);
				}
				result =  (Boolean) AdapterCenter.getInstance().getAdapterResult(AdapterFunction.IS_DUAL);
			}
		} catch (Throwable e) {
		}
		return result;
	}
	
	@Override
	public boolean isPermInstalledPackagesWarning() {
		// Both permission-warning methods fall back to true, whereas the other boolean methods
		// fall back to false.
		boolean result = true;
		try {
			if (adapter != null) {
				result = adapter.isPermInstalledPackagesWarning();
			} else {
				result = (Boolean) AdapterCenter.getInstance().getAdapterResult(AdapterFunction.IS_INSTALL_APP_PERM_WARNING);
			}
		} catch (Throwable e) {
		}
		return result;
	}
	
	@Override
	public boolean isPermLocationWarning() {
		boolean result = true;
		try {
			if (adapter != null) {
				result = adapter.isPermLocationWarning();
			} else {
				result = (Boolean) AdapterCenter.getInstance().getAdapterResult(AdapterFunction.IS_LOCATION_PERM_WARNING);
			}
		} catch (Throwable e) {
		}
		return result;
	}
	
	@Override
	public boolean isSingleSimCard() {
		boolean result = false;
		try {
			if (adapter != null) {
				result = adapter.isSingleSimCard();
			} else {
				result = (Boolean) AdapterCenter.getInstance().getAdapterResult(AdapterFunction.IS_SINGLE);
			}
		} catch (Throwable e) {
		}
		return result;
	}
	
	@Override
	public boolean reFetchAdapterIfNeed(boolean shouldFetchSolu) {
		boolean result = false;
		try {
			if (adapter != null) {
				result = adapter.reFetchAdapterIfNeed(shouldFetchSolu);
			} else {
				// The flag is boxed and passed through, so both paths receive the caller's choice.
				result = (Boolean) AdapterCenter.getInstance().getAdapterResult(AdapterFunction.RE_FETCH_ADAPTER_IF_NEED, Boolean.valueOf(shouldFetchSolu));
			}
		} catch (Throwable e) {
		}
		return result;
	}

}
