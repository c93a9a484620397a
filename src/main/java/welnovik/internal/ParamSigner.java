package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;

/**
 * Turns structs into the bytes carried inside other structs (command payloads, login info) and
 * back.
 */
public class ParamSigner {

    /**
     * Reads data into template, or into a new struct of its type when fresh is set. Returns null for
     * null, empty or unreadable data.
     */
    public static BaseResponse parse(byte[] data, BaseResponse template, boolean fresh) {
        if (data == null || data.length == 0 || template == null) {
            return null;
        }
        try {
            BaseResponse struct = fresh ? template.newInit() : template;
            struct.readFrom(new WupInputStream(data));
            return struct;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static byte[] serialize(BaseResponse struct) {
        return struct.toByteArray();
    }

    /** The login info a 3515 validation carries: the account, its sign time and its sign. */
    public static byte[] sign(SignParams params) {
        return serialize(params);
    }
}
