/*
 * Builds a comma-separated fingerprint of a card-check result and sends the result as a ReportItem
 * with command 4060. It sends only when the fingerprint differs from the last successful one or
 * the report interval has passed. A config flag string chooses the fingerprint's fields. After a
 * successful send, ReportCallback stores the fingerprint in CardStateStore, and shouldReport
 * compares against it next time.
 */
package welnovik.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import welnovik.common.gourd.utils.Log;

/**
 * reports order check results
 */
public class OrderCheckReporter {
	/**
	 * upload key card recognizing log
	 *
	 * @param isKingCard  是否为神卡
	 * @param errCode     错误码
	 * @param phoneNumber 手机号码
	 * @param imsi        请求的imsi
	 * @param db          数据来源
	 * @param daily       是否为日报
	 */
	public static synchronized void reportOrderCheck(boolean isKingCard, int errCode, String phoneNumber, String imsi, int db, boolean daily) {
		try {
			StringBuilder reportData = new StringBuilder();
			try {
				// Six comma-separated flags pick the fingerprint's values. For example,
				// "1,1,0,0,0,0" with a King Card and errCode 0 gives "true,0,,,,"; the empty slots
				// keep every position fixed.
				String orderCheckReportFlags = ConfigStore.getInstance().getKcrPc();
				if (!TextUtils.isEmpty(orderCheckReportFlags)) {
					String[] flags = orderCheckReportFlags.split(",");
					if ("1".equals(flags[0])) {
						reportData.append(isKingCard);
					}
					reportData.append(",");
					if ("1".equals(flags[1])) {
						reportData.append(errCode);
					}
					reportData.append(",");
					if ("1".equals(flags[2])) {
						reportData.append(phoneNumber);
					}
					reportData.append(",");
					if ("1".equals(flags[3])) {
						reportData.append(db);
					}
					reportData.append(",");
					if ("1".equals(flags[4])) {
						reportData.append(imsi);
					}
					reportData.append(",");
					if ("1".equals(flags[5])) {
						reportData.append(daily);
					}
					Log.i("UnionReport", "OrderCheckReport - param: " + reportData.toString());
				} else {
					// Without flags, every field except daily is included. For example,
					// "true,0,null,2,null" results when the phone number and IMSI are null.
					reportData
							.append(isKingCard).append(",")
							.append(errCode).append(",")
							.append(phoneNumber).append(",")
							.append(db).append(",")
							.append(imsi);
					Log.i("UnionReport", "OrderCheckReport - param: DEFAULT: " + reportData.toString());
				}
			} catch (Exception ex) {
				// A flags string with fewer than six parts throws above and lands here; the
				// default fields are appended after whatever was built before the failure.
				reportData
						.append(isKingCard).append(",")
						.append(errCode).append(",")
						.append(phoneNumber).append(",")
						.append(db).append(",")
						.append(imsi);
			}
			if (!shouldReport(reportData.toString())) {
				Log.i("UnionReport", "OrderCheckReport - isNeedReport==false, return");
				return;
			}
			// Daily replays are marked by adding 10 to the source, so db 2 is sent as 12. The
			// fingerprint was built before this and keeps the original value.
			if (daily) {
				db += 10; // update db
			}

			// Report id 191 with one item whose fields are keyed 7 to 12; the phone number and
			// IMSI are left out when empty.
			ReportRequest reportRequest = new ReportRequest(191, new ArrayList());
			ReportItem item = new ReportItem(new HashMap());
			if (!TextUtils.isEmpty(phoneNumber)) {
				item.fields.put(7, phoneNumber);
			}
			item.fields.put(8, String.valueOf(errCode));
			item.fields.put(9, isKingCard ? "1" : "0");
			item.fields.put(10, String.valueOf(db));

			if (!TextUtils.isEmpty(imsi)) {
				item.fields.put(12, imsi);
			}


			reportRequest.items.add(item);
			// When SharkFacade has no queue, nothing is sent and no fingerprint is saved.
			if (SharkFacade.hasSharkQueue()) {
				if (reportRequest.items.size() > 0) {
					// The callback gets the same fingerprint builder, so a successful response
					// records exactly the text that was compared.
					SharkFacade.sendShark(4060, reportRequest, null, 0, new ReportCallback(reportData));
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 满足上报条件。1：超过间隔，2：与上次上报结果不同
	 *
	 * @param rd 本次待上报数据
	 */
	private static boolean shouldReport(String rd) {
		// Returns false only when the interval, in hours, has not passed and the fingerprint
		// equals the last saved one. For example, with interval 24, a report 2 h ago with the same
		// text gives false, and different text gives true. Errors also give false.
		boolean isNeedReport = false;
		if (rd != null) {
			try {
				long lastReportTime = CardStateStore.getInstance().getLastTime();
				String lastReportData = CardStateStore.getInstance().getLastRecord();
				long sinceLastReport = System.currentTimeMillis() - lastReportTime;
				long interval = ConfigStore.getInstance().getKcrInterval() * 3600000L;
				if (sinceLastReport < interval && rd.equals(lastReportData)) {
					isNeedReport = false;
				} else {
					isNeedReport = true;
				}
			} catch (Exception e) {

			}
		}
		return isNeedReport;
	}
}
