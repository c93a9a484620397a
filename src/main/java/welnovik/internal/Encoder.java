/*
 * Returns every non-null value unchanged, so callers can set header fields without null checks.
 */
package welnovik.internal;

/**
 * Prepares a value for a request header field: null becomes "".
 */
public class Encoder {
    public static String encode(String value) {
        return value == null ? "" : value;
    }
}
