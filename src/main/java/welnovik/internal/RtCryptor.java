package welnovik.internal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import tmsdk.common.dual.tcc.TccCryptor;
import welnovik.common.gourd.vine.ICryptor;

/**
 * Plug-ins' cipher: TccCryptor with the SDK's key (or the caller's), text as hex.
 */
public class RtCryptor implements ICryptor {
    private static final byte[] KEY = "kc_rt_cache_key".getBytes(StandardCharsets.UTF_8);

    public byte[] encrypt(byte[] data, byte[] key) {
        return TccCryptor.encrypt(data, key);
    }

    public byte[] decrypt(byte[] data, byte[] key) {
        return TccCryptor.decrypt(data, key);
    }

    public String encode(String text) {
        return encode(text, null);
    }

    public String decode(String text) {
        return decode(text, null);
    }

    public String encodeUTF8(String text) {
        return encode(text);
    }

    public String decodeUTF8(String text) {
        return decode(text);
    }

    public String encode(String text, String key) {
        if (text == null) {
            return null;
        }
        return HexCodec.encode(encrypt(text.getBytes(StandardCharsets.UTF_8), keyOf(key)));
    }

    /** Null when text was not made by encode with the same key. */
    public String decode(String text, String key) {
        byte[] plain = decrypt(HexCodec.decode(text), keyOf(key));
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    public byte[] makePassword(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] keyOf(String key) {
        return key == null ? KEY : key.getBytes(StandardCharsets.UTF_8);
    }
}
