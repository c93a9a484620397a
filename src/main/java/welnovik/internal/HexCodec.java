/*
 * encode writes two upper-case digits per byte, high nibble first; decode reverses it and accepts
 * either case, because Character.digit does.
 */
package welnovik.internal;

/**
 * Bytes to upper-case hex and back.
 */
public class HexCodec {
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0xF after the shift drops the sign bits of a negative byte: (byte) 0xAB
            // gives "A" then "B", not a negative digit.
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return sb.toString();
    }

    /** Returns null for null or text that is not hex of whole bytes. */
    public static byte[] decode(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            // For "7f", hi is 7 and lo is 15, so the byte is (7 << 4) | 15 = 127.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
