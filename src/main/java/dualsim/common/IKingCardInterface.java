/*
 * Gives the host the current OrderCheckResult and the guid, plus listeners for results that change
 * after registration.
 */
package dualsim.common;

/**
 * What a host asks of the king-card check.
 */
public interface IKingCardInterface {
    String getGuid();

    OrderCheckResult getResult();

    void registerOnChangeListener(OnChangeListener listener);

    void unRegisterOnChangeListener(OnChangeListener listener);

    /**
     * Registered listeners get each new OrderCheckResult as a whole object, not only the fields
     * that changed.
     */
    interface OnChangeListener {
        void onChanged(OrderCheckResult result);
    }
}
