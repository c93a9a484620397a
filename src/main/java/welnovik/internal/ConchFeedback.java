package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * Wup struct with tags 0 to 4 in field order. Every read is optional and keeps the current value
 * when a tag is absent.
 */
public final class StatRecordA extends BaseResponse {
    public long startTime = 0L;
    public long endTime = 0L;
    public int flagC = 0;
    public int countD = 0;
    public int levelE = 0;

    public BaseResponse newInit() {
        return new StatRecordA();
    }

    public void readFrom(WupInputStream jceInputStream) {
        this.startTime = jceInputStream.read(this.startTime, 0, false);
        this.endTime = jceInputStream.read(this.endTime, 1, false);
        this.flagC = jceInputStream.read(this.flagC, 2, false);
        this.countD = jceInputStream.read(this.countD, 3, false);
        this.levelE = jceInputStream.read(this.levelE, 4, false);
    }

    public void writeTo(WupOutputStream jceOutputStream) {
        // Zero fields are omitted, except countD at tag 3. A fresh instance starts at 0, so
        // omitted fields read back as 0.
        if(0 != startTime)
            jceOutputStream.write(this.startTime, 0);
        if(0 != endTime)
            jceOutputStream.write(this.endTime, 1);
        if(0 != flagC)
            jceOutputStream.write(this.flagC, 2);
        jceOutputStream.write(this.countD, 3);
        if(0 != levelE)
            jceOutputStream.write(this.levelE, 4);
    }


}
