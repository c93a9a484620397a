/*
 * Collects two kinds of local statistics in separate prefs stores keyed by the decimal type.
 * Action counters are stored as "time&count[&value];" records, and string stats as "time|value$"
 * entries. Writes are posted as tasks to a handler on ThreadUtil's looper, so they run in post
 * order off the caller's thread. The read methods parse the stores synchronously into StatItem
 * lists. The flush methods clear a whole store, and the clear methods remove one type.
 */
package welnovik.internal;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * used to report stat info
 */
public final class StatsReporter implements StatsReportApi {
	/**
	 * Set once by getInstance; the constructor keeps nothing from the Context it is given.
	 */
	static StatsReporter instance;

	/**
	 * handler bound to the background looper, created lazily
	 */
	private Handler handler = null;

	StatsReporter(Context context) {

	}

	/**
	 * string stats format type|string$
	 */
	String formatEntry(String type, String string) {
		// Values must not contain | or $, or parseEntries cannot read them back.
		return type + "|" + string + "$";

	}
	
	/**
	 * 序列化对象
	 */
	public static String serialize(ArrayList list) {
		// For example, {time 1000, count 1, value 0} and {time 2000, count 3, value 7} give
		// "1000&1;2000&3&7;". A zero value is left out.
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			ret.append(((CounterRecord) list.get(i)).time);// 时间戳
			ret.append("&");
			ret.append(((CounterRecord) list.get(i)).count);// 次数
			if (((CounterRecord) list.get(i)).value != 0) {
				ret.append("&");
				ret.append(((CounterRecord) list.get(i)).value);// 数值
			}
			ret.append(";");
		}
		return ret.toString();
	}

	/**
	 * parse raw string into array list
	 */
	List parseEntries(String stats) {
		List list = new ArrayList();

		// Text whose first $ is missing or at index 0 yields an empty list. Pieces that don't
		// split into exactly two parts are skipped, so "5|a$x$6|b$" gives (5,a) and (6,b).
		if (stats.indexOf("$") > 0) {
			String strArray[] = stats.split("\\$");
			if (strArray != null && strArray.length > 0) {
				for (String content : strArray) {
					String[] one = content.split("\\|");
					if (one != null && 2 == one.length) {
						String tm = one[0];
						String sv = one[1];
						list.add(new Pair(tm, sv));
					}
				}
			}
		}

		return list;
	}

	/**
	 * get instance of reporter
	 *
	 * @return instance of singlge
	 */
	public static StatsReporter getInstance() {
		if (null == instance) {
			synchronized (StatsReporter.class) {
				if (null == instance) {
					instance = new StatsReporter(SdkEnv.getAppContext());
				}
			}
		}

		return instance;
	}

	/**
	 * add number to stats count
	 */
	public static void reportAction(int type) {
		// Counts one occurrence with no value; ActionReportTask does the storage work later on the
		// handler.
		StatsReporter.getInstance().postAction(type, 0);
	}

	/**
	 * convert to storage key
	 */
	static String toKey(int type) {
		// Types map to their decimal string, so 42 becomes "42". The parse methods read keys back
		// with Integer.valueOf.
		return "" + type;
	}

	/**
	 * remove specified action stats
	 */
	public static void clearActionStats(int type) {
		String key = toKey(type);
		StatsReporter.getInstance().getActionStorage().remove(key);
	}

	/**
	 * remove specified string stats
	 */
	public static void clearStringStats(int type) {
		String key = toKey(type);
		StatsReporter.getInstance().getStringStorage().remove(key);
	}

	/**
	 * get back thread handler
	 */
	private Handler getHandler() {
		// Created on first use. Every task goes through this one handler, so tasks run in the
		// order they were posted.
		if (null == handler) {
			handler = new Handler(ThreadUtil.getLooper());
		}

		return handler;
	}

	/**
	 * parse stored time|value$ entries into stat items
	 */
	ArrayList parseStringStats(ConfigPrefs prefs) {
		ArrayList stats = new ArrayList();
		// fist, 取出所有的item
		Map map = prefs.getAll();
		if (map != null) {

			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				try {
					Map.Entry entry = (Map.Entry) iter.next();
					Object keyObj = entry.getKey();
					Object valObj = entry.getValue();
					if (valObj == null) {
						continue;
					}
					if (!(valObj instanceof java.lang.String)) {
						continue;
					}
					String key = (String) keyObj;
					String val = (String) valObj;

					// Each entry becomes its own StatItem with time in seconds. For example,
					// "5000|ok$" under key "3" gives type 3, time 5 and value ok.
					if (val.indexOf("$") > 0) {
						// A non-numeric key or time throws; items added so far are kept, and the
						// rest of that key's entries are skipped.
						int type = Integer.valueOf(key);

						String strArray[] = val.split("\\$");
						if (strArray != null && strArray.length > 0) {
							for (String content : strArray) {
								String[] one = content.split("\\|");
								if (one != null && 2 == one.length) {
									long tm = Long.valueOf(one[0]);
									String sv = one[1];
									StatItem item = new StatItem();
									item.type = type;
									item.time = (int) (tm / 1000);
									item.strValues = new ArrayList();
									item.strValues.add(sv);
									if (item != null) {
										stats.add(item);
									}
								}
							}
						}

					}
				} catch (Exception ex) {
					continue;
				}

			}
		}

		return stats;
	}

	/**
	 * load counter records from prefs and convert them to stat items
	 */
	ArrayList loadActionStats(ConfigPrefs prefs, String name) {
		// Returns null for a null store. Otherwise each String value is parsed with parseRecords
		// under its numeric key, and the combined records are converted by toStatItems.
		if (null == prefs) {
			return null;
		}

		ArrayList strArray = new ArrayList();
		// fist, 取出所有的item
		Map all;
		try {
			all = prefs.getAll();
		} catch (Exception ex) {
			all = null;
		}

		if (all != null) {

			Iterator iter = all.entrySet().iterator();
			while (iter.hasNext()) {
				try {
					Map.Entry entry = (Map.Entry) iter.next();
					Object keyObj = entry.getKey();
					Object valObj = entry.getValue();
					String key = (String) keyObj;
					if (valObj instanceof String) {
						String val = (String) valObj;
						ArrayList parsed = parseRecords(Integer.valueOf(key), val);
						strArray.addAll(parsed);
					}

				} catch (Exception ex) {
					// A key that is not a number skips only that key.
					continue;
				}

			}
		}
		return toStatItems(strArray);
	}

	public void postAction(int type, int data) {
		// Only queues the work; ActionReportTask checks the interval and the size limit when it
		// runs.
		getHandler().post(new ActionReportTask(this, type, data));
	}

	@Override
	public void reportStat(int type, String data) {
		try {
			StatsReporter report = StatsReporter.getInstance();

			// Appends without clearing, so each report of the same value adds another entry.
			// appendStatValue instead refreshes an existing entry.
			report.postAppend(report.getStringStorage(), type, data, false);
		} catch (Throwable ex) {
			;
		}
	}

	/**
	 * post string stats removing request
	 */
	void postRemove(ConfigPrefs prefs, int type, String data) {
		getHandler().post(new StatRemoveTask(this, type, data, prefs));
	}

	/**
	 * post string stats data record to storage task
	 */
	void postAppend(ConfigPrefs prefs, int type, String data, boolean clear) {
		// clear set to true makes the task replace the stored text instead of appending to it.
		getHandler().post(new StatAppendTask(this, type, data, prefs, clear));
	}

	/**
	 * 把数据库的数据转化为StatItem格式
	 */
	ArrayList toStatItems(ArrayList list) {
		// A null list is returned as null.
		if (list == null) {
			list = null;
		} else {
			ArrayList newlist = new ArrayList();
			for (CounterRecord pp : (ArrayList<CounterRecord>) list) {
				// Records with a count of 0 or less are dropped. Times become seconds, and a
				// nonzero value goes into intValues. For example, {type 4, time 3000, count 2,
				// value 0} becomes type 4, time 3, count 2 with no intValues.
				if (pp.count > 0) {
					StatItem item = new StatItem();
					item.type = pp.type;
					item.time = (int) (pp.time / 1000);
					item.count = pp.count;
					if (pp.value != 0) {
						item.intValues = new ArrayList();
						item.intValues.add(pp.value);
					}
					newlist.add(item);
				}
			}
			list = newlist;
		}
		return list;
	}

	/**
	 * get action stat storage
	 */
	ConfigPrefs getActionStorage() {
		// Requests the "actionStats" store from PrefsFactory on each call; every action type
		// shares it as a separate key.
		return PrefsFactory.create(SdkEnv.getAppContext(), "actionStats");
	}

	/**
	 * post string stats removing request with the default value
	 */
	@Override
	public void removeStat(int type) {
		// Removes the entry whose value is "1", the value appendStat stores.
		removeStatValue(type, "1");
	}

	/**
	 * post string stats removing request
	 */
	@Override
	public void removeStatValue(int type, String data) {
		postRemove(getStringStorage(), type, data);
	}

	/**
	 * post string stats updating request
	 */
	void postUpdate(ConfigPrefs prefs, int type, String data) {
		getHandler().post(new StatUpdateTask(this, type, data, prefs));
	}

	/**
	 * get string stat storage.
	 */
	ConfigPrefs getStringStorage() {
		return PrefsFactory.create(SdkEnv.getAppContext(), "stringStats");
	}

	/**
	 * post string stats updating request with the default value
	 */
	@Override
	public void appendStat(int type) {
		// Uses "1" as the value, so repeated calls refresh one entry instead of adding more.
		appendStatValue(type, "1");
	}

	/**
	 * post string stats updating request
	 */
	@Override
	public void appendStatValue(int type, String data) {
		postUpdate(getStringStorage(), type, data);
	}

	/**
	 * parse string stats data into array list
	 */
	ArrayList parseRecords(int type, String data) {
		ArrayList list = new ArrayList();
		if (data != null) {

			try {
				CounterRecord pp;
				String str;
				while (true) {
					// Reads one ';'-terminated record at a time. For example, "1000&2;0&1&5;"
					// gives {time 1000, count 2} and then {time now, count 1, value 5}, because a
					// stored time of 0 is replaced by the current time. Text after the last ';' is
					// ignored, and a parse error returns the records read so far.
					int flag = data.indexOf(";");
					if (flag == -1) {
						break;
					}
					pp = new CounterRecord();
					str = data.substring(0, flag);
					if (str.indexOf("&") != -1) {
						pp.type = type;
						pp.time = Long.parseLong(str.substring(0, str.indexOf("&")));
						if (pp.time == 0) {
							pp.time = System.currentTimeMillis();
						}
						str = str.substring(str.indexOf("&") + 1);
						if (str.indexOf("&") != -1) {
							pp.count = Integer.parseInt(str.substring(0, str.indexOf("&")));
							pp.value = Integer.parseInt(str.substring(str.indexOf("&") + 1));

						} else {
							pp.count = Integer.parseInt(str);
						}
						list.add(pp);
					}

					// Drops the handled record and its ';'; the loop ends when no ';' remains.
					if (flag != data.length()) {
						data = data.substring(flag + 1);
					} else {
						break;
					}

				}
			} catch (Exception ex) {

			}
		}
		return list;
	}

	public void flushActionStats() {

		// Clears every action type at once, unlike clearActionStats, which removes one key.
		getActionStorage().clear();
	}

	public void flushStringStats() {
		getStringStorage().clear();
	}

	public ArrayList getActionStats() {
		return loadActionStats(getActionStorage(), "Action");
	}

	public ArrayList getStringStats() {
		// Reads through the singleton, which uses the same "stringStats" store name as this
		// instance.
		return parseStringStats(StatsReporter.getInstance().getStringStorage());
	}
}
