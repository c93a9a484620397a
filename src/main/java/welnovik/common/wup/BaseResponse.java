/*
 * Root of the wire structs. Each subclass writes its fields with writeTo and reads them back with
 * readFrom, and newInit supplies fresh instances when nested structs and lists are decoded.
 * toByteArray and decode are the round trip between a struct and bytes.
 */
package welnovik.common.wup;

import java.io.Serializable;

/**
 * Base of every wire struct. A struct writes its fields as tagged values and reads them back by tag;
 * templates handed to WupInputStream.read tell it which types to build.
 */
public abstract class BaseResponse implements Serializable {

    /**
     * A new empty struct of the same type; structs without an override need a public no-argument
     * constructor.
     */
    public BaseResponse newInit() {
        try {
            // Throws IllegalStateException when the class has no no-argument constructor that can
            // be called, for example when it is abstract.
            return getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + getClass().getName(), e);
        }
    }

    public abstract void readFrom(WupInputStream in);

    public abstract void writeTo(WupOutputStream out);

    public void display(StringBuilder sb, int level) {
    }

    public void displaySimple(StringBuilder sb, int level) {
    }

    /**
     * Each call uses a new stream, so the result holds only this struct's fields, with no
     * enclosing head around them.
     */
    public byte[] toByteArray() {
        WupOutputStream out = new WupOutputStream();
        writeTo(out);
        return out.toByteArray();
    }

    /**
     * Returns a fresh struct of the template's type read from data, or null when data is empty or
     * cannot be read.
     */
    public static <T extends BaseResponse> T decode(byte[] data, T template) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            // The template supplies only its type; its own field values are never read.
            T struct = (T) template.newInit();
            struct.readFrom(new WupInputStream(data));
            return struct;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
