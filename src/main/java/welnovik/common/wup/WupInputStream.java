/*
 * Decodes the tagged format that WupOutputStream writes, keeping one cursor, pos, into a fixed
 * byte array. Each typed read calls find, which walks forward from pos, skips fields with lower
 * tags, stops at a higher tag or at the end of the current struct, and leaves pos at the value.
 * The read then consumes exactly that value. The cursor never moves back, so a struct's readFrom
 * must read its tags in ascending order. Nested structs, lists and maps are read recursively
 * through the same stream.
 */
package welnovik.common.wup;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static welnovik.common.wup.WupOutputStream.*;

/**
 * Reads what WupOutputStream wrote. Fields are looked up by tag in increasing order; a field that
 * is absent leaves the given default, unless it is required, which throws IllegalStateException.
 */
public class WupInputStream {
    private final byte[] data;
    /**
     * pos only grows; every method that reads moves it past what it consumed.
     */
    private int pos;

    public WupInputStream(byte[] data) {
        // A null array is read as empty, so every optional read returns its default and every
        // required read throws.
        this.data = data == null ? new byte[0] : data;
    }

    private int u8() {
        // Every byte read is bounds-checked here, so truncated input surfaces as
        // IllegalStateException instead of an index error.
        if (pos >= data.length) {
            throw new IllegalStateException("unexpected end of data");
        }
        return data[pos++] & 0xFF;
    }

