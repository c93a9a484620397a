/*
 * Maps a null string to the empty string and returns any other value unchanged.
 */
package welnovik.internal;

/**
 * Reads a configured value for the JS bridge: null becomes "".
 */
public class CodecUtils {
    public static String decode(String value) {
        return value == null ? "" : value;
    }
}
