package welnovik.internal;

import welnovik.common.wup.bg;
import welnovik.common.wup.bh;
import welnovik.common.wup.bi;

/**
 * Tagged record: fields use fixed tags 0 to 4. readFrom and writeTo must use the same tag for each
 * field, so keep them paired when fields change.
 */
public final class ConchData extends bi {
    // Templates handed to the reader so it knows which type to build
    static byte[] defaultBytes;
    static CountRecord defaultHeader;
    public int conchType = 0;
    public byte[] conchBytes = null;
    public int conchFlag = 0;
    public CountRecord conchHeader = null;
    public ChannelInfo conchExtra = null;
    static {
        defaultBytes = new byte[1];
        defaultBytes[0] = 0;
        defaultHeader = new CountRecord();
        defaultExtra = new ChannelInfo();
    }
    @Override
    public bi newInit() {
        return new ConchData();
    }
    @Override
    public void readFrom(bg in) {
        conchType = in.a(conchType, 0, false);
        conchBytes = (byte[]) in.a(defaultBytes, 1, false);
        conchFlag = in.a(conchFlag, 2, false);
        conchHeader = (CountRecord) in.a(defaultHeader, 3, false);
        conchExtra = (ChannelInfo) in.a(defaultExtra, 4, false);
    }
    @Override
    public void writeTo(bh out) {
        // Only tag 0 is always written. The other fields are skipped when null or 0, so a zero
        // conchFlag is not sent at all.
        out.a(conchType, 0);
        if (conchBytes != null)
            out.a(conchBytes, 1);
        if (conchFlag != 0)
            out.a(conchFlag, 2);
        if (conchHeader != null)
            out.a(conchHeader, 3);
        if (conchExtra != null)
            out.a(conchExtra, 4);
    }
    /**
     * Declared after the static block that assigns it. Java allows assigning a later-declared
     * static field there.
     */
    static ChannelInfo defaultExtra;
}
