package welnovik.common.gourd.vine.rt;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import welnovik.common.gourd.ActionI;
import welnovik.common.gourd.GourdEnv;
import welnovik.common.gourd.utils.Log;
import welnovik.common.gourd.vine.IActionReportService;
import welnovik.common.gourd.vine.IAdapterCenter;
import welnovik.common.gourd.vine.ICryptor;
import welnovik.common.gourd.vine.IPreferenceService;
import welnovik.common.gourd.vine.ISharkQueue;
import tmsdk.common.sharknetwork.ISharkCallBack;
import welnovik.common.wup.BaseResponse;

/**
 * All state lives in the shared "rt" preference store under "<itemName>_<key>". For example, the
 * collect gap of item "abc" is stored as "abc_4".
 */
public class AbsRtItem extends BaseItem {
  /**
	 * 缓存的key
	 */
	public static final String CD = "3";

	/**
	 * 收集间隔的key
	 */
	public static final String CG = "4";

	/**
	 * 上次收集成功的时间的 key
	 */
	public static final String CT = "1";

	/**
	 * 上报间隔的key
	 */
	public static final String RG = "5";

	/**
	 * 上次上报成功的时间的 key
	 */
	public static final String RT = "2";

	public static final int EMID_TMSDUAL_SDK_P_START = 399313;

	public static final int EMID_TMSDUAL_SDK_P_RUN = 399314;

	public static final int EMID_TMSDUAL_SDK_P_REPORT = 399315;
	
	public static final int EMID_TMSDUAL_REPORT_ABILITY = 399332;
	
	public static final int EMID_TMSDUAL_REPORT_ITEM_STATE = 399333;
	/**
	 * 插件消息上报EMID:插件item开始上报
	 * */
	public static final int EMID_TMSDUAL_REPORT_ITEM_START = 399334;
	
	/**
	 * 插件消息上报EMID:插件item结束上报EMID
	 * */
	public static final int EMID_TMSDUAL_REPORT_ITEM_END = 399335;
	
	public String TAG;
	private IPreferenceService prefs;

	public AbsRtItem(String itemName, ActionI actionI) {
		super(itemName, actionI);
		// Requires IPreferenceService to be registered in GourdEnv, because RtDatumImpl looks it
		// up while it is being constructed.
		this.prefs = new RtDatumImpl(itemName);
		TAG = "rt_" + itemName;
	}

	/**
	 * Always appends exactly two entries, so the positions in the report list stay fixed. If
	 * ActionI throws, both entries are "0".
	 */
	private void fillVersionInfo(List infoList) {
		int version = 0;
		int sdkver = 0;

		try {

			version = getActionI().getVersion();
			sdkver = getActionI().getSdkVersion();
		} catch (Throwable t) {
			Log.e(TAG, t);
		}
		infoList.add(version + "");
		infoList.add(sdkver + "");
	}

	/**
	 * 缓存数据
	 * 
	 * @param data
	 *            待缓存的数据，需要被加密
	 */
	public void cacheData(String data) {
		ICryptor cryptor = (ICryptor) GourdEnv.getInstance().getService(
				ICryptor.class);
		// Null or empty data is stored without encoding, which lets getCacheData return "" for it
		// without decoding.
		if (!TextUtils.isEmpty(data)) {
			data = cryptor.encode(data);
		}
		this.prefs.putString(AbsRtItem.CD, data);
	}

	/**
	 * 检查是否可以收集
	 * 
	 * @param collectGap 可以收集的时间间隔,若是负值表示不允许收集
	 * @return true 若是可以收集,否则false
	 */
	public boolean canCollect(long collectGap) {
		// A stored gap takes priority. The argument is used only when no gap has been stored.
		long gap = this.getCollectGap(collectGap);
		// 先检查是否允许收集,此处为一个负值
		if (gap < 0L) {
			return false;
		}
		// 当前时间减去上次收集成功的时间是否大于所设置的收集间隔
		if ((System.currentTimeMillis() - this.getLastCollectTime()) > (gap + 10 * 1000L)) {
			return true;
		}
		return false;
	}

