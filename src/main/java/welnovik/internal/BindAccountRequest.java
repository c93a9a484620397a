package welnovik.internal;

import welnovik.common.wup.be;
import welnovik.common.wup.bg;
import welnovik.common.wup.bh;
import welnovik.common.wup.bi;
import welnovik.common.wup.bj;

/**
 * Fields use tags 0 and 1. readFrom and writeTo must keep the same tags for each field.
 */
public final class BindAccountRequest extends bi implements Cloneable {

    /**
     * Defaults to the code of AccessType.NONE and an empty account until set or read.
     */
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
        be displayer = new be(builder, level);
        displayer.a(this.bindAccountType, "bindAccountType");
        displayer.a(this.bindAccount, "bindAccount");
    }

    public void displaySimple(StringBuilder builder, int level) {
        be displayer = new be(builder, level);
        displayer.a(this.bindAccountType, true);
        displayer.a(this.bindAccount, false);
    }

    /**
     * Equal only when both the account type and the account string match under bj.a.
     */
    public boolean equals(Object other) {
        if (other != null) {
            BindAccountRequest request = (BindAccountRequest) other;
            return bj.a((int) this.bindAccountType, (int) request.bindAccountType) && bj.a(this.bindAccount, request.bindAccount);
        } else {
            return false;
        }
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Tag 0 is the type and tag 1 the account, matching writeTo.
     */
    public void readFrom(bg input) {
        this.bindAccountType = input.a(this.bindAccountType, 0, true);
        this.bindAccount = input.a(1, true);
    }

    public void writeTo(bh output) {
        output.a(this.bindAccountType, 0);
        output.a(this.bindAccount, 1);
    }
}
