/*
 * Keeps the latest card-check result as one '&'-joined string in ConfigStore and later replays it
 * through OrderCheckReporter with the daily flag set. saveDailyRecord writes the record and
 * reportDaily reads it back. Both methods return early when the daily-report switch is off, and
 * both are synchronized on the class, so a save and a report never interleave.
 */
package welnovik.internal;

import android.text.TextUtils;
import welnovik.common.gourd.utils.Log;

/**
 * report everyday if KC record existed
 */
public class DailyReporter {
	/**
	 * report if KC record existed
	 */
	public static synchronized void reportDaily() {
		try {
			Log.i("KingCardDailyReport", "=== report triggered");
			if (!ConfigStore.getInstance().getDrsEnabled()) {
				return;
			}

			String record = ConfigStore.getInstance().getLastKnownRecord();
			if (TextUtils.isEmpty(record)) {
				return;
			}

			// The fields come in save order. For example, "false&3&0&0&2&5000" gives isKingCard
			// false, errCode 3, no phone number or IMSI, db 2 and time 5000.
			String[] items = record.split("&");

			if (null == items || 0 >= items.length) {
				return;
			}

			// try to get record
			boolean isKingCard = Boolean.parseBoolean(items[0]);
			int errCode = Integer.parseInt(items[1]);
			// A literal "0" stands for null, matching how saveDailyRecord writes null values.
			String phoneNumber = "0".equals(items[2]) ? null : items[2];
			String imsi = "0".equals(items[3]) ? null : items[3];
			int db = Integer.parseInt(items[4]);
			long time = Long.parseLong(items[5]);

			// A King Card result is always considered; any other result is considered only when
			// getDrcito is false.
			if (isKingCard || !ConfigStore.getInstance().getDrcito()) {
				long now = System.currentTimeMillis();
				// The interval is in hours. With 24, a record saved more than 86,400,000 ms ago is
				// skipped.
				if ((now - time) > ConfigStore.getInstance().getDriInterval() * 3600000L) {
					Log.i("KingCardDailyReport", "expired, pass." + (now - time));
					return;
				}
				OrderCheckReporter.reportOrderCheck(isKingCard, errCode, phoneNumber, imsi, db, true);
				Log.i("KingCardDailyReport", "report:isKingCard:" + isKingCard + ", errCode:" + errCode + ", phoneNumber:" + phoneNumber + ",requestImsi:" + imsi + ",numberFrom" + db);
			}
		} catch (Throwable ex) {
			// Parse errors from a malformed record, including one with fewer than six fields, end
			// the report silently.
			;
		}
	}

	/**
	 * save daily record for each query request
	 */
	public static synchronized void saveDailyRecord(boolean isKingCard, int errCode, String phoneNumber, String imsi, int db) {
		try {

			if (!ConfigStore.getInstance().getDrsEnabled()) {
				return;
			}

			StringBuilder sb = new StringBuilder();
			sb.append(isKingCard);
			sb.append("&");
			sb.append(errCode);
			sb.append("&");
			// Null values are written as 0 so the field positions stay fixed for the split in
			// reportDaily.
			sb.append(null == phoneNumber ? 0 : phoneNumber);
			sb.append("&");
			sb.append(null == imsi ? 0 : imsi);
			sb.append("&");
			sb.append(db);
			sb.append("&");
			sb.append(System.currentTimeMillis());

			String rec = sb.toString();
			Log.i("KingCardDailyReport", "save:" + rec);
			ConfigStore.getInstance().setLastKnownRecord(rec);
		} catch (Throwable ex) {

		}
	}
}
