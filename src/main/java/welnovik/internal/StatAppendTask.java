/*
 * Background task that appends a "time|data$" entry for a stat type to a prefs store. When
 * clearExisting is set, the new entry replaces the stored text instead.
 */
package welnovik.internal;

/**
 * post string stats data record to storage task
 */
class StatAppendTask implements Runnable {
	final StatsReporter owner;
	final int type;
	final String data;
	final ConfigPrefs storage;
	final boolean clearExisting;

	StatAppendTask(StatsReporter owner, int type, String data, ConfigPrefs prefs, boolean clear) {
		this.owner = owner;
		this.type = type;
		this.data = data;
		this.storage = prefs;
		this.clearExisting = clear;
	}

	@Override
	public void run() {
		try {
			if (ConfigStore.getInstance().getAReportInterval() != -1) {
				// Empty or null data is never stored, and nothing happens while the report
				// interval is -1.
				if (null == data || 0 == data.length()) {
					return;
				}
				String key = StatsReporter.toKey(type);
				String old = storage.get(key, null);
				String pv = "";
				if (null != old && !clearExisting) {
					pv = old;
				}

				StringBuilder sb = new StringBuilder();
				sb.append(pv);
				sb.append(System.currentTimeMillis());
				sb.append("|");
				sb.append(data);
				sb.append("$");
				// Once the combined text exceeds 16384 characters, the write is skipped and the
				// previous value stays.
				if (sb.length() <= 16384) {
					storage.put(key, sb.toString());
				}
			} 
		} catch (Throwable ex) {

		}
	}
}
