/*
 * hash turns text into UTF-8 bytes, and md5 digests them and hex-encodes the 16-byte result. Null
 * text hashes the same as the empty string.
 */
package welnovik.internal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of a text as hex; used to key cached values by phone number without storing the number.
 */
public class StringHash {
    public static String hash(String text) {
        return md5(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            return HexCodec.encode(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            // Any failure, such as no MD5 provider, yields null rather than an exception.
            return null;
        }
    }
}
