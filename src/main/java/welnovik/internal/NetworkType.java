package welnovik.internal;

/**
 * Network kinds the request header reports: KIND_ONE is Wi-Fi, KIND_TWO every other network.
 */
public enum NetworkType {
    KIND_ONE(1),
    KIND_TWO(2);

    private final int code;

    NetworkType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
