/*
 * A plain mutable holder with public fields and no checks; any code holding it may change them.
 */
package dualsim.common;

/**
 * King-card result handed to the host. kingcard: 1 king card, -1 not, 0 unknown or error.
 */
public class OrderCheckResult {
    public int kingcard;
    public int product;
    public int operator;
    public String phoneNum;
    public String activationUrl;

    @Override
    public String toString() {
        // Null strings print as the word null, because string concatenation turns them into that
        // text.
        return "OrderCheckResult{kingcard=" + kingcard + ", product=" + product + ", operator=" + operator
                + ", phoneNum=" + phoneNum + ", activationUrl=" + activationUrl + '}';
    }
}
