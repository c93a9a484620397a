package welnovik.internal;

import welnovik.common.wup.WupDisplayer;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;
import welnovik.common.wup.WupUtil;

/**
 * Phone verification fields as a Wup struct, tags 0 to 4 in declaration order. Only phoneNumber is
 * required.
 */
public final class PhoneVerifyRequest extends welnovik.common.wup.BaseResponse
        implements Cloneable {

    public String phoneNumber = "";
    public String id = "";
    public String imsi = "";
    public String code = "";
    public String reqKey = "";

    public PhoneVerifyRequest()
    {
    }

    /**
     * A shallow copy whose String references are shared with the original.
     */
    public Object clone()
    {
        Object cloned = null;
        try
        {
            cloned = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            assert (false);
        }
        return cloned;
    }

    public void display(StringBuilder builder, int level)
    {
        WupDisplayer displayer = new WupDisplayer(builder, level);
        displayer.display(this.phoneNumber, "phoneNumber");
        displayer.display(this.id, "id");
        displayer.display(this.imsi, "imsi");
        displayer.display(this.code, "code");
        displayer.display(this.reqKey, "reqKey");
    }

    public void displaySimple(StringBuilder builder, int level)
    {
        WupDisplayer displayer = new WupDisplayer(builder, level);
        displayer.displaySimple(this.phoneNumber, true);
        displayer.displaySimple(this.id, true);
        displayer.displaySimple(this.imsi, true);
        displayer.displaySimple(this.code, true);
        displayer.displaySimple(this.reqKey, false);
    }

    /**
     * other must be a PhoneVerifyRequest, because any other type throws ClassCastException. All
     * five fields are compared.
     */
    public boolean equals(Object other)
    {
        boolean bool = false;
        if (other != null)
        {
            PhoneVerifyRequest that = (PhoneVerifyRequest)other;
            if ((WupUtil.equals(this.phoneNumber, that.phoneNumber)) && (WupUtil.equals(this.id, that.id)) && (WupUtil.equals(this.imsi, that.imsi)) && (WupUtil.equals(this.code, that.code)) && (WupUtil.equals(this.reqKey, that.reqKey)))
                bool = true;
        }
        return bool;
    }

    /**
     * Always returns 0 and prints a stack trace on each call.
     */
    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public void readFrom(WupInputStream inputStream)
    {
        // phoneNumber at tag 0 is required. Tags 1 to 4 are optional.
        this.phoneNumber = inputStream.readString(0, true);
        this.id = inputStream.readString(1, false);
        this.imsi = inputStream.readString(2, false);
        this.code = inputStream.readString(3, false);
        this.reqKey = inputStream.readString(4, false);
    }

    public void writeTo(WupOutputStream outputStream)
    {
        // Tag 0 is always written. The others are skipped only when null, so "" is still sent.
        outputStream.write(this.phoneNumber, 0);
        if (null != this.id)
            outputStream.write(this.id, 1);
        if (null != this.imsi)
            outputStream.write(this.imsi, 2);
        if (null != this.code)
            outputStream.write(this.code, 3);
        if (null != this.reqKey)
            outputStream.write(this.reqKey, 4);
    }
}
