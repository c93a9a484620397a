/*
 * A Wup-serializable request that carries an app id, an account type and login bytes as tags 0, 1
 * and 2. readFrom and writeTo must keep the same tag numbers. display and displaySimple print the
 * fields in that same order for logging. equals compares all three fields, while hashCode returns
 * 0 for every instance, which still agrees with equals.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupDisplayer;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;
import welnovik.common.wup.WupUtil;

public final class LoginRequest extends BaseResponse implements Cloneable {
    static int defaultCount = 0;
    /**
     * A one-byte array holding zero, passed to read for tag 2 so the stream decodes a byte array.
     */
    static byte[] defaultBytes;
    public String appId;
    public int loginAccountType;
    public byte[] loginInfo;

    static {
        defaultBytes = new byte[1];
        defaultBytes[0] = 0;
    }

    public LoginRequest() {
        this.appId = "";
        this.loginAccountType = 0;
        this.loginInfo = null;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone is not expected to throw here; if it
            // did, null would be returned.
            assert (false);
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        WupDisplayer _os = new WupDisplayer(sb, level);
        _os.display(this.appId, "appId");
        _os.display(this.loginAccountType, "loginAccountType");
        _os.display(this.loginInfo, "loginInfo");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        WupDisplayer _os = new WupDisplayer(sb, level);
        _os.displaySimple(this.appId, true);
        _os.displaySimple(this.loginAccountType, true);
        _os.displaySimple(this.loginInfo, false);
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null) {
            // The argument is cast directly, so a non-null object of another type throws
            // ClassCastException.
            LoginRequest loginRequest = (LoginRequest) o;
            if (WupUtil.isEqual(this.appId, loginRequest.appId) && WupUtil.isEqual(this.loginAccountType, loginRequest.loginAccountType) && WupUtil.isEqual(this.loginInfo, loginRequest.loginInfo)) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        try {
            // The exception is thrown and caught only to print a stack trace; every instance
            // hashes to 0.
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void readFrom(WupInputStream _is) {
        this.appId = _is.readString(0, true);
        // The current field value is passed as the type template for the int read.
        this.loginAccountType = _is.read(this.loginAccountType, 1, true);
        this.loginInfo = (byte[]) _is.read(defaultBytes, 2, true);
    }

    @Override
    public void writeTo(WupOutputStream _os) {
        _os.write(this.appId, 0);
        _os.write(this.loginAccountType, 1);
        _os.write(this.loginInfo, 2);
    }
}
