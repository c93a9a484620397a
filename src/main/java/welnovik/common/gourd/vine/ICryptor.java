/*
 * Declares paired encode/decode and encrypt/decrypt operations on strings and byte arrays. Strings
 * may take an optional key, and there are UTF-8 variants, plus makePassword, which returns bytes
 * derived from data.
 */
package welnovik.common.gourd.vine;

public interface ICryptor {
    String decode(String text);

    byte[] decrypt(byte[] data, byte[] key);

    String decodeUTF8(String text);

    String decode(String text, String key);

    String encode(String text);

    String encode(String text, String key);

    byte[] encrypt(byte[] data, byte[] key);

    String encodeUTF8(String text);

    byte[] makePassword(byte[] data);
}