	/**
	 * 检查是否可以上报
	 * 
	 * @param reportGap 可以上报的时间间隔,若是负值表示不允许上报
	 * @return true 若是可以上报,否则false
	 */
	public boolean canReport(long reportGap) {
		// Follows the same rule as canCollect: the stored gap wins, a negative gap blocks
		// reporting, and a 10 s grace period is added.
		long gap = this.getReportGap(reportGap);
		// 先检查是否允许上报,此处为一个负值
		if (gap < 0L) {
			return false;
		}
		// 当前时间减去上次上报成功的时间是否大于所设置的上报间隔
		if ((System.currentTimeMillis() - this.getLastReportTime()) > (gap + 10 * 1000L)) {
			return true;
		}
		return false;
	}

	/**
	 * 清空缓存数据
	 */
	public void clearCachedData() {
		this.prefs.putString(CD, "");
	}

	/**
	 * 接口调用并且返回的结果是否成功
	 * 
	 * @param service
	 *            接口名称
	 * @param args
	 *            参数
	 * @return true 成功,否则失败
	 */
	public boolean gar(int service, Object... args) {
		try {
			IAdapterCenter adapterCenter = (IAdapterCenter) GourdEnv.getInstance().getService(IAdapterCenter.class);

			if (adapterCenter == null) {
				return false;
			}
			// Only an Integer 0 counts as success. A null or non-Integer result throws here, is
			// caught, and returns false.
			int returnResult = ((Integer) adapterCenter.getAdapterResult(service, args)).intValue();
			if (returnResult == 0) {
				return true;
			}
		} catch (Throwable t) {
			Log.e("roach_tag", t);

			return false;
		}
		return false;
	}

	/**
	 * 获取缓存的数据
	 * 
	 * @return 若存在,返回解密后的数据,否则为空字符串
	 */
	public String getCacheData() {
		// Reads the raw value, which may still be encoded. It is decoded only when it is
		// non-empty.
		String data = this.prefs.getString(CD, null);
		if (TextUtils.isEmpty(data)) {
			return "";
		}
		ICryptor cryptor = (ICryptor) GourdEnv.getInstance().getService(ICryptor.class);
		return cryptor.decode(data);
	}

	/**
	 * 获取收集间隔
	 * 
	 * @return 返回间隔的毫秒数,负值表示不允许收集
	 */
	public long getCollectGap(long defgap) {
		return prefs.getLong(AbsRtItem.CG, defgap);
	}

	/**
	 * 获取上次收集成功的时间
	 * 
	 * @return 返回上次的收集时间
	 */
	public long getLastCollectTime() {
		return prefs.getLong(AbsRtItem.CT, 0L);
	}

	/**
	 * 获取上次上报成功的时间
	 * 
	 * @return 返回上次的上报时间
	 */
	public long getLastReportTime() {
		return prefs.getLong(AbsRtItem.RT, 0L);
	}

	public IPreferenceService getPrefs() {
		return this.prefs;
	}

	/**
	 * 获取上报间隔
	 * 
	 * @return 返回间隔的毫秒数,负值表示不允许上报
	 */
	public long getReportGap(long defgap) {
		return prefs.getLong(AbsRtItem.RG, defgap);
	}

	/**
	 * 往上报数据里面添加一条记录
	 * 
	 * @param recInfo 上报的数据
	 * @param infoKey 记录的Key
	 * @param recValue 记录的内容
	 */
	public void putValue(RecInfo recInfo, int infoKey, String recValue) {
		// Null values are skipped, so the map never receives them. recInfo.mapRecord must already
		// be non-null, because the no-arg RecInfo leaves it null.
		if (recValue != null)
			recInfo.mapRecord.put(Integer.valueOf(infoKey), recValue);
	}

