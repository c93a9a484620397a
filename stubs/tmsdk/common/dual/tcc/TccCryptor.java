package tmsdk.common.dual.tcc;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the outside native cipher library the SDK links against, which can't be had here.
 * It is a real symmetric cipher from the JDK: AES-128/CBC with the key taken from SHA-256 of the
 * key bytes and a random IV put in front of the output, so decrypt(encrypt(x, k), k) == x.
 */
public class TccCryptor {
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** Returns IV + cipher text, or null when data or key is null. */
    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            byte[] out = new byte[16 + body.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns the plain text, or null when data is not something encrypt made with this key. */
    public static byte[] decrypt(byte[] data, byte[] key) {
        if (data == null || key == null || data.length < 32) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            System.arraycopy(data, 0, iv, 0, 16);
            return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            return null;
        }
    }
}
