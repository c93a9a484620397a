package welnovik.internal;

/**
 * A phone number as the page may show it: the middle four digits of an 11-digit number masked.
 */
public class PhoneNumberFormat {
    public static String format(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
