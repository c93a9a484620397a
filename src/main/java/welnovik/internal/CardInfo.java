/*
 * Holds one order-check outcome in public fields that CardStateStore saves and restores and
 * toLogString prints. The error constants use 0 for success and negative codes for no SIM, network
 * and server failures.
 */
package welnovik.internal;

/**
 * Result of one king-card (order) check: error code, the king-card flag, product, phone and IMSI.
 */
public class CardInfo {

    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_SIM = -1;
    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_SERVER = -3;

    public int errorCode;
    public int subErrorCode;
    public boolean isKingCard;
    public String phoneNumber;
    public String imsi;
    /**
     * Null when no product is known. CardStateStore stores that as -1, and toLogString prints it
     * as 0.
     */
    public Product product;
    // true when the server answered the check (errorCode 0)
    public boolean valid;

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    /**
     * One line for the host's log printer.
     */
    public String toLogString() {
        return "CardInfo{errorCode=" + errorCode + ", subErrorCode=" + subErrorCode
                + ", isKingCard=" + isKingCard + ", product="
                + (product != null ? product.getProductIdentity() : 0)
                + ", phoneNumber=" + phoneNumber + ", imsi=" + imsi + ", valid=" + valid + "}";
    }

    /**
     * The king-card product the number is on.
     */
    public static class Product {
        /**
         * A negative id does not survive CardStateStore, which reads any negative stored value
         * back as no product.
         */
        public int id;

        public Product(int id) {
            this.id = id;
        }

        public int getProductIdentity() {
            return id;
        }
    }
}