    private long raw(int bytes) {
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            // Big-endian: the bytes 00 00 01 02 give 258. Up to eight bytes fit in the long.
            value = (value << 8) | u8();
        }
        return value;
    }

    /** Returns {type, tag, head length} of the value at the current position. */
    private int[] peekHead() {
        // Reads the head and then restores pos, so each caller decides whether to consume it by
        // adding head[2].
        int start = pos;
        int b = u8();
        int type = b & 0x0F;
        // Example: head byte 0x22 is type 2 (INT) with tag 2, and 0xF2 followed by 0x14 is type
        // INT with tag 20. b is 0 to 255 here, so the shift brings no sign bits in.
        int tag = b >> 4;
        if (tag == 15) {
            tag = u8();
        }
        int[] head = {type, tag, pos - start};
        pos = start;
        return head;
    }

    /** Moves to the value of tag and returns its type, or -1 when the tag is absent. */
    private int find(int tag, boolean required) {
        while (pos < data.length) {
            int[] head = peekHead();
            // The reader assumes fields appear in ascending tag order, so a higher tag means the
            // wanted one is absent. STRUCT_END stops the search so it cannot run on into the
            // enclosing struct's fields. In neither case is the head consumed.
            if (head[0] == STRUCT_END || head[1] > tag) {
                break;
            }
            // pos now sits at the value. It is returned when the tag matches; otherwise the whole
            // value is skipped so the loop lands on the next head.
            pos += head[2];
            if (head[1] == tag) {
                return head[0];
            }
            skip(head[0]);
        }
        if (required) {
            throw new IllegalStateException("required tag " + tag + " missing");
        }
        return -1;
    }

    private void skip(int type) {
        // Fixed-size types advance by their width. Strings and byte arrays advance by a 4-byte
        // length, lists by one item per element, maps by two items per entry, and structs up to
        // their end marker.
        switch (type) {
            case BYTE: pos += 1; break;
            case SHORT: pos += 2; break;
            case INT: case FLOAT: pos += 4; break;
            case LONG: case DOUBLE: pos += 8; break;
            case STRING: case BYTES: pos += (int) raw(4); break;
            case LIST: skipItems((int) raw(4)); break;
            case MAP: skipItems(2 * (int) raw(4)); break;
            case STRUCT_BEGIN: skipToStructEnd(); break;
            case STRUCT_END: break;
            default: throw new IllegalStateException("bad type " + type);
        }
        // Catches a width or length that runs past the data, since the skips above do not check
        // bounds on their own.
        if (pos > data.length) {
            throw new IllegalStateException("unexpected end of data");
        }
    }

    private void skipItems(int count) {
        // Every item carries its own head, so nested lists and structs inside it are skipped
        // recursively.
        for (int i = 0; i < count; i++) {
            int[] head = peekHead();
            pos += head[2];
            skip(head[0]);
        }
    }

    private void skipToStructEnd() {
        // Consumes the STRUCT_END head as well, leaving pos just after the struct; any fields left
        // unread are dropped.
        while (true) {
            int[] head = peekHead();
            pos += head[2];
            if (head[0] == STRUCT_END) {
                return;
            }
            skip(head[0]);
        }
    }

    private long number(int type) {
        switch (type) {
            // The casts sign-extend, so a BYTE 0xFF reads as -1 and a SHORT FF FE as -2.
            case BYTE: return (byte) raw(1);
            case SHORT: return (short) raw(2);
            case INT: return (int) raw(4);
            case LONG: return raw(8);
            default: throw new IllegalStateException("type " + type + " is not a whole number");
        }
    }

    public boolean read(boolean value, int tag, boolean required) {
        int type = find(tag, required);
        // Any whole-number type is accepted, and nonzero means true, which matches the 1 or 0 byte
        // written for a boolean.
        return type < 0 ? value : number(type) != 0;
    }

    public byte read(byte value, int tag, boolean required) {
        int type = find(tag, required);
        // A wider stored value is narrowed by the cast; for example, an INT of 300 read as a byte
        // gives 44.
        return type < 0 ? value : (byte) number(type);
    }

    public short read(short value, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? value : (short) number(type);
    }

    public int read(int value, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? value : (int) number(type);
    }

    public long read(long value, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? value : number(type);
    }

    public float read(float value, int tag, boolean required) {
        int type = find(tag, required);
        if (type < 0) {
            return value;
        }
        // A FLOAT is decoded from its bits. Any other type goes through read(type), so an INT 3
        // becomes 3.0f, while a string or byte array fails with ClassCastException.
        return type == FLOAT ? Float.intBitsToFloat((int) raw(4)) : ((Number) read(type)).floatValue();
    }

    public double read(double value, int tag, boolean required) {
        int type = find(tag, required);
        if (type < 0) {
            return value;
        }
        return type == DOUBLE ? Double.longBitsToDouble(raw(8)) : ((Number) read(type)).doubleValue();
    }

    public String readString(int tag, boolean required) {
        int type = find(tag, required);
        // An absent tag gives null, not an empty string, because this method has no default to
        // return.
        return type < 0 ? null : (String) read(type);
    }

    /**
     * Reads a value shaped like template: a String, byte[], boxed number, List (elements like its
     * first element), Map (entries like its first entry) or struct (a fresh newInit() filled).
     * Returns null when the tag is absent and not required.
     */
    public Object read(Object template, int tag, boolean required) {
        int type = find(tag, required);
        if (type < 0) {
            return null;
        }
        if (template instanceof BaseResponse) {
            // The struct reads its own fields; its finds stop at its end marker. skipToStructEnd
            // then consumes any fields it did not ask for, and the marker itself.
            expect(type, STRUCT_BEGIN);
            BaseResponse struct = ((BaseResponse) template).newInit();
            struct.readFrom(this);
            skipToStructEnd();
            return struct;
        }
        if (template instanceof List) {
            expect(type, LIST);
            List list = (List) template;
            // Only the first element serves as a template. An empty template list makes every
            // element a plain value read through readAny.
            Object element = list.isEmpty() ? null : list.get(0);
            // Each element was written with tag 0, so a required read of tag 0 finds it right at
            // pos.
            int count = (int) raw(4);
            ArrayList result = new ArrayList();
            for (int i = 0; i < count; i++) {
                result.add(element == null ? readAny(0) : read(element, 0, true));
            }
            return result;
        }
        if (template instanceof Map) {
            expect(type, MAP);
            Iterator it = ((Map) template).entrySet().iterator();
            // Keys carry tag 0 and values tag 1, which matches WupOutputStream.write(Map).
            Map.Entry entry = it.hasNext() ? (Map.Entry) it.next() : null;
            int count = (int) raw(4);
            // Entries go into a HashMap, so a repeated key keeps the last value read.
            HashMap result = new HashMap();
            for (int i = 0; i < count; i++) {
                Object key = entry == null ? readAny(0) : read(entry.getKey(), 0, true);
                Object value = entry == null ? readAny(1) : read(entry.getValue(), 1, true);
                result.put(key, value);
            }
            return result;
        }
        // Boxed numbers are converted to the template's box type, so an INT read with a Long
        // template returns a Long.
        Object value = read(type);
        if (template instanceof Boolean) {
            return ((Number) value).longValue() != 0;
        } else if (template instanceof Integer) {
            return ((Number) value).intValue();
        } else if (template instanceof Long) {
            return ((Number) value).longValue();
        } else if (template instanceof Byte) {
            return ((Number) value).byteValue();
        } else if (template instanceof Short) {
            return ((Number) value).shortValue();
        } else if (template instanceof String) {
            // Strings and byte arrays share one layout, so the type is checked here to keep one
            // from being returned as the other.
            expect(type, STRING);
        } else if (template instanceof byte[]) {
            expect(type, BYTES);
        }
        // Any other template, such as a Float or Double, gets the stored box unchanged.
        return value;
    }

    private Object readAny(int tag) {
        // There is no template here, so only plain values can be read; a nested struct, list or
        // map throws.
        return read(find(tag, true));
    }

    /** A plain value of the given type: a boxed number, String or byte[]. */
    private Object read(int type) {
        switch (type) {
            // Narrow types are widened to Integer, and LONG stays a Long.
            case BYTE: case SHORT: case INT: return (int) number(type);
            case LONG: return number(type);
            case FLOAT: return Float.intBitsToFloat((int) raw(4));
            case DOUBLE: return Double.longBitsToDouble(raw(8));
            case STRING: case BYTES: {
                int len = (int) raw(4);
                // len < 0 covers stored lengths of 2^31 and above, which wrap to negative in the
                // int cast.
                if (len < 0 || pos + len > data.length) {
                    throw new IllegalStateException("unexpected end of data");
                }
                byte[] bytes = new byte[len];
                System.arraycopy(data, pos, bytes, 0, len);
                pos += len;
                // Text is decoded as UTF-8, the same charset the writer encodes with.
                return type == STRING ? new String(bytes, StandardCharsets.UTF_8) : bytes;
            }
            default: throw new IllegalStateException("type " + type + " needs a template");
        }
    }

    private static void expect(int type, int wanted) {
        if (type != wanted) {
            throw new IllegalStateException("type " + type + " where " + wanted + " was expected");
        }
    }
}
