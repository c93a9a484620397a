package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * Tagged record: fields use fixed tags 0 to 4. readFrom and writeTo must use the same tag for each
 * field, so keep them paired when fields change.
 */
public final class ConchData extends BaseResponse {
    // Templates handed to the reader so it knows which type to build
    static byte[] defaultBytes;
    static CountRecord defaultHeader;
    public int code = 0;
    public byte[] payload = null;
    public int seq = 0;
    public CountRecord taskInfo = null;
    public ChannelInfo conchExtra = null;
    static {
        defaultBytes = new byte[1];
        defaultBytes[0] = 0;
        defaultHeader = new CountRecord();
        defaultExtra = new ChannelInfo();
    }
    @Override
    public BaseResponse newInit() {
        return new ConchData();
    }
    @Override
    public void readFrom(WupInputStream in) {
        code = in.read(code, 0, false);
        payload = (byte[]) in.read(defaultBytes, 1, false);
        seq = in.read(seq, 2, false);
        taskInfo = (CountRecord) in.read(defaultHeader, 3, false);
        conchExtra = (ChannelInfo) in.read(defaultExtra, 4, false);
    }
    @Override
    public void writeTo(WupOutputStream out) {
        // Only tag 0 is always written. The other fields are skipped when null or 0, so a zero
        // seq is not sent at all.
        out.write(code, 0);
        if (payload != null)
            out.write(payload, 1);
        if (seq != 0)
            out.write(seq, 2);
        if (taskInfo != null)
            out.write(taskInfo, 3);
        if (conchExtra != null)
            out.write(conchExtra, 4);
    }
    /**
     * Declared after the static block that assigns it. Java allows assigning a later-declared
     * static field there.
     */
    static ChannelInfo defaultExtra;
}
