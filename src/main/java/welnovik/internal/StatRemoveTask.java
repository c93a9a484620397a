/*
 * Background task that deletes the first stored entry of a stat type whose value equals data, and
 * writes back only if something was removed. Unlike the append and update tasks, it runs even when
 * the report interval is -1.
 */
package welnovik.internal;

import android.text.TextUtils;
import android.util.Pair;

import java.util.Iterator;
import java.util.List;

/**
 * remove stat entry task
 */
class StatRemoveTask implements Runnable {
	final StatsReporter owner;
	final int type;
	final String data;
	final ConfigPrefs storage;

	StatRemoveTask(StatsReporter owner, int type, String data, ConfigPrefs prefs) {
		this.owner = owner;
		this.type = type;
		this.data = data;
		this.storage = prefs;
	}

	@Override
	public void run() {
		try {
			boolean changed = false;
			if (null == data || 0 == data.length()) {
				return;
			}

			String key = StatsReporter.toKey(type);
			String old = storage.get(key, null);
			if (!TextUtils.isEmpty(old)) {
				List list = owner.parseEntries(old);
				for (Iterator iter = list.iterator(); iter.hasNext(); ) {
					Pair pair = (Pair) iter.next();
					if (((String) pair.second).equals(data)) {
						// String.replace removes every occurrence of the matched "time|value$"
						// text. For example, "5|1$6|1$" with data "1" matches (5,1) and becomes
						// "6|1$".
						old = old.replace(owner.formatEntry((String) pair.first, (String) pair.second), "");
						changed = true;
						break;
					}
				}

				if (changed) {
					storage.put(key, old);
				}
			}
		} catch (Throwable ex) {

		}
	}
}
