/*
 * Encodes values into a growing byte buffer in the format WupInputStream reads: a head holding
 * type and tag, then the value in big-endian order. Typed overloads cover numbers, text, byte
 * arrays, collections, maps and structs, and write(Object) chooses among them at run time so list
 * and map contents of any supported type can be written. A struct's writeTo calls back into this
 * same stream, so nested structs are written inline between a begin head and an end head.
 */
package welnovik.common.wup;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes tagged values. Each value starts with a head byte: the type in the low four bits and the
 * tag in the high four, or 0xF0 and a second byte for tags of 15 and above.
 */
public class WupOutputStream {
    /**
     * Type codes fit in the head's four low bits and are shared with the reader through its static
     * import.
     */
    static final int BYTE = 0, SHORT = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING = 6,
            MAP = 8, LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11, BYTES = 13;

    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return buf.toByteArray();
    }

    void writeHead(int type, int tag) {
        // Example: INT with tag 3 gives the single byte 0x32, and tag 20 gives 0xF2 followed by
        // 0x14.
        if (tag < 15) {
            buf.write((tag << 4) | type);
        } else {
            buf.write(0xF0 | type);
            buf.write(tag);
        }
    }

    private void raw(long value, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            // Writes the low bytes high-first, and ByteArrayOutputStream.write keeps only the low
            // 8 bits of its int. Example: 258 in 4 bytes gives 00 00 01 02.
            buf.write((int) (value >>> (i * 8)));
        }
    }

    public void write(boolean value, int tag) {
        // A boolean goes out as a BYTE of 1 or 0, so on the wire it cannot be told apart from a
        // byte.
        write((byte) (value ? 1 : 0), tag);
    }

    public void write(byte value, int tag) {
        writeHead(BYTE, tag);
        buf.write(value);
    }

    public void write(short value, int tag) {
        writeHead(SHORT, tag);
        raw(value, 2);
    }

    public void write(int value, int tag) {
        writeHead(INT, tag);
        raw(value, 4);
    }

    public void write(long value, int tag) {
        writeHead(LONG, tag);
        raw(value, 8);
    }

    public void write(float value, int tag) {
        writeHead(FLOAT, tag);
        raw(Float.floatToIntBits(value), 4);
    }

    public void write(double value, int tag) {
        writeHead(DOUBLE, tag);
        raw(Double.doubleToLongBits(value), 8);
    }

    public void write(String value, int tag) {
        // null is written as an empty string, so it reads back as empty text rather than null.
        byte[] data = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        writeHead(STRING, tag);
        raw(data.length, 4);
        buf.write(data, 0, data.length);
    }

    public void write(byte[] value, int tag) {
        byte[] data = value == null ? new byte[0] : value;
        writeHead(BYTES, tag);
        raw(data.length, 4);
        buf.write(data, 0, data.length);
    }

    public void write(Collection value, int tag) {
        writeHead(LIST, tag);
        // The element count comes first, then each element with tag 0. A null collection is
        // written as an empty list.
        raw(value == null ? 0 : value.size(), 4);
        if (value != null) {
            for (Iterator it = value.iterator(); it.hasNext(); ) {
                write(it.next(), 0);
            }
        }
    }

    public void write(Map value, int tag) {
        writeHead(MAP, tag);
        raw(value == null ? 0 : value.size(), 4);
        if (value != null) {
            for (Iterator it = value.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                // Each entry is written as its key under tag 0, then its value under tag 1.
                write(entry.getKey(), 0);
                write(entry.getValue(), 1);
            }
        }
    }

    public void write(BaseResponse value, int tag) {
        writeHead(STRUCT_BEGIN, tag);
        value.writeTo(this);
        // The end marker always uses tag 0, which gives the single byte 0x0B.
        writeHead(STRUCT_END, 0);
    }

    /**
     * Writes a value whose type is known only at run time, such as a list element.
     */
    public void write(Object value, int tag) {
        if (value instanceof Boolean) {
            write(((Boolean) value).booleanValue(), tag);
        } else if (value instanceof Byte) {
            write(((Byte) value).byteValue(), tag);
        } else if (value instanceof Short) {
            write(((Short) value).shortValue(), tag);
        } else if (value instanceof Integer) {
            write(((Integer) value).intValue(), tag);
        } else if (value instanceof Long) {
            write(((Long) value).longValue(), tag);
        } else if (value instanceof Float) {
            write(((Float) value).floatValue(), tag);
        } else if (value instanceof Double) {
            write(((Double) value).doubleValue(), tag);
        } else if (value instanceof String) {
            write((String) value, tag);
        } else if (value instanceof byte[]) {
            write((byte[]) value, tag);
        } else if (value instanceof Collection) {
            write((Collection) value, tag);
        } else if (value instanceof Map) {
            write((Map) value, tag);
        } else if (value instanceof BaseResponse) {
            write((BaseResponse) value, tag);
        } else {
            // Anything else, including null, is rejected instead of being silently skipped.
            throw new IllegalArgumentException("cannot write " + value);
        }
    }
}
