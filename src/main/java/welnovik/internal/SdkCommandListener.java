/*
 * Applies pushed commands to local SDK settings. For each known command code, onReceive decodes
 * the payload into a positional list of strings and writes the fields into CardStateStore,
 * ConfigStore, ConchListStore, ConchTaskHandler or SdkCommandStore. Each handled record is
 * answered through host.manager.reportConch with its uid, timestamp, code and seq. That call ends
 * in 1 after the fields were applied, and in 2 when the list was missing, empty or too short, the
 * code was unknown, or anything threw. In most fields an absent index or an empty string leaves
 * the stored value unchanged, and "1" versus any other text selects true or false.
 */
package welnovik.internal;

import android.text.TextUtils;

class SdkCommandListener extends ConchListener {
    /**
     * Controller whose manager receives every reportConch call made here; set once in the
     * constructor and never replaced.
     */
    final ConchController host;

    SdkCommandListener(ConchController host) {
        this.host = host;
    }

    /**
     * Updates to a record are ignored; only onReceive changes state or reports.
     */
    @Override
    public void onUpdate(ConchRecord record) { }

    @Override
    public void onReceive(ConchRecord record) {
        // A null record or null conch returns at once with no report, since the report needs the
        // conch's code and seq.
        if (record != null && record.conch != null) {
            // The try spans the whole switch, so any NumberFormatException,
            // IndexOutOfBoundsException or ClassCastException from the cast ends in the catch
            // below and is answered with 2, after whatever fields were already stored.
            try {
                // Records that carry an extra are skipped entirely and get no report.
                if (record.extra == null) {
                    switch (record.conch.code) {
                        case 962:
                            {
                                // Every case parses the payload afresh into a new StringListRecord
                                // and checks both the result and its values list before reading
                                // indexes.
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                if (vals != null && vals.values != null) {
                                    // Only index 0 is read: ["17"] sets cid 17. An empty list or
                                    // non-numeric text makes this line throw, which the outer
                                    // catch reports as 2.
                                    int cid = Integer.parseInt(vals.values.get(0));
                                    CardStateStore.getInstance().setCid(cid);
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                }
                            }
                            break;
                        case 2061:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                // Reads indexes 0, 1, 2, 4, 5, 6, 7 and 8, each only if the list
                                // is long enough; index 3 is never read.
                                if (vals != null && vals.values != null && vals.values.size() != 0) {
                                    String flag = vals.values.get(0);
                                    if (!TextUtils.isEmpty(flag)) {
                                        // "1" turns the card state on and any other non-empty text
                                        // turns it off; an empty entry keeps the current value.
                                        CardStateStore.getInstance().setEnabled("1".equals(flag));
                                    }
                                    if (vals.values.size() > 1) {
                                        String luc = vals.values.get(1);
                                        if (!TextUtils.isEmpty(luc)) {
                                            ConfigStore.getInstance().setLUc(luc);
                                        }
                                    }
                                    if (vals.values.size() > 2) {
                                        String period = vals.values.get(2);
                                        if (!TextUtils.isEmpty(period)) {
                                            // Unlike the 6039 fields, this parse has no local try.
                                            // A non-numeric period throws out of the switch, so
                                            // indexes 0 and 1 stay applied, nothing after index 2
                                            // is stored, and the report is 2.
                                            CardStateStore.getInstance().setPeriod(Long.parseLong(period));
                                        }
                                    }
                                    if (vals.values.size() > 4) {
                                        String it = vals.values.get(4);
                                        if (!TextUtils.isEmpty(it)) {
                                            CardStateStore.getInstance().setSwitch("1".equals(it));
                                        }
                                    }
                                    if (vals.values.size() > 5) {
                                        String kcHnSo = vals.values.get(5);
                                        if (!TextUtils.isEmpty(kcHnSo)) {
                                            ConfigStore.getInstance().setKcHnSo("1".equals(kcHnSo));
                                        }
                                    }
                                    if (vals.values.size() > 6) {
                                        String kcHnCo = vals.values.get(6);
                                        if (!TextUtils.isEmpty(kcHnCo)) {
                                            ConfigStore.getInstance().setKcHnCo("1".equals(kcHnCo));
                                        }
                                    }
                                    if (vals.values.size() > 7) {
                                        String aReportInterval = vals.values.get(7);
                                        if (!TextUtils.isEmpty(aReportInterval)) {
                                            ConfigStore.getInstance().setAReportInterval(Long.parseLong(aReportInterval));
                                        }
                                    }
                                    if (vals.values.size() > 8) {
                                        String t1 = vals.values.get(8);
                                        if (!TextUtils.isEmpty(t1)) {
                                            // Index 8 packs two flags split on '#': "1#0" sets
                                            // IgPs true and IcObp false, while "1" alone sets only
                                            // IgPs.
                                            String[] t1p = t1.split("#");
                                            ConfigStore.getInstance().setIgPs("1".equals(t1p[0]));
                                            if (t1p.length > 1) {
                                                ConfigStore.getInstance().setIcObp("1".equals(t1p[1]));
                                            }
                                        }
                                    }
                                    // The break inside the block skips the 2 report below. Every
                                    // case uses this pattern, so falling through to the next
                                    // report means the list was null or too short.
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        case 2071:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                if (vals != null && vals.values != null && vals.values.size() != 0) {
                                    // Each field has its own try, so a bad value skips only that
                                    // field and the report is still 1. For example, ["x","3"]
                                    // leaves count unchanged, sets retry count 3 and reports 1.
                                    try {
                                        String count = vals.values.get(0);
                                        if (!TextUtils.isEmpty(count)) {
                                            CardStateStore.getInstance().setCount(Integer.parseInt(count));
                                        }
                                    } catch (Exception e) { }

                                    try {
                                        if (vals.values.size() > 1) {
                                            String count = vals.values.get(1);
                                            if (!TextUtils.isEmpty(count)) {
                                                CardStateStore.getInstance().setRetryCount(Integer.parseInt(count));
                                            }
                                        }
                                    } catch (Exception e) { }
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        case 6028:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                if (vals != null && vals.values != null && vals.values.size() != 0) {
                                    String text = vals.values.get(0);
                                    // No emptiness check here: index 0 is stored as it stands,
                                    // even when it is empty or null.
                                    CardStateStore.getInstance().setText(text);
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        case 6032:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                if (vals != null && vals.values != null && vals.values.size() != 0) {
                                    String text = vals.values.get(0);
                                    if (!TextUtils.isEmpty(text)) {
                                        CardStateStore.getInstance().setName(text);
                                    }
                                    // The guards use size() >= n+1, which is the same as size() >
                                    // n in the other cases; index 1 is read only when there are at
                                    // least two entries.
                                    if (vals.values.size() >= 2) {
                                        text = vals.values.get(1);
                                        if (!TextUtils.isEmpty(text)) {
                                            ConfigStore.getInstance().setKcToken(text);
                                        }
                                    }
                                    if (vals.values.size() >= 3) {
                                        text = vals.values.get(2);
                                        if (!TextUtils.isEmpty(text)) {
                                            ConfigStore.getInstance().setKcUploadPath(text);
                                        }
                                    }
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        case 6034:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                // Needs at least two entries. The filter at index 0 is stored
                                // unchecked, even if empty, while a non-numeric count at index 1
                                // is swallowed and still reported as 1.
                                if (vals != null && vals.values != null && vals.values.size() >= 2) {
                                    String key = vals.values.get(0);
                                    String count = vals.values.get(1);
                                    ConfigStore.getInstance().setMncFilter(key);
                                    try {
                                        ConfigStore.getInstance().setMncFailCount(Integer.parseInt(count));
                                    }catch (Exception e){}
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        case 6039:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                // Needs five entries. The numeric fields are wrapped one by one,
                                // so a bad number skips only its own setter. checkTime is stored
                                // as text without parsing.
                                if (vals != null && vals.values != null && vals.values.size() >= 5) {
                                    // 检查间隔
                                    String npi = vals.values.get(0);
                                    // 重试间隔
                                    String npind = vals.values.get(1);
                                    String checkTime = vals.values.get(2);
                                    String deltaTime = vals.values.get(3);
                                    String scanTime = vals.values.get(4);
                                    if (!TextUtils.isEmpty(npi)) {
                                        try{
                                            CardStateStore.getInstance().setCheckInterval(Long.parseLong(npi));
                                        }catch (Exception e){}
                                    }
                                    if (!TextUtils.isEmpty(npind)) {
                                        try {
                                            CardStateStore.getInstance().setRetryTime(Long.parseLong(npind));
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (!TextUtils.isEmpty(checkTime)) {
                                        CardStateStore.getInstance().setLastRecord(checkTime);
                                    }
                                    if (!TextUtils.isEmpty(deltaTime)) {
                                        try {
                                            CardStateStore.getInstance().setDelay(Long.parseLong(deltaTime));
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (!TextUtils.isEmpty(scanTime)) {
                                        try {
                                            CardStateStore.getInstance().setTimeout(Long.parseLong(scanTime));
                                        }catch (Exception e){}
                                    }
                                    // Indexes 5 and 6 are optional extensions beyond the five
                                    // required entries; the guards keep shorter payloads valid.
                                    if (vals.values.size() >= 6) {
                                        String kcLastCheckTime = vals.values.get(5);
                                        if (!TextUtils.isEmpty(kcLastCheckTime)) {
                                            try {
                                                ConfigStore.getInstance().setNpLastCheckTime(Long.parseLong(kcLastCheckTime));
                                            }catch (Exception e){}
                                        }
                                    }
                                    if (vals.values.size() >= 7) {
                                        // 重试次数
                                        String npRetryCount = vals.values.get(6);
                                        if (!TextUtils.isEmpty(npRetryCount)) {
                                            try {
                                                ConfigStore.getInstance().setNpRetryCount(Integer.parseInt(npRetryCount));
                                            }catch (Exception e){}
                                        }
                                    }
                                    if (vals.values.size() > 7) {
                                        //获取NP开关
                                        String npSwitch = vals.values.get(7);
                                        if (!TextUtils.isEmpty(npSwitch)) {
                                            // Index 7 packs up to three flags split on ';':
                                            // "1;0;1" sets upload on, Wg off and Ics on; missing
                                            // trailing parts leave those settings unchanged.
                                            String[] npSwitchGet = npSwitch.split(";");

                                            ConfigStore.getInstance().setNpUploadSwitch("1".equals(npSwitchGet[0]));
                                            if(npSwitchGet.length>1){
                                                ConfigStore.getInstance().setNpWgEnabled("1".equals(npSwitchGet[1]));
                                            }
                                            if(npSwitchGet.length>2){
                                                ConfigStore.getInstance().setKcIcs("1".equals(npSwitchGet[2]));
                                            }
                                        }
                                    }
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        case 6040:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                // Needs three entries; index 3, the expiry, is optional. Limit and
                                // expiry are parsed without a local try, so a bad limit stops all
                                // later fields and gives a 2 report.
                                if (vals != null && vals.values != null && vals.values.size() >= 3) {
                                    String limit = vals.values.get(0);
                                    String url = vals.values.get(1);
                                    String active = vals.values.get(2);
                                    String expiry = vals.values.size() > 3 ? vals.values.get(3) : null;
                                    if (!TextUtils.isEmpty(limit)) {
                                        CardStateStore.getInstance().setLimit(Long.parseLong(limit));
                                    }
                                    if (!TextUtils.isEmpty(url)){
                                        CardStateStore.getInstance().setUrl(url);
                                    }
                                    if (!TextUtils.isEmpty(active)) {
                                        CardStateStore.getInstance().setActive("1".equals(active));
                                    }
                                    if (!TextUtils.isEmpty(expiry)) {
                                        CardStateStore.getInstance().setExpiry(Long.parseLong(expiry));
                                    }
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        case 6041:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                if (vals != null && vals.values != null && vals.values.size() >= 2) {
                                    String clear = vals.values.get(0);
                                    String reset = vals.values.get(1);

                                    // Only an exact "1" clears. Base time, status, path and token
                                    // are reset and the flag is set before scheduleCheck runs, so
                                    // the check it schedules sees the cleared state.
                                    if (!TextUtils.isEmpty(clear) && "1".equals(clear)) {
                                        CardStateStore.getInstance().setBaseTime(0L);
                                        CardStateStore.getInstance().setStatus(-1);
                                        CardStateStore.getInstance().setPath(null);
                                        CardStateStore.getInstance().setToken(null);
                                        CardStateStore.getInstance().setFlag(true);
                                        KingCardManager.getInstance().scheduleCheck("CLOAD_CLEAR_CACHE", false);
                                    }

                                    // Reset is set independently of the clear branch: ["0","1"]
                                    // clears nothing but sets reset true.
                                    if (!TextUtils.isEmpty(reset)) {
                                        CardStateStore.getInstance().setReset("1".equals(reset));
                                    }

                                    if (vals.values.size() >= 3) {
                                        String clearAndReset = vals.values.get(2);
                                        if (!TextUtils.isEmpty(clearAndReset)) {
                                            CardStateStore.getInstance().setCleared("1".equals(clearAndReset));
                                        }
                                    }

                                    if (vals.values.size() >= 4) {
                                        String interval = vals.values.get(3);
                                        if (!TextUtils.isEmpty(interval)) {
                                            try {
                                                ConfigStore.getInstance().setClearCtrIntervalC(Long.parseLong(interval));
                                            }catch (Exception e){}
                                        }
                                    }

                                    if (vals.values.size() >= 5) {
                                        String switchC = vals.values.get(4);
                                        if (!TextUtils.isEmpty(switchC)) {
                                            try {
                                                // The first argument is always true; only the second
                                                // follows the payload.
                                                ConfigStore.getInstance().setCcmSwitch(true, "1".equals(switchC));
                                            }catch (Exception e){}
                                        }
                                    }
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        case 6047:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                // Needs five entries. The interval at index 3 uses an unguarded
                                // parseInt, so non-numeric text aborts the flags after it and
                                // reports 2.
                                if (vals != null && vals.values != null && vals.values.size() >= 5) {
                                    String drsEnable = vals.values.get(0);
                                    String drsnEnable = vals.values.get(1);
                                    String drssEnable = vals.values.get(2);
                                    String driInterval = vals.values.get(3);
                                    String drcito = vals.values.get(4);

                                    if (!TextUtils.isEmpty(drsEnable)) {
                                        ConfigStore.getInstance().setDrsEnabled("1".equals(drsEnable));
                                    }

                                    if (!TextUtils.isEmpty(drsnEnable)) {
                                        ConfigStore.getInstance().setDrsnEnabled("1".equals(drsnEnable));
                                    }

                                    if (!TextUtils.isEmpty(drssEnable)) {
                                        ConfigStore.getInstance().setDrssEnabled("1".equals(drssEnable));
                                    }

                                    if (!TextUtils.isEmpty(driInterval)) {
                                        ConfigStore.getInstance().setDriInterval(Integer.parseInt(driInterval));
                                    }
                                    if (!TextUtils.isEmpty(drcito)) {
                                        ConfigStore.getInstance().setDrcito("1".equals(drcito));
                                    }
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        case 6048:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                // Needs four entries: two interval/value pairs at indexes 0-1 and
                                // 2-3. A bad nprItv throws before anything else is stored.
                                if (vals != null && vals.values != null && vals.values.size() >= 4) {
                                    String nprItv = vals.values.get(0);
                                    String nprPc = vals.values.get(1);

                                    if (!TextUtils.isEmpty(nprItv)) {
                                        // Intervals are parsed as long without a local try; the Pc
                                        // values at indexes 1 and 3 are stored as raw strings.
                                        ConfigStore.getInstance().setNprInterval(Long.parseLong(nprItv));
                                    }

                                    if (!TextUtils.isEmpty(nprPc)) {
                                        ConfigStore.getInstance().setNprPc(nprPc);
                                    }

                                    String kcrItv = vals.values.get(2);
                                    String kcrPc = vals.values.get(3);

                                    if (!TextUtils.isEmpty(kcrItv)) {
                                        ConfigStore.getInstance().setKcrInterval(Long.parseLong(kcrItv));
                                    }

                                    if (!TextUtils.isEmpty(kcrPc)) {
                                        ConfigStore.getInstance().setKcrPc(kcrPc);
                                    }
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        case 6169:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                if (vals != null && vals.values != null && vals.values.size() != 0) {
                                    // Hands the whole decoded list to ConchListStore unchanged;
                                    // its meaning is left to that store.
                                    ConchListStore.getInstance().update(vals.values);
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        case 6200:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                if (vals != null && vals.values != null && vals.values.size() != 0) {
                                    String offset = vals.values.get(0);
                                    // Offset at index 0 is required by the size check; window at
                                    // index 1 and maxAge at index 2 are optional and default to no
                                    // change.
                                    String window = vals.values.size() > 1 ? vals.values.get(1) : null;
                                    if (!TextUtils.isEmpty(offset)) {
                                        CardStateStore.getInstance().setOffset(Long.parseLong(offset));
                                    }
                                    if (!TextUtils.isEmpty(window)) {
                                        CardStateStore.getInstance().setWindow(Long.parseLong(window));
                                    }
                                    if (vals.values.size() > 2) {
                                        String maxAge = vals.values.get(2);
                                        if (!TextUtils.isEmpty(maxAge)) {
                                            CardStateStore.getInstance().setMaxAge(Long.parseLong(maxAge));
                                        }
                                    }
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        case 6221:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                if (vals != null && vals.values != null && vals.values.size() != 0) {
                                    String sic = vals.values.get(0);
                                    if (!TextUtils.isEmpty(sic)) {
                                        ConfigStore.getInstance().setSic(sic);
                                    }
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        case 6254:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                if (vals != null && vals.values != null && vals.values.size() != 0) {
                                    // The task id comes from taskInfo, or -1 when the conch has
                                    // none. The handler's boolean alone decides between a 1 and a
                                    // 2 report.
                                    long taskId = record.conch.taskInfo != null ? record.conch.taskInfo.value : -1L;
                                    if (ConchTaskHandler.getInstance().handle(record.conch.code, taskId, vals.values)) {
                                        host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                        break;
                                    }
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        case 8024:
                            {
                                StringListRecord vals = (StringListRecord) ParamSigner.parse(record.conch.payload, new StringListRecord(), false);
                                if (vals != null && vals.values != null && vals.values.size() != 0) {
                                    // Only index 0 (minimum version) is required; url, target
                                    // version and hash are optional. A missing target version
                                    // stays 0, which saveCommand rejects because it must exceed
                                    // 3818, so such a command only clears the pending one.
                                    int minimalv = Integer.parseInt(vals.values.get(0));

                                    String url = null;
                                    if (vals.values.size() > 1) {
                                        url = vals.values.get(1);
                                    }

                                    int tarv = 0;
                                    if (vals.values.size() > 2) {
                                        tarv = Integer.parseInt(vals.values.get(2));
                                    }

                                    String m5 = null;
                                    if (vals.values.size() > 3) {
                                        m5 = vals.values.get(3);
                                    }

                                    // saveCommand swallows its own failures, so this path reports
                                    // 1 whether or not the command was accepted and a download
                                    // scheduled.
                                    SdkCommandStore.getInstance().saveCommand(minimalv, url, tarv, m5);
                                    host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 1);
                                    break;
                                }
                                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            }
                            break;
                        default:
                            // Codes not handled above are still acknowledged, always with 2.
                            host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
                            break;
                    }
                }
            } catch (Throwable e) {
                // Throwable, not Exception, so errors from the stores also produce a 2 report
                // instead of escaping onReceive.
                host.manager.reportConch(record.uid, record.timestamp, record.conch.code, record.conch.seq, 3, 2);
            }
        }
    }
}
