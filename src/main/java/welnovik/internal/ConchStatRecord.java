/*
 * A statistics record that ConchManager.reportConch fills and sends as a one-item list. It maps a
 * request's times, result, action and the code slot chosen by errorType onto tags 0 to 8. newInit
 * gives the zeroed instance a decoder fills.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * Wup struct with tags 0 to 8 in field order. All reads are optional and keep the current value
 * when a tag is absent.
 */
public final class ConchStatRecord extends BaseResponse{
    /**
     * reportConch stores the request timestamp here and the conch timestamp in lastTime.
     */
    public long firstTime = 0L;
    public long lastTime = 0L;
    public int result = 0;
    public int action = 0;
    public int errorType = 0;
    /**
     * errorCode, retCode and otherCode are alternatives. reportConch sets exactly one of them by
     * errorType (1, 2, or anything else) and leaves the other two at 0.
     */
    public int errorCode = 0;
    public int retCode = 0;
    public int otherCode = 0;
    /**
     * reportConch leaves typeI at 0, so it is omitted on the wire there.
     */
    public int typeI = 0;

    public BaseResponse newInit() {
        return new ConchStatRecord();
    }

    public void readFrom(WupInputStream jceInputStream) {
        this.firstTime = jceInputStream.read(this.firstTime, 0, false);
        this.lastTime = jceInputStream.read(this.lastTime, 1, false);
        this.result = jceInputStream.read(this.result, 2, false);
        this.action = jceInputStream.read(this.action, 3, false);
        this.errorType = jceInputStream.read(this.errorType, 4, false);
        this.errorCode = jceInputStream.read(this.errorCode, 5, false);
        this.retCode = jceInputStream.read(this.retCode, 6, false);
        this.otherCode = jceInputStream.read(this.otherCode, 7, false);
        this.typeI = jceInputStream.read(this.typeI, 8, false);
    }

    public void writeTo(WupOutputStream jceOutputStream) {
        // result and errorType to otherCode are always written. The other fields are omitted when zero.
        // Because a fresh instance starts at 0, omitted fields round-trip as 0.
        if(0 != firstTime)
            jceOutputStream.write(this.firstTime, 0);
        if(0 != lastTime)
            jceOutputStream.write(this.lastTime, 1);
        jceOutputStream.write(this.result, 2);
        if(0 != action)
            jceOutputStream.write(this.action, 3);
        jceOutputStream.write(this.errorType, 4);
        // For example, errorType 1 with code 4 writes tags 5, 6 and 7 as 4, 0 and 0.
        jceOutputStream.write(this.errorCode, 5);
        jceOutputStream.write(this.retCode, 6);
        jceOutputStream.write(this.otherCode, 7);
        if(0 != typeI)
            jceOutputStream.write(this.typeI, 8);
    }
}
