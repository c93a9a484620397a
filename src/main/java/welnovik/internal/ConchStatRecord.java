package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * One command result report (cmd 21). Tags follow field order.
 */
public final class ConchStatRecord extends BaseResponse {

    public long firstTime = 0L;
    public long lastTime = 0L;
    public int result = 0;
    public int action = 0;
    public int errorType = 0;
    public int errorCode = 0;
    public int retCode = 0;
    public int otherCode = 0;

    public BaseResponse newInit() {
        return new ConchStatRecord();
    }

    public void readFrom(WupInputStream in) {
        this.firstTime = in.read(this.firstTime, 0, false);
        this.lastTime = in.read(this.lastTime, 1, false);
        this.result = in.read(this.result, 2, false);
        this.action = in.read(this.action, 3, false);
        this.errorType = in.read(this.errorType, 4, false);
        this.errorCode = in.read(this.errorCode, 5, false);
        this.retCode = in.read(this.retCode, 6, false);
        this.otherCode = in.read(this.otherCode, 7, false);
    }

    public void writeTo(WupOutputStream out) {
        out.write(this.firstTime, 0);
        out.write(this.lastTime, 1);
        out.write(this.result, 2);
        out.write(this.action, 3);
        out.write(this.errorType, 4);
        out.write(this.errorCode, 5);
        out.write(this.retCode, 6);
        out.write(this.otherCode, 7);
    }
}
