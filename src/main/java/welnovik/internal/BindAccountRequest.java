/*
 * Wup-serialisable record of one account binding: an account type code, which starts as
 * AccessType.NONE's code, and an account string that starts empty. readFrom and writeTo use tag 0
 * for the type and tag 1 for the account, and both are read as required. The two methods must
 * therefore keep these tags in step with the peer's format. display and displaySimple render the
 * same two fields, in the same order.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupDisplayer;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;
import welnovik.common.wup.WupUtil;

public final class BindAccountRequest extends BaseResponse implements Cloneable {

    public int bindAccountType = AccessType.NONE.getCode();
    public String bindAccount = "";
    static int counter = 0;

    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }

        return copy;
    }

    public void display(StringBuilder builder, int level) {
        WupDisplayer displayer = new WupDisplayer(builder, level);
        displayer.display(this.bindAccountType, "bindAccountType");
        displayer.display(this.bindAccount, "bindAccount");
    }

    public void displaySimple(StringBuilder builder, int level) {
        WupDisplayer displayer = new WupDisplayer(builder, level);
        // displaySimple gets true for the first field and false for the last.
        displayer.displaySimple(this.bindAccountType, true);
        displayer.displaySimple(this.bindAccount, false);
    }

    /**
     * Equal only when both the account type and the account string match under WupUtil.equals.
     */
    public boolean equals(Object other) {
        if (other != null) {
            BindAccountRequest request = (BindAccountRequest) other;
            return WupUtil.equals(this.bindAccountType, request.bindAccountType) && WupUtil.equals(this.bindAccount, request.bindAccount);
        } else {
            return false;
        }
    }

    /**
     * Every instance hashes to 0, after a stack trace is printed.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void readFrom(WupInputStream input) {
        // The current bindAccountType is passed in with tag 0 and the required flag; the value
        // read replaces it.
        this.bindAccountType = input.read(this.bindAccountType, 0, true);
        this.bindAccount = input.readString(1, true);
    }

    public void writeTo(WupOutputStream output) {
        output.write(this.bindAccountType, 0);
        output.write(this.bindAccount, 1);
    }
}
