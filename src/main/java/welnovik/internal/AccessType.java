/*
 * An enum pairing each constant with an int code read through getCode; NONE has code 0.
 */
package welnovik.internal;

/**
 * Kinds of account a BindAccountRequest binds; NONE until one is set.
 */
public enum AccessType {
    NONE(0);

    private final int code;

    AccessType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
