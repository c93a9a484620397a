/*
 * Encodes one conch outcome as a wup struct: its time span, type, flag and result.
 * ConchManager.toRecord fills it from a ConchData, and newInit returns the blank instance a
 * decoder reads into.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * Wup struct with tags 0 to 4 in field order. Every read is optional and keeps the current value
 * when a tag is absent.
 */
public final class ConchFeedback extends BaseResponse {
    public long startTime = 0L;
    public long endTime = 0L;
    public int conchType = 0;
    public int conchFlag = 0;
    public int result = 0;

    public BaseResponse newInit() {
        return new ConchFeedback();
    }

    public void readFrom(WupInputStream jceInputStream) {
        // For example, a stream holding only tag 3 leaves startTime, endTime, conchType and result
        // at 0 on a fresh instance.
        this.startTime = jceInputStream.read(this.startTime, 0, false);
        this.endTime = jceInputStream.read(this.endTime, 1, false);
        this.conchType = jceInputStream.read(this.conchType, 2, false);
        this.conchFlag = jceInputStream.read(this.conchFlag, 3, false);
        this.result = jceInputStream.read(this.result, 4, false);
    }

    public void writeTo(WupOutputStream jceOutputStream) {
        // Zero fields are omitted, except conchFlag at tag 3. A fresh instance starts at 0, so
        // omitted fields read back as 0.
        if(0 != startTime)
            jceOutputStream.write(this.startTime, 0);
        if(0 != endTime)
            jceOutputStream.write(this.endTime, 1);
        if(0 != conchType)
            jceOutputStream.write(this.conchType, 2);
        // Written even when 0, so tag 3 is always present on the wire.
        jceOutputStream.write(this.conchFlag, 3);
        if(0 != result)
            jceOutputStream.write(this.result, 4);
    }


}
