/*
 * Decides whether an ident passes: special or local bind types, or a null list, always pass;
 * otherwise only idents found in the list do.
 */
package welnovik.internal;

import java.io.Serializable;
import java.util.List;

public class VipIdentFilter implements Serializable {

	public boolean isVipIdent(int bind, long ident) {
		if (!NetworkHelper.isSpecialType(bind) && !NetworkHelper.isLocalType(bind) && mVipIdents != null) {
			return mVipIdents.contains(Long.valueOf(ident));
		} else {
			return true;
		}
	}

	@Override
	public String toString() {
		return "mVipIdents|" + mVipIdents;
	}

	private List mVipIdents;
}
