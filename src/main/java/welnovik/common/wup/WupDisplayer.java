/*
 * Formats structs for logs. Each call appends one field and returns this, so calls can be chained.
 * Nested structs are shown flat through their own displaySimple.
 */
package welnovik.common.wup;

/**
 * Appends struct fields to a StringBuilder for logs: display writes "name: value" lines indented by
 * level, displaySimple writes the values alone, separated by "|" when sep is set.
 */
public class WupDisplayer {
    private final StringBuilder sb;
    private final int level;

    public WupDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    /**
     * A byte[] is shown as its length, such as 16 bytes, not its contents. Other values go through
     * String.valueOf, so null prints as null.
     */
    private static String text(Object value) {
        if (value instanceof byte[]) {
            return ((byte[]) value).length + " bytes";
        }
        if (value instanceof BaseResponse) {
            StringBuilder inner = new StringBuilder("{");
            ((BaseResponse) value).displaySimple(inner, 0);
            return inner.append('}').toString();
        }
        return String.valueOf(value);
    }

    public WupDisplayer display(Object value, String name) {
        // Example: at level 2, name id and value 5 append two tabs, then id: 5, then a newline.
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        sb.append(name).append(": ").append(text(value)).append('\n');
        return this;
    }

    public WupDisplayer displaySimple(Object value, boolean sep) {
        sb.append(text(value));
        if (sep) {
            sb.append('|');
        }
        return this;
    }
}