	/**
	 * 结束上报
	 * 
	 * @param itemId
	 *            插件item的ID
	 * @param result
	 *            结果
	 */
	public void rend(int itemId, boolean result) {
		// 上报状态
		ArrayList rd = new ArrayList();
		// Report list layout is version, sdk version, item id, then "1" or "0" for the result.
		fillVersionInfo(rd);
		rd.add(itemId + "");
		rd.add((result? "1" : "0"));
		this.rstr(EMID_TMSDUAL_REPORT_ITEM_END, rd);
	}

	/**
	 * 开始上报
	 * 
	 * @param itemId
	 *            插件item的ID
	 */
	public void rstart(int itemId) {

		// 上报开始标志
		ArrayList rd = new ArrayList();
		fillVersionInfo(rd);
		rd.add(itemId + "");
		this.rstr(EMID_TMSDUAL_REPORT_ITEM_START, rd);
	}

	/**
	 * 上报接口 以字符串的方式上报
	 * 
	 * @param reportID 上报的ID
	 * @param obs 上报的内容
	 */
	public void rstr(int reportID, String obs) {
		IActionReportService reportService = (IActionReportService) GourdEnv
				.getInstance().getService(IActionReportService.class);
		// If no report service is registered, the report is dropped without any error.
		if (reportService != null) {
			reportService.rtStrData(reportID, obs);
		}
	}

	/**
	 * 上报接口 以列表的方式上报
	 * 
	 * @param reportID 上报的ID
	 * @param list 上报的参数列表
	 */
	public void rstr(int reportID, List list) {
		IActionReportService reportService = (IActionReportService) GourdEnv
				.getInstance().getService(IActionReportService.class);
		if (reportService != null) {
			reportService.rtStrData(reportID, list);
		}
	}

	/**
	 * 通过 Shark 队列发送请求
	 * 
	 * @param cmdId 协议命令ID
	 * @param csInfo 用户请求的信息,此参数必须是 BaseResponse 的子类
	 * @param callback 请求完成后回调
	 * @param timeout 请求的超时时间
	 */
	public void rt(int cmdId, BaseResponse csInfo,
			ISharkCallBack callback, long timeout) {
		// ISharkQueue must be registered in GourdEnv; if the lookup returns null, the next line
		// throws.
		ISharkQueue sharkQueue = (ISharkQueue) GourdEnv.getInstance().getService(ISharkQueue.class);
		sharkQueue.sendShark(cmdId, csInfo, null, 3, callback, timeout);
	}

	/**
	 * 通过 Shark 队列发送请求
	 * 
	 * @param csInfo 用户请求的信息
	 * @param callback 请求完成后回调
	 */
	public void rt(CSInfo csInfo, ISharkCallBack callback) {
		// Uses the default command 4060 and a 20000 ms timeout.
		rt(4060, csInfo, callback, 20 * 1000L);
	}

	/**
	 * 通过 Shark 队列发送请求
	 * 
	 * @param csInfo 用户请求的信息
	 * @param callback 请求完成后回调
	 * @param timeout 请求的超时时间
	 */
	public void rt(CSInfo csInfo, ISharkCallBack callback,
			long timeout) {
		rt(4060, csInfo, callback, timeout);
	}

	/**
	 * 设置收集间隔
	 * 
	 * @param gap 收集间隔，负数表示不允许收集
	 */
	public void setCollectGap(long gap) {
		// Stored under the item prefix. A negative value makes canCollect return false until it is
		// changed.
		this.prefs.putLong(AbsRtItem.CG, gap);
	}

	/**
	 * 设置上次收集成功的时间
	 * 
	 * @param lastCollectTime 时间
	 */
	public void setLastCollectTime(long lastCollectTime) {
		this.prefs.putLong(AbsRtItem.CT, lastCollectTime);
	}

	/**
	 * 设置上次上报成功的时间
	 * 
	 * @param lastReportTime 时间
	 */
	public void setLastReportTime(long lastReportTime) {
		this.prefs.putLong(AbsRtItem.RT, lastReportTime);
	}

	/**
	 * 设置上报间隔
	 * 
	 * @param gap 上报间隔，负数表示不允许上报
	 */
	public void setReportGap(long gap) {
		this.prefs.putLong(AbsRtItem.RG, gap);
	}
}
