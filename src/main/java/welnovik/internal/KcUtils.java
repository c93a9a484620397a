/*
 * formatPhoneNumber splits only 11-character strings into groups of 3, 4 and 4 and returns
 * anything else unchanged, null included. isNetworkSuccess counts every code except
 * CardInfo.ERROR_NETWORK as the server having been reached.
 */
package welnovik.internal;

/**
 * Small helpers of the king-card result.
 */
public class KcUtils {
    /** "13812345678" becomes "138 1234 5678". */
    public static String formatPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /** False only when the check could not reach the server. */
    public static boolean isNetworkSuccess(int errorCode) {
        return errorCode != CardInfo.ERROR_NETWORK;
    }
}
