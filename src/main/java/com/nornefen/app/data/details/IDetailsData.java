/*
 * Declares the common Serializable type of the details classes and supplies the static decoders
 * their constructors call on a map from register code to decoded value. Each decoder looks up one
 * code or a run of codes and converts according to the runtime type of the entry. An absent code
 * or an unhandled type gives a default (empty text, 0 or "0x").
 */
package com.nornefen.app.data.details;

import com.nornefen.app.utils.BufferUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Map;

public interface IDetailsData extends Serializable {
    /**
     * Walks codes start to start + count inclusive. A String is appended as text and a Character
     * as its numeric code ('A' gives "65"). An Integer is appended only if no String came earlier
     * in the run. The joined text is trimmed.
     */
    static String getString(Map<Short, Serializable> bufferTypes, short start, short count) {
        StringBuilder sb = new StringBuilder();
        boolean hasString = false;
        for (short i = start; i <= (start + count); ++i) {
            if (bufferTypes.containsKey(i)) {
                Serializable ser = bufferTypes.get(i);
                if (ser instanceof String) {
                    hasString = true;
                    sb.append(ser.toString());
                } else if (ser instanceof Character) {
                    sb.append((int)((char) ser));
                } else if (ser instanceof Integer) {
                    if (!hasString) {
                        sb.append(ser);
                    }
                }
            }
        }
        return sb.toString().trim();
    }

    static int getValue(Map<Short, Serializable> bufferTypes, short what) {
        int value = 0;
        Serializable buffer = bufferTypes.get(what);
        if(buffer instanceof byte[]) {
            byte[] bytes = (byte[]) buffer;
            // The first byte is taken signed, so 0xFF gives -1; an empty array gives 0.
            if(bytes.length>0) {
                value = bytes[0];
            }
        }else if(buffer instanceof Integer) {
            // Integer division truncates toward zero: 12345 gives 12 and -1500 gives -1.
            value =  (Integer) buffer/1000;
        }else if(buffer instanceof Character) {
            value = (int) (char) buffer;
        }else if(buffer instanceof Short) {
            return (Short)buffer;
        }
        return value;
    }

    static float getDouble(Map<Short, Serializable> bufferTypes, short what) {
        float value = 0;
        Serializable buffer = bufferTypes.get(what);
        if(buffer instanceof byte[]) {
            byte[] bytes = (byte[]) buffer;
            // Reads the first four bytes big-endian as IEEE 754 bits, so 3F 80 00 00 gives 1.0.
            // The array must hold at least four bytes.
            int bits = ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
            return Float.intBitsToFloat(bits);
        }
        return value;
    }

    static int getInt(Map<Short, Serializable> bufferTypes, short what) {
        int value = 0;
        Serializable buffer = bufferTypes.get(what);
        if(buffer instanceof Integer) {
            value =  (Integer) buffer;
        }
        return value;
    }

    static float getFloat(Map<Short, Serializable> bufferTypes, short what) {
        float value = 0;
        Serializable buffer = bufferTypes.get(what);
        if(buffer instanceof byte[]) {
            byte[] bytes = (byte[]) buffer;
            // ByteBuffer.wrap reads big-endian, and getFloat takes the first four bytes, throwing
            // BufferUnderflowException if fewer are present.
            ByteBuffer bb = ByteBuffer.wrap(bytes);
            value = bb.getFloat();
            // Rounds to one decimal through text, so 3.14159 becomes 3.1. Locale.US keeps the dot
            // separator that parseFloat expects.
            value = Float.parseFloat( String.format(Locale.US, "%.1f", value));
        }
        return value;
    }

    static String getHexString(Map<Short, Serializable> bufferTypes, short what) {
        String value = "0x";
        Serializable buffer = bufferTypes.get(what);
        // An Integer becomes "0x" plus its four big-endian bytes in hex via bytesToHexString; any
        // other entry returns "0x" alone.
        if(buffer instanceof Integer) {
            int i = (Integer) buffer;
            ByteBuffer byteBuffer = ByteBuffer.allocate(4);
            byteBuffer.putInt(i);
            value = value+ BufferUtils.bytesToHexString(byteBuffer.array());
        }
        return value;
    }
}
