package com.nornefen.app.utils;

import java.util.Arrays;

/**
 * Byte helpers for the BMS frames: hex text, big-endian splits and the Modbus CRC-16.
 */
public class BufferUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex with no separators; null or empty gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * High byte first, so 0x0A0B gives {0x0A, 0x0B}.
     */
    public static byte[] charToByte(char c) {
        return new byte[]{(byte) (c >> 8), (byte) c};
    }

    public static byte[] shortToBytes(short s) {
        return new byte[]{(byte) (s >> 8), (byte) s};
    }

    /**
     * Cuts data into pieces of size bytes, the last one shorter; empty data gives no pieces.
     */
    public static byte[][] splitPacket(byte[] data, int size) {
        byte[][] packets = new byte[(data.length + size - 1) / size][];
        for (int i = 0; i < packets.length; i++) {
            packets[i] = Arrays.copyOfRange(data, i * size, Math.min(data.length, (i + 1) * size));
        }
        return packets;
    }

    /**
     * Returns the bytes followed by their Modbus CRC-16, low byte first.
     */
    public static byte[] createCommandCRC(byte[] data) {
        int crc = crc16(data);
        byte[] frame = Arrays.copyOf(data, data.length + 2);
        frame[data.length] = (byte) crc;
        frame[data.length + 1] = (byte) (crc >> 8);
        return frame;
    }

    /**
     * The file check sent with UPDATE_SEND_END: the file's CRC-16 as above, low byte first.
     */
    public static byte[] getCRCBytes32(byte[] data) {
        int crc = crc16(data);
        return new byte[]{(byte) crc, (byte) (crc >> 8)};
    }

    /**
     * Modbus CRC-16: start 0xFFFF, reflected polynomial 0xA001.
     */
    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }
}
