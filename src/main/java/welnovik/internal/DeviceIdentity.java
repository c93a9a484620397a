package welnovik.internal;

import welnovik.common.wup.WupDisplayer;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;
import welnovik.common.wup.WupUtil;

/**
 * Device identifiers as a Wup struct, with tags 0 to 7 in declaration order. Only pip at tag 0 is
 * read as required.
 */
public final class DeviceIdentity extends welnovik.common.wup.BaseResponse
        implements Cloneable {

    public String pip = "";
    public String ip = "";
    public String channel = "";
    public String imei = "";
    public String imsi = "";
    public String idfa = "";
    public String id = "";
    public String idfv = "";

    public void setPip(String pip)
    {
        this.pip = pip;
    }

    public void setImsi(String imsi)
    {
        this.imsi=imsi;
    }

    /**
     * super.clone is shallow, so the copy shares the same String references.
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

    /**
     * Fields appear in tag order, each labelled with its name.
     */
    public void display(StringBuilder builder, int level)
    {
        WupDisplayer displayer = new WupDisplayer(builder, level);
        displayer.display(this.pip, "pip");
        displayer.display(this.ip, "ip");
        displayer.display(this.channel, "channel");
        displayer.display(this.imei, "imei");
        displayer.display(this.imsi, "imsi");
        displayer.display(this.idfa, "idfa");
        displayer.display(this.id, "id");
        displayer.display(this.idfv, "idfv");
    }

    public void displaySimple(StringBuilder builder, int level)
    {
        WupDisplayer displayer = new WupDisplayer(builder, level);
        displayer.displaySimple(this.pip, true);
        displayer.displaySimple(this.ip, true);
        displayer.displaySimple(this.channel, true);
        displayer.displaySimple(this.imei, true);
        displayer.displaySimple(this.imsi, true);
        displayer.displaySimple(this.idfa, true);
        displayer.displaySimple(this.id, true);
        displayer.displaySimple(this.idfv, false);
    }

    /**
     * other must be a DeviceIdentity, because any other type throws ClassCastException at the
     * cast. All eight fields are compared.
     */
    public boolean equals(Object other)
    {
        boolean bool = false;
        if (other != null)
        {
            DeviceIdentity that = (DeviceIdentity)other;
            if ((WupUtil.equals(this.pip, that.pip)) && (WupUtil.equals(this.ip, that.ip)) && (WupUtil.equals(this.channel, that.channel)) && (WupUtil.equals(this.imei, that.imei)) && (WupUtil.equals(this.imsi, that.imsi)) && (WupUtil.equals(this.idfa, that.idfa)) && (WupUtil.equals(this.id, that.id)) && (WupUtil.equals(this.idfv, that.idfv)))
                bool = true;
        }
        return bool;
    }

    /**
     * Always returns 0 and prints a stack trace on every call, so every instance hashes alike.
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
        // Tag 0 is required. Tags 1 to 7 are optional.
        this.pip = inputStream.readString(0, true);
        this.ip = inputStream.readString(1, false);
        this.channel = inputStream.readString(2, false);
        this.imei = inputStream.readString(3, false);
        this.imsi = inputStream.readString(4, false);
        this.idfa = inputStream.readString(5, false);
        this.id = inputStream.readString(6, false);
        this.idfv = inputStream.readString(7, false);
    }

    public void writeTo(WupOutputStream outputStream)
    {
        // Tag 0 is written unconditionally to match the required read. The other strings are
        // skipped only when null.
        outputStream.write(this.pip, 0);
        if (null != this.ip)
            outputStream.write(this.ip, 1);
        if (null != this.channel)
            outputStream.write(this.channel, 2);
        if (null != this.imei)
            outputStream.write(this.imei, 3);
        if (null != this.imsi)
            outputStream.write(this.imsi, 4);
        if (null != this.idfa)
            outputStream.write(this.idfa, 5);
        if (null != this.id)
            outputStream.write(this.id, 6);
        if (null != this.idfv)
            outputStream.write(this.idfv, 7);
    }
}
