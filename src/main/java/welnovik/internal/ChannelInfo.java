package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * Two strings at tags 0 and 1, then ints at tags 2 to 5.
 */
public final class ChannelInfo extends BaseResponse {
    public String name = "";
    public String token = "";
    public int typeC = 0;
    public int typeD = 0;
    public int typeE = 0;
    public int typeF = 0;

    public BaseResponse newInit() {
        return new ChannelInfo();
    }

    public void readFrom(WupInputStream jceInputStream) {
        // Whatever readString returns replaces the "" defaults.
        this.name = jceInputStream.readString(0, false);
        this.token = jceInputStream.readString(1, false);
        this.typeC = jceInputStream.read(this.typeC, 2, false);
        this.typeD = jceInputStream.read(this.typeD, 3, false);
        this.typeE = jceInputStream.read(this.typeE, 4, false);
        this.typeF = jceInputStream.read(this.typeF, 5, false);
    }

    public void writeTo(WupOutputStream jceOutputStream) {
        // Strings are skipped only when null, so "" is still written. Ints are skipped when zero.
        if(null != name)
            jceOutputStream.write(this.name, 0);
        if(null != token)
            jceOutputStream.write(this.token, 1);
        if(0 != typeC)
            jceOutputStream.write(this.typeC, 2);
        if(0 != typeD)
            jceOutputStream.write(this.typeD, 3);
        if(0 != typeE)
            jceOutputStream.write(this.typeE, 4);
        if(0 != typeF)
            jceOutputStream.write(this.typeF, 5);
    }
}
