/*
 * Background task that keeps one entry per value for a stat type. An existing entry with the same
 * value gets the current time; otherwise a new "time|data$" entry is appended.
 */
package welnovik.internal;

import android.text.TextUtils;
import android.util.Pair;

import java.util.Iterator;
import java.util.List;

/**
 * post string stats updating request
 */
class StatUpdateTask implements Runnable {
	final StatsReporter owner;
	final int type;
	final String data;
	final ConfigPrefs storage;

	StatUpdateTask(StatsReporter owner, int type, String data, ConfigPrefs prefs) {
		this.owner = owner;
		this.type = type;
		this.data = data;
		this.storage = prefs;
	}

	@Override
	public void run() {
		try {
			if (ConfigStore.getInstance().getAReportInterval() != -1) {
				if (null == data || 0 == data.length()) {
					return;
				}

				String key = StatsReporter.toKey(type);
				String old = storage.get(key, null);
				String tm = String.valueOf(System.currentTimeMillis());
				if (!TextUtils.isEmpty(old)) {
					boolean append = true;
					List list = owner.parseEntries(old);
					for (Iterator iter = list.iterator(); iter.hasNext(); ) {
						Pair pair = (Pair) iter.next();
						// Only the first match is refreshed. For example, "5|a$6|b$" updated with
						// b at time 9 becomes "5|a$9|b$".
						if (((String) pair.second).equals(data)) {
							old = old.replace(
									owner.formatEntry((String) pair.first, (String) pair.second),
									owner.formatEntry(tm, data));
							append = false; // skip appending
							break;
						}
					}

					if (append) {
						old += owner.formatEntry(tm, data);
					}
				} else {
					// no record, append directly
					old = owner.formatEntry(tm, data);
				}

				// Above 16384 characters the store keeps its old value, so neither the refresh nor
				// the new entry is saved.
				if (old.length() <= 16384) {
					storage.put(key, old);
				}
			} 
		} catch (Throwable ex) {

		}
	}
}
