package welnovik.internal;

import welnovik.common.wup.WupDisplayer;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;
import welnovik.common.wup.WupUtil;

/**
 * Wup struct: ret at tag 0 is required, then data, keyData and timeStamp at tags 1 to 3.
 */
public final class ResponseData extends welnovik.common.wup.BaseResponse
        implements Cloneable {
    public int ret = 0;
    public String data = "";
    public String keyData = "";
    public long timeStamp = 0L;

    /**
     * A shallow copy. The Strings are shared.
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
        displayer.display(this.ret, "ret");
        displayer.display(this.data, "data");
        displayer.display(this.keyData, "keyData");
        displayer.display(this.timeStamp, "timeStamp");
    }

    public void displaySimple(StringBuilder builder, int level)
    {
        WupDisplayer displayer = new WupDisplayer(builder, level);
        displayer.displaySimple(this.ret, true);
        displayer.displaySimple(this.data, true);
        displayer.displaySimple(this.keyData, true);
        displayer.displaySimple(this.timeStamp, false);
    }

    /**
     * other must be a ResponseData, because any other type throws ClassCastException. All four
     * fields are compared.
     */
    public boolean equals(Object other)
    {
        boolean bool = false;
        if (other != null)
        {
            ResponseData that = (ResponseData)other;
            if ((WupUtil.equals(this.ret, that.ret)) && (WupUtil.equals(this.data, that.data)) && (WupUtil.equals(this.keyData, that.keyData)) && (WupUtil.equals(this.timeStamp, that.timeStamp)))
                bool = true;
        }
        return bool;
    }

    /**
     * Always returns 0. Unlike the other classes, it prints nothing.
     */
    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception e)
        {
        }
        return 0;
    }

    public void readFrom(WupInputStream inputStream)
    {
        // ret at tag 0 is required. The remaining tags are optional and keep their current value
        // when absent.
        this.ret = inputStream.read(this.ret, 0, true);
        this.data = inputStream.readString(1, false);
        this.keyData = inputStream.readString(2, false);
        this.timeStamp = inputStream.read(this.timeStamp, 3, false);
    }

    public void writeTo(WupOutputStream outputStream)
    {
        // ret and timeStamp are always written, even when zero. data and keyData are skipped only
        // when null.
        outputStream.write(this.ret, 0);
        if (null != this.data)
            outputStream.write(this.data, 1);
        if (null != this.keyData)
            outputStream.write(this.keyData, 2);
        outputStream.write(this.timeStamp, 3);
    }
}
