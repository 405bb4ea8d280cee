/*
 * Checks the frame layer: CRC appending and checking, packet splitting, hex text, and BufferType's
 * decoding of replies into a map keyed by register number. reply builds a framed reply with its
 * CRC, and read makes a function 0x03 reply, asserts its CRC holds, then decodes it;
 * StatusInfoTest reuses read and bytes.
 */
package com.nornefen.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nornefen.app.data.bluetooth.ITemperature;
import com.nornefen.app.data.details.BatteryInfoData;
import com.nornefen.app.utils.RegisterAddress.Adders;

import org.junit.Test;

import java.io.Serializable;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BufferTypeTest {

    /** A write's register code, say, may be the program's first use of RegisterAddress. */
    @Test
    public void addersLoadBeforeRegisterAddress() throws Exception {
        // The loader's parent is null and it reads only the compiled classes, so both classes load
        // uninitialised and apart from the copies this JVM already holds; loading Adders first,
        // RegisterAddress must still have its field set.
        URL classes = RegisterAddress.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader fresh = new URLClassLoader(new URL[]{classes}, null)) {
            Class.forName(Adders.class.getName(), true, fresh);
            assertNotNull(Class.forName(RegisterAddress.class.getName(), true, fresh).getField("HOME_DEVICE_READ_INFO").get(null));
        }
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits, so 0xFF gives -1 and larger ints wrap; read() can
            // take time >> 8 and the like unmasked.
            b[i] = (byte) values[i];
        }
        return b;
    }

    /**
     * A BMS reply: 16 function addr(2) n(1) data(n), with its CRC.
     */
    static byte[] reply(int function, int register, byte[] data) {
        // Five header bytes: 0x16, the function, the register as two big-endian bytes
        // (ByteBuffer's default order), then the data length.
        ByteBuffer frame = ByteBuffer.allocate(5 + data.length);
        frame.put((byte) 0x16).put((byte) function).putShort((short) register).put((byte) data.length).put(data);
        // The CRC goes after the data, low byte first: six bytes 01 03 00 00 00 0A come back with
        // C5 CD added.
        return BufferUtils.createCommandCRC(frame.array());
    }

    public static Map<Short, Serializable> read(int register, int... data) {
        byte[] frame = reply(0x03, register, bytes(data));
        assertTrue(BufferType.validateByteCRC(frame));
        return BufferType.getDataParseInfo(frame);
    }

    @Test
    public void crcIsAppendedAndChecked() {
        // Published Modbus vectors: "123456789" checks to 0x4B37; 01 03 00 00 00 0A ends C5 CD.
        assertArrayEquals(bytes(0x37, 0x4B), BufferUtils.getCRCBytes32("123456789".getBytes(StandardCharsets.US_ASCII)));
        byte[] frame = BufferUtils.createCommandCRC(bytes(0x01, 0x03, 0x00, 0x00, 0x00, 0x0A));
        assertEquals("01030000000AC5CD", BufferUtils.bytesToHexString(frame));
        assertTrue(BufferType.validateByteCRC(frame));
        // Flipping the lowest bit of any byte, CRC bytes included, must make validation fail.
        for (int i = 0; i < frame.length; i++) {
            byte[] broken = frame.clone();
            broken[i] ^= 0x01;
            assertFalse(BufferType.validateByteCRC(broken));
        }
        // A correct CRC on fewer than 4 bytes is no frame.
        assertFalse(BufferType.validateByteCRC(BufferUtils.createCommandCRC(bytes(0x16))));
    }

    @Test
    public void readRepliesDecodeByKind() {
        Map<Short, Serializable> map = new HashMap<>();
        // A string read in slices: each slice is keyed by its start, NUL padding cut.
        map.putAll(read(560, 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H'));
        // 560 plus 4 registers: the first slice's 8 bytes cover 560 to 563, so the next slice
        // starts at 564.
        map.putAll(read(564, 'I', 'J', 0, 0));
        assertEquals("ABCDEFGH", map.get((short) 560));
        assertEquals("IJ", map.get((short) 564));
        // getSerial joins the slices in order, giving "ABCDEFGHIJ".
        assertEquals("ABCDEFGHIJ", new BatteryInfoData(map).getSerial());

        // INT: pack voltage and a negative current, 2 registers each.
        map = read(Adders.BATTERY_GROUPS_VOLTAGE.code, 0, 0, 0xCB, 0x20, 0xFF, 0xFF, 0xFA, 0x24);
        assertEquals(52000, map.get((short) 0x04));
        assertEquals(-1500, map.get((short) 0x06));
        // An INT is keyed only by its first register, so the second half has no entry.
        assertNull(map.get((short) 0x05));

        // The event log: one INT per 2 registers, times first, then event codes.
        int time = (2 << 26) | (3 << 22) | (15 << 17) | (8 << 12) | (5 << 6) | 9;
        map = read(1048, time >> 24, time >> 16, time >> 8, time, 0, 0, 0, 0, 0, 0, 0, 0);
        // The event at 1096 is bytes 0, 0, 1, 2, which BatteryInfoData shows as eight hex digits:
        // 0x00000102.
        map.putAll(read(1096, 0, 0, 1, 2));
        assertEquals(time, map.get((short) 1048));
        assertEquals(0, map.get((short) 1050));
        BatteryInfoData events = new BatteryInfoData(map);
        assertArrayEquals(new String[]{"2024-03-15 08:05:09"}, events.getTimes());
        assertArrayEquals(new String[]{"0x00000102"}, events.getEvents());

        // BYTES then CHAR: the clock's year/month, then day/hour.
        map = read(Adders.RTC_YEAR_MOUTH.code, 2, 3, 15, 8);
        // 0x15 stays as its two raw bytes, while 0x16 becomes one char with 15 high and 8 low:
        // 0x0F08.
        assertArrayEquals(bytes(2, 3), (byte[]) map.get((short) 0x15));
        assertEquals((char) 0x0F08, map.get((short) 0x16));
        // BYTES of a Float register: 4 bytes.
        map = read(Adders.READ_WRITE_SAMPLE_R_VALUE.code, 0x3F, 0xC0, 0, 0);
        assertArrayEquals(bytes(0x3F, 0xC0, 0, 0), (byte[]) map.get((short) 526));

        // SHORT: the temperature sensors are signed.
        map = read(Adders.MOS_TEMP.code, 0xFF, 0xF6, 0, 25, 0, 26, 0, 27);
        // 0xFFF6 is read as a signed short, -10, and ITemperature formats it as "-10 ℃".
        assertEquals((short) -10, map.get((short) 0));
        assertEquals("-10 ℃", ITemperature.setup(map).getMos());
        assertEquals((short) 27, map.get((short) 3));
    }

    @Test
    public void valueCutAtEndIsLeftOutAndPasswordIsKept() {
        // BMS_PASSWORD (INT), 0x605 (CHAR), then 0x606 would need 4 bytes where 2 are left.
        Map<Short, Serializable> map = read(Adders.BMS_PASSWORD.code, 1, 2, 3, 4, 0, 7, 0, 8);
        // Bytes 1, 2, 3, 4 join big-endian into 0x01020304 at 0x603.
        assertEquals(0x01020304, map.get((short) 0x603));
        assertEquals((char) 7, map.get((short) 0x605));
        assertFalse(map.containsKey((short) 0x606));
        // getPassValue renders the password's bytes as digits, "1234", and also stores it in the
        // static DevicePassword.password, which JobTest clears before each test; with no entry it
        // gives "".
        assertEquals("1234", BufferType.getPassValue(map, Adders.BMS_PASSWORD.code));
        assertEquals("1234", DevicePassword.password);
        assertEquals("", BufferType.getPassValue(new HashMap<>(), Adders.BMS_PASSWORD.code));
    }

    @Test
    public void uploadRepliesDecode() {
        // Function 0x45 replies: 0x1007 keeps three raw bytes, a flag then a char (0x0080 is 128);
        // 0x1008 decodes to a char; 0x1009 keeps its two bytes.
        byte[] granted = (byte[]) BufferType.getDataParseInfo(reply(0x45, 0x1007, bytes(0, 0, 0x80))).get((short) 0x1007);
        assertEquals(0, granted[0]);
        assertEquals(128, ByteBuffer.wrap(granted).getChar(1));
        assertEquals((char) 0, BufferType.getDataParseInfo(reply(0x45, 0x1008, bytes(0, 0))).get((short) 0x1008));
        assertArrayEquals(bytes(1, 0), (byte[]) BufferType.getDataParseInfo(reply(0x45, 0x1009, bytes(1, 0))).get((short) 0x1009));
        // A write's echo holds no values.
        byte[] echo = BufferUtils.createCommandCRC(bytes(0x16, 0x10, 0x02, 0x10, 0x00, 0x01));
        assertTrue(BufferType.getDataParseInfo(echo).isEmpty());
    }

    @Test
    public void splitPacketAndHex() {
        byte[][] pieces = BufferUtils.splitPacket(bytes(1, 2, 3, 4, 5), 2);
        // Chunks of 2 with a shorter last one; an empty input gives no chunks, and null turns into
        // an empty hex string.
        assertArrayEquals(new byte[][]{bytes(1, 2), bytes(3, 4), bytes(5)}, pieces);
        assertEquals(0, BufferUtils.splitPacket(new byte[0], 20).length);
        assertEquals("", BufferUtils.bytesToHexString(null));
        assertEquals("0AFF", BufferUtils.bytesToHexString(bytes(0x0A, 0xFF)));
    }
}
