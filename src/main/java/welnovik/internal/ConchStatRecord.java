package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * Wup struct with tags 0 to 8 in field order. All reads are optional and keep the current value
 * when a tag is absent.
 */
public final class StatRecordB extends BaseResponse{
    public long firstTime = 0L;
    public long lastTime = 0L;
    public int codeC = 0;
    public int valueD = 0;
    public int typeE = 0;
    public int typeF = 0;
    public int typeG = 0;
    public int typeH = 0;
    public int typeI = 0;

    public BaseResponse newInit() {
        return new StatRecordB();
    }

    public void readFrom(WupInputStream jceInputStream) {
        this.firstTime = jceInputStream.read(this.firstTime, 0, false);
        this.lastTime = jceInputStream.read(this.lastTime, 1, false);
        this.codeC = jceInputStream.read(this.codeC, 2, false);
        this.valueD = jceInputStream.read(this.valueD, 3, false);
        this.typeE = jceInputStream.read(this.typeE, 4, false);
        this.typeF = jceInputStream.read(this.typeF, 5, false);
        this.typeG = jceInputStream.read(this.typeG, 6, false);
        this.typeH = jceInputStream.read(this.typeH, 7, false);
        this.typeI = jceInputStream.read(this.typeI, 8, false);
    }

    public void writeTo(WupOutputStream jceOutputStream) {
        // codeC and typeE to typeH are always written. The other fields are omitted when zero.
        // Because a fresh instance starts at 0, omitted fields round-trip as 0.
        if(0 != firstTime)
            jceOutputStream.write(this.firstTime, 0);
        if(0 != lastTime)
            jceOutputStream.write(this.lastTime, 1);
        jceOutputStream.write(this.codeC, 2);
        if(0 != valueD)
            jceOutputStream.write(this.valueD, 3);
        jceOutputStream.write(this.typeE, 4);
        jceOutputStream.write(this.typeF, 5);
        jceOutputStream.write(this.typeG, 6);
        jceOutputStream.write(this.typeH, 7);
        if(0 != typeI)
            jceOutputStream.write(this.typeI, 8);
    }
}
