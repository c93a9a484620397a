/*
 * Static comparison helpers. Primitives compare by value, byte arrays by content, and other
 * objects through equals, with null equal only to null.
 */
package welnovik.common.wup;

import java.util.Arrays;

/**
 * Field comparison for the structs' equals methods.
 */
public class WupUtil {

    public static boolean equals(int a, int b) {
        return a == b;
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    public static boolean equals(boolean a, boolean b) {
        return a == b;
    }

    public static boolean equals(Object a, Object b) {
        // Other array types fall through to Object.equals, which compares references.
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(int a, int b) {
        return equals(a, b);
    }

    public static boolean isEqual(Object a, Object b) {
        return equals(a, b);
    }
}
