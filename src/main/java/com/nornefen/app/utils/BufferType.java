package com.nornefen.app.utils;

import com.nornefen.app.utils.RegisterAddress.Adders;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * How a register's bytes decode in a reply: STRING (String, the rest of the data), INT (Integer,
 * 4 bytes), BYTES (byte[], the register's length), SHORT (Short, 2) and CHAR (Character, 2).
 */
public enum BufferType {
    STRING, INT, BYTES, SHORT, CHAR;

    /**
     * String fields as {first register, register count}; a value starting inside one is a string.
     */
    private static final short[][] STRING_FIELDS = {
            {Adders.READ_WRITE_SN.code, 6},
            {Adders.READ_WRITE_MANUFACTURE.code, 4},
            {Adders.READ_WRITE_MANUFACTURE_MODEL.code, 12},
            {Adders.READ_WRITE_CUSTOMER_NAME.code, 4},
            {Adders.READ_WRITE_CUSTOMER_MODEL.code, 12},
            {Adders.READ_WRITE_MNF_DATE.code, 4},
            {Adders.READ_WRITE_BT_CODE.code, 12},
    };

    private static final Map<Short, Adders> ADDERS = new HashMap<>();

    static {
        for (Adders adders : Adders.values()) {
            ADDERS.put(adders.code, adders);
        }
    }

    /**
     * True when a frame of at least 4 bytes ends with the Modbus CRC of the bytes before it.
     */
    public static boolean validateByteCRC(byte[] frame) {
        return frame.length >= 4
                && Arrays.equals(BufferUtils.createCommandCRC(Arrays.copyOf(frame, frame.length - 2)), frame);
    }

    /**
     * Decodes a 0x03 or 0x45 reply, 16 fn addr(2) n(1) data(n) crc, into register → value, walking
     * the data from the start address; a value that would run past the data is left out. Other
     * functions give an empty map. A reply holding BMS_PASSWORD updates DevicePassword.
     */
    public static Map<Short, Serializable> getDataParseInfo(byte[] frame) {
        Map<Short, Serializable> map = new HashMap<>();
        if (frame[1] != 0x03 && frame[1] != 0x45) {
            return map;
        }
        ByteBuffer buffer = ByteBuffer.wrap(frame, 0, Math.min(5 + (frame[4] & 0xFF), frame.length - 2));
        short register = buffer.getShort(2);
        buffer.position(5);
        while (buffer.hasRemaining()) {
            BufferType type = typeOf(register);
            int size = type.sizeOf(register, buffer.remaining());
            if (size > buffer.remaining()) {
                break;
            }
            map.put(register, type.read(buffer, size));
            register += size / 2;
        }
        if (map.containsKey(Adders.BMS_PASSWORD.code)) {
            DevicePassword.password = getPassValue(map, Adders.BMS_PASSWORD.code);
        }
        return map;
    }

    /**
     * The password register holds one digit per byte: 01 02 03 04 gives "1234"; missing gives "".
     */
    public static String getPassValue(Map<Short, Serializable> map, short register) {
        Serializable value = map.get(register);
        if (!(value instanceof Integer)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : ByteBuffer.allocate(4).putInt((Integer) value).array()) {
            sb.append(b);
        }
        return sb.toString();
    }

    private static BufferType typeOf(short register) {
        for (short[] field : STRING_FIELDS) {
            if (register >= field[0] && register < field[0] + field[1]) {
                return STRING;
            }
        }
        // The event log: 24 packed times, then 24 event codes, one INT per 2 registers from 1048.
        if (register >= 1048 && register < 1048 + 24 * 4) {
            return INT;
        }
        Adders adders = ADDERS.get(register);
        if (adders == null) {
            return CHAR;
        }
        switch (adders) {
            case RTC_YEAR_MOUTH:
            case RTC_MINUTE_SECOND:
            case BATTERY_COUNT_TYPE:
            case BATTERY_PERC_AND_HEALTH:
            case UPDATE_REQUEST:
            case UPDATE_SEND_END:
                return BYTES;
            case MOS_TEMP:
            case BATTERY_TEMP_0:
            case BATTERY_TEMP_1:
            case BATTERY_TEMP_3:
                return SHORT;
        }
        Class type = adders.getTypeClass();
        if (type == Integer.class || type == Long.class) {
            return INT;
        } else if (type == Float.class) {
            return BYTES;
        } else if (type == Short.class) {
            return SHORT;
        }
        return CHAR;
    }

    private int sizeOf(short register, int remaining) {
        switch (this) {
            case STRING:
                return remaining;
            case INT:
                return 4;
            case BYTES:
                // 4 for Float registers, 3 for UPDATE_REQUEST, 2 for the others.
                return ADDERS.get(register).getLength();
            default:
                return 2;
        }
    }

    private Serializable read(ByteBuffer buffer, int size) {
        switch (this) {
            case INT:
                return buffer.getInt();
            case SHORT:
                return buffer.getShort();
            case CHAR:
                return buffer.getChar();
            default:
                byte[] bytes = new byte[size];
                buffer.get(bytes);
                if (this == BYTES) {
                    return bytes;
                }
                // ASCII with trailing NULs and blanks cut.
                while (size > 0 && (bytes[size - 1] == 0 || bytes[size - 1] == ' ')) {
                    size--;
                }
                return new String(bytes, 0, size, StandardCharsets.US_ASCII);
        }
    }
}
