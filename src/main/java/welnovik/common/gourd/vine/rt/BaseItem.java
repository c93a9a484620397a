package welnovik.common.gourd.vine.rt;

import welnovik.common.gourd.ActionI;

/**
 * Keeps the item name, which has no accessor here, plus a replaceable ActionI.
 */
public class BaseItem {

	private String name;

	private ActionI actionI;

	public BaseItem(String itemName, ActionI actionI) {
		this.name = itemName;
		this.actionI = actionI;
	}

	public ActionI getActionI() {
		return actionI;
	}

	public void setActionI(ActionI actionI) {
		this.actionI = actionI;
	}
}
