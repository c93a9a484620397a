/*
 * Runs on the reporter's background handler and appends one counter record for an action type to
 * the action storage. It does nothing when the report interval is -1 or when the stored text for
 * that key is longer than 8192 characters.
 */
package welnovik.internal;

import java.util.ArrayList;

/**
 * 执行实际的统计请求
 *
 */
class ActionReportTask implements Runnable {
	final StatsReporter owner;
	final int type;
	final int data;

	ActionReportTask(StatsReporter owner, int type, int data) {
		this.owner = owner;
		this.type = type;
		this.data = data;
	}

	/**
	 * update stats counter
	 */
	@Override
	public void run() {
		try {
			if (ConfigStore.getInstance().getAReportInterval() != -1) {
				String key = StatsReporter.toKey(type);
				// last update time
				long time = System.currentTimeMillis();

				// data storage, format: time1&counter1;time2&counter2&value2;

				String record = owner.getActionStorage().get(key, null);
				if (record == null || record.length() <= 8192) {
					ArrayList array = new ArrayList();
					// Each run adds a separate entry with count 1. For example, data 0 at time
					// 1000 appends "1000&1;", because serialize leaves out a zero value.
					CounterRecord cr = new CounterRecord();
					cr.type = type;
					cr.time = time;
					cr.count = 1;
					cr.value = data;
					array.add(cr);
					String str = StatsReporter.serialize(array);
					if (str != null) {
						StringBuilder sb = new StringBuilder();
						if (record != null) {
							sb.append(record);
						}
						sb.append(str);
						owner.getActionStorage().put(key, sb.toString());
					}
				}
			}
		} catch (Throwable ex) {
			// Any failure is swallowed and the action is not recorded.
			;
		}

	}
}
