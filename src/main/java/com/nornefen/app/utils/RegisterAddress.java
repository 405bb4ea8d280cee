/*
 * Builds the byte frames for reading and writing numbered device registers, and holds the register
 * map they address. Adders pairs each register number with a DataType class and derives a byte
 * length from that class. The static arrays are fixed read batches built from those numbers when
 * RegisterAddress initializes, and BatteryReadInfo extends one batch at call time. The read, write
 * and upload builders each put the same header byte, then a command byte, then a big-endian
 * register number, because ByteBuffer orders multi-byte values big-endian by default.
 */
package com.nornefen.app.utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class RegisterAddress {

    /**
     * Character is Java's unsigned 16-bit type and Long is used because int cannot hold an
     * unsigned 32-bit value. Adders reads these; they live in their own interface, so loading
     * Adders first does not load RegisterAddress, whose command arrays touch Adders.
     */
    public interface DataType {
        public final static Class<Short> DATA_TYPE_INT16 = Short.class;
        public final static Class<Character> DATA_TYPE_U_INT16 = Character.class;
        public final static Class<Integer> DATA_TYPE_INT32 = Integer.class;
        public final static Class<Long> DATA_TYPE_U_INT32 = Long.class;
        public final static Class<Float> DATA_TYPE_FLOAT = Float.class;
        public final static Class<String> DATA_TYPE_STRING = String.class;
    }

    /**
     * Each read names a start register and a count, so one entry can span several Adders entries:
     * the MOS_TEMP read of 4 takes registers 0 to 3, and the AFE_STATUS read of 6 takes 0x0C to
     * 0x11. The five reads of 6 and the final read of 2 from MIN_BATTERY_ADDRESS start at 0x20,
     * 0x26, 0x2C, 0x32, 0x38 and 0x3E, covering 0x20 to 0x3F, which is MAC_BATTERY_ADDRESS. Each
     * buffer is built once at class load, and the same instance is handed out on every access.
     */
    public final static ByteBuffer[] HOME_DEVICE_READ_INFO = new ByteBuffer[]{
            RegisterAddress.getCommand(Adders.RTC_YEAR_MOUTH.code,(short)0x02),
            RegisterAddress.getCommand(Adders.RTC_DAY_HOUR.code,(short)0x02),
            RegisterAddress.getCommand(Adders.RTC_MINUTE_SECOND.code,(short)0x02),

            RegisterAddress.getCommand(Adders.MOS_TEMP.code,(short)0x04),
            RegisterAddress.getCommand(Adders.BATTERY_GROUPS_VOLTAGE.code,(short)0x04),
            RegisterAddress.getCommand(Adders.DEVICE_VERSION.code,(short)0x02),
            RegisterAddress.getCommand(Adders.BATTERY_COUNT_TYPE.code,(short)0x04),
            RegisterAddress.getCommand(Adders.BMS_PASSWORD.code,(short)0x04),

            RegisterAddress.getCommand(Adders.AFE_STATUS.code,(short)0x06),
            RegisterAddress.getCommand(Adders.READ_WRITE_FCC.code,(short)0x02),
            RegisterAddress.getCommand(Adders.BATTERY_REMAINING_CAPACITY.code,(short)0x02),
            RegisterAddress.getCommand(Adders.MIN_BATTERY_ADDRESS.code,(short)0x06),

            RegisterAddress.getCommand((short) (Adders.MIN_BATTERY_ADDRESS.code + 6),(short)0x06),
            RegisterAddress.getCommand((short) (Adders.MIN_BATTERY_ADDRESS.code + 12),(short)0x06),
            RegisterAddress.getCommand((short) (Adders.MIN_BATTERY_ADDRESS.code + 18),(short)0x06),
            RegisterAddress.getCommand((short) (Adders.MIN_BATTERY_ADDRESS.code + 24),(short)0x06),

            RegisterAddress.getCommand((short) (Adders.MIN_BATTERY_ADDRESS.code + 30),(short)0x02),
            RegisterAddress.getCommand(Adders.FOR_COUNT.code,(short)0x01),
    };

    /**
     * Text registers are read in pieces that end where the next field starts. READ_WRITE_SN at 560
     * is read as 4 then 2 registers, ending at 565 just below READ_WRITE_MANUFACTURE at 566. The
     * two model fields are each read as three runs of 4, from 570 and from 586. READ_WRITE_BT_CODE
     * at 1032 is read as 4, 4, 3 and 1, giving 12 registers up to 1043. The array holds 25
     * commands.
     */
    public final static ByteBuffer[] BATTERY_READ_INFO = new ByteBuffer[]{
            RegisterAddress.getCommand(Adders.READ_WRITE_DESIGN_FOR_COUNT.code,(short)0x01),
            RegisterAddress.getCommand(Adders.READ_WRITE_MAC_NOT_CHARGE_TIME.code,(short)0x01),
            RegisterAddress.getCommand(Adders.READ_WRITE_BEFORE_NOT_CHARGE_TIME.code,(short)0x01),
            RegisterAddress.getCommand(Adders.READ_WRITE_FOR_COUNT.code,(short)0x01),
            RegisterAddress.getCommand(Adders.READ_WRITE_FCC.code,(short)0x02),
            RegisterAddress.getCommand(Adders.BATTERY_REMAINING_CAPACITY.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_DC.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_FULL_VOLTAGE.code,(short)0x01),
            RegisterAddress.getCommand(Adders.READ_WRITE_VL0V_VOLTAGE.code,(short)0x01),
            RegisterAddress.getCommand(Adders.READ_WRITE_VOB_VOLTAGE.code,(short)0x01),

            RegisterAddress.getCommand(Adders.READ_WRITE_SN.code,(short)0x04),
            RegisterAddress.getCommand((short) (Adders.READ_WRITE_SN.code + 4),(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_MANUFACTURE.code,(short)0x04),
            RegisterAddress.getCommand(Adders.READ_WRITE_MANUFACTURE_MODEL.code,(short)0x04),

            RegisterAddress.getCommand((short) (Adders.READ_WRITE_MANUFACTURE_MODEL.code + 4),(short)0x04),
            RegisterAddress.getCommand((short) (Adders.READ_WRITE_MANUFACTURE_MODEL.code + 8),(short)0x04),
            RegisterAddress.getCommand(Adders.READ_WRITE_CUSTOMER_NAME.code,(short)0x04),
            RegisterAddress.getCommand(Adders.READ_WRITE_CUSTOMER_MODEL.code,(short)0x04),

            RegisterAddress.getCommand((short) (Adders.READ_WRITE_CUSTOMER_MODEL.code + 4),(short)0x04),
            RegisterAddress.getCommand((short) (Adders.READ_WRITE_CUSTOMER_MODEL.code + 8),(short)0x04),
            RegisterAddress.getCommand(Adders.READ_WRITE_MNF_DATE.code,(short)0x04),
            RegisterAddress.getCommand(Adders.READ_WRITE_BT_CODE.code,(short)0x04),

            RegisterAddress.getCommand((short) (Adders.READ_WRITE_BT_CODE.code + 4),(short)0x04),
            RegisterAddress.getCommand((short) (Adders.READ_WRITE_BT_CODE.code + 8),(short)0x03),
            RegisterAddress.getCommand((short) (Adders.READ_WRITE_BT_CODE.code + 11),(short)0x01),
    };

    /**
     * A count of 2 gives a 32-bit entry such as READ_WRITE_FCC its full 4 bytes. For a 16-bit
     * entry such as BATTERY_COUNT_TYPE at 0x18, the same count also pulls in the next register,
     * 0x19.
     */
    public final static ByteBuffer[] QUICK_SET_READ_INFO = new ByteBuffer[]{
            RegisterAddress.getCommand(Adders.BATTERY_COUNT_TYPE.code,(short)0x02),
            RegisterAddress.getCommand(Adders.DESIGN_CAPACITY.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_FCC.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_BATTERY_COUNT.code,(short)0x02),
    };


    /**
     * Each 2-register read also returns the register after the named one: the
     * READ_WRITE_OV_VOLTAGE read at 528 includes 529, which is READ_WRITE_OVR_VOLTAGE, the next
     * entry here.
     */
    public final static ByteBuffer[] VOLTAGE_READ_INFO = new ByteBuffer[]{
            RegisterAddress.getCommand(Adders.READ_WRITE_OV_VOLTAGE.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_OVR_VOLTAGE.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_UV.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_UVR.code,(short)0x02),
    };

    /**
     * These eight thresholds sit at 546 to 553 and are typed signed DATA_TYPE_INT16, unlike the
     * unsigned 16-bit entries in the other batches.
     */
    public final static ByteBuffer[] TEMP_READ_INFO = new ByteBuffer[]{
            RegisterAddress.getCommand(Adders.READ_WRITE_OTC.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_OTC_R.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_UTC.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_UTC_R.code,(short)0x02),

            RegisterAddress.getCommand(Adders.READ_WRITE_OTD.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_OTD_R.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_UTD.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_UTD_R.code,(short)0x02),
    };

    /**
     * READ_WRITE_SAMPLE_R_VALUE at 526 is typed DATA_TYPE_FLOAT, so its length is 4 bytes, which
     * its 2-register read covers.
     */
    public final static ByteBuffer[] CURRENT_READ_INFO = new ByteBuffer[]{
            RegisterAddress.getCommand(Adders.READ_WRITE_OCC.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_OCC_DALEY.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_OCD1.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_OCD1T.code,(short)0x02),

            RegisterAddress.getCommand(Adders.READ_WRITE_OCD2.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_OCD2T.code,(short)0x02),

            RegisterAddress.getCommand(Adders.READ_WRITE_SHORT_CIRCUIT.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_SHORT_CIRCUIT_DALEY.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_SAMPLE_R_VALUE.code,(short)0x02),
    };

    /**
     * READ_WRITE_VOB_VOLTAGE at 532 is read here with a count of 2, while BATTERY_READ_INFO reads
     * it with a count of 1.
     */
    public final static ByteBuffer[] EQUILIBRIUM_READ_INFO = new ByteBuffer[]{
            RegisterAddress.getCommand(Adders.READ_WRITE_VOB_VOLTAGE.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_BALD.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_BELT.code,(short)0x02),
    };

    public final static ByteBuffer[] SYSTEM_READ_INFO = new ByteBuffer[]{
            RegisterAddress.getCommand(Adders.READ_WRITE_RATED_VOLTAGE.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_RATED_CURRENT.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_SLEEP_DELAY.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_SHUT_DOWN_DELAY.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_FULL_DELAY.code,(short)0x02),

            RegisterAddress.getCommand(Adders.READ_WRITE_FULL_VOLTAGE.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_FULL_CURRENT.code,(short)0x02),
            RegisterAddress.getCommand(Adders.READ_WRITE_CURRENT_THRESHOLD.code,(short)0x02),
    };

    public final static ByteBuffer[] CONTROL_WRITE_SN = new ByteBuffer[]{ };

    public final static ByteBuffer[] UPDATE_READ_INFO = new ByteBuffer[]{ };

    /**
     * Reads registers 0x0603 to 0x0606, the same range as the BMS_PASSWORD entry in
     * HOME_DEVICE_READ_INFO, but through a separate buffer instance.
     */
    public final static ByteBuffer[] PASSWORD_READ_INFO = new ByteBuffer[]{
            RegisterAddress.getCommand(Adders.BMS_PASSWORD.code,(short)0x04),
    };


    public static ByteBuffer[] BatteryReadInfo() {
        // The first 25 entries are the same buffer objects as in BATTERY_READ_INFO, because
        // Arrays.asList wraps the array and the ArrayList copies only references; only the
        // returned array is new on each call.
        ArrayList<ByteBuffer> list = new ArrayList<>(Arrays.asList(BATTERY_READ_INFO));
        // 从寄存器 1048 起每次读取 6 个寄存器
        for (int i = 0; i < 24 * 4; i+=6) {
            // i takes 0, 6, ..., 90 while it stays below 96, giving 16 reads that start at 1048
            // through 1138 and cover registers 1048 to 1143, so the result holds 41 commands.
            list.add(RegisterAddress.getCommand(
                    (short) (i + 1048),
                    (short) 6));
        }
        return list.toArray(new ByteBuffer[0]);
    }

    /**
     *
     * @param register 寄存器地址
     * @param readLen  读取寄存器个数
     * @return ByteBuffer
     */
    private static ByteBuffer getCommand(short register, short readLen) {
        // The frame is always 6 bytes: two single bytes, then the register and the count as two
        // big-endian shorts. For MIN_BATTERY_ADDRESS and a count of 6 the bytes are 16 03 00 20 00
        // 06 in hex. The buffer comes back with its position at 6, after the last put.
        ByteBuffer wtBuffer = ByteBuffer.wrap(new byte[6]);
        //包头
        wtBuffer.put((byte) 0x16);
        //指令
        wtBuffer.put((byte) 0x03);
        //寄存器地址
        wtBuffer.putShort(register);
        //读取寄存器个数
        wtBuffer.putShort(readLen);
        return wtBuffer;
    }

    /**
     *
     * @param register 寄存器地址
     * @param data  写入的数据
     * @param count  !!注意单位是寄存器个数   一个寄存器是2个字节
     * @return ByteBuffer
     */
    public static ByteBuffer getWriteCommand(short register, byte[] data, int count) {
        // Sized as 7 fixed bytes (header, command, register, register count, byte count) plus the
        // payload. The register count and the payload length are passed separately and are not
        // compared. For register 528, a 2-byte payload and count 1, the frame is 16 10 02 10 00 01
        // 02 followed by the two data bytes. The byte-count field keeps only the low 8 bits of
        // data.length, so a 300-byte payload records 0x2C.
        ByteBuffer wtBuffer = ByteBuffer.wrap(new byte[7 + data.length]);
        //包头
        wtBuffer.put((byte) 0x16);
        //指令
        wtBuffer.put((byte) 0x10);
        //寄存器地址
        wtBuffer.putShort(register);
        //写入寄存器个数
        wtBuffer.putShort((short) (count));
        //写入字节数
        wtBuffer.put((byte) (data.length));
        //写入的数据 大端模式
        wtBuffer.put(data);
        return wtBuffer;
    }

    /**
     * 上传指令
     * @param register 寄存器地址
     * @param data  写入的数据
     * @return ByteBuffer
     */
    public static ByteBuffer getUploadCommand(short register, byte[] data) {
        // Like a write frame but without the register-count field, so the fixed part is 5 bytes. A
        // 4-byte payload to UPDATE_SEND_DATA at 0x1008 gives 16 45 10 08 04 followed by the four
        // data bytes.
        ByteBuffer wtBuffer = ByteBuffer.wrap(new byte[5 + data.length]);
        //包头
        wtBuffer.put((byte) 0x16);
        //指令
        wtBuffer.put((byte) 0x45);
        //寄存器地址
        wtBuffer.putShort(register);
        //写入字节数
        wtBuffer.put((byte) (data.length));
        //写入的数据 大端模式
        wtBuffer.put(data);
        return wtBuffer;
    }

    public static ByteBuffer[] getWriteCommandArray(byte[] bytes, int count) {
        // count goes straight to BufferUtils.splitPacket, and no header is added, so each returned
        // buffer wraps a raw packet array as it is.
        byte[][] bytePacket = BufferUtils.splitPacket(bytes, count);
        ArrayList<ByteBuffer> list = new ArrayList<>();
        for (byte[] packet : bytePacket) {
            list.add(ByteBuffer.wrap(packet));
        }
        return list.toArray(new ByteBuffer[0]);
    }

    /**
     *  写入数据 超过一定长度拆分为一组
     * @param register  寄存器地址
     * @param bytes    写入的数据
     * @param count    写入寄存器个数
     * @return         ByteBuffer[]
     */
    public static ByteBuffer[] getWriteCommands(Short register, byte[] bytes, int count) {
        // The payload is cut with a packet size of 11 whatever count is. Each packet becomes one
        // write frame declared as 6 registers, and the start register moves up by 6 per frame.
        byte[][] bytePacket = BufferUtils.splitPacket(bytes, 11);
        ArrayList<ByteBuffer> list = new ArrayList<>();
        // An empty split returns a zero-length array; the guard is needed because the loop below
        // reads bytePacket[0] before any check.
        if (bytePacket.length > 0) {
            int index = 0;
            Short reg = register;
            while (true) {
                // Rewrapping the backing array gives a buffer at position 0 that covers the whole
                // frame, whereas the buffer getWriteCommand returns has its position at the end.
                list.add(
                        ByteBuffer.wrap(RegisterAddress.getWriteCommand(reg, bytePacket[index], 6).array())
                );
                index++;
                reg = (short) (reg + 6);
                // Checked only after a frame is added, so any non-empty split yields at least one
                // frame, even with count 0. With register 560, count 12 and three packets, frames
                // go to 560 and 566, and the third packet is never used. With count 18 and two
                // packets, the same two frames are built and the loop ends on the packet check
                // instead.
                if (reg >= register + count ) {
                    break;
                }
                if (index >= bytePacket.length) {
                    break;
                }
            }
        }
        return list.toArray(new ByteBuffer[0]);
    }

    /**
     * Each constant is a register number plus the DataType class of its value, and the constructor
     * derives how many bytes that value takes. The read batches above use code directly.
     */
    public enum Adders implements DataType {
        //home
        MOS_TEMP((short) 0,DATA_TYPE_U_INT16),
        BATTERY_TEMP_0((short) 1,DATA_TYPE_U_INT16),
        BATTERY_TEMP_1((short) 2,DATA_TYPE_U_INT16),
        BATTERY_TEMP_3((short) 3,DATA_TYPE_U_INT16),

        BATTERY_GROUPS_VOLTAGE((short) 0x0004,DATA_TYPE_U_INT32),
        BATTERY_GROUPS_CURRENT((short) 0x0006,DATA_TYPE_INT32),
        BATTERY_REMAINING_CAPACITY((short) 0x0008,DATA_TYPE_U_INT32),
        BALANCED_STATUS((short) 0x000A,DATA_TYPE_U_INT32),
        AFE_STATUS((short) 0x000C,DATA_TYPE_U_INT32),
        WARN_STATUS((short) 0x000E,DATA_TYPE_U_INT16),
        BATTERY_STATUS((short) 0x000F,DATA_TYPE_U_INT16),
        BATTERY_TWO_VOLTAGE((short) 0x0010,DATA_TYPE_U_INT16),
        BATTERY_TWO_CURRENT((short) 0x0011,DATA_TYPE_U_INT16),
        BATTERY_TWO_TEMP((short) 0x0012,DATA_TYPE_U_INT16),
        DEVICE_VERSION((short) 0x0013,DATA_TYPE_U_INT16),
        BATTERY_PERC_AND_HEALTH((short) 0x0014,DATA_TYPE_U_INT16),
        RTC_YEAR_MOUTH((short) 0x0015,DATA_TYPE_U_INT16),
        RTC_DAY_HOUR((short) 0x0016,DATA_TYPE_U_INT16),
        RTC_MINUTE_SECOND((short) 0x0017,DATA_TYPE_U_INT16),
        BATTERY_COUNT_TYPE((short) 0x0018,DATA_TYPE_U_INT16),
        ANALOG_FRONT_CODE((short) 0x0019,DATA_TYPE_U_INT16),
        FOR_COUNT((short) 0x001A,DATA_TYPE_U_INT16),
        FULL_CAPACITY((short) 0x001B,DATA_TYPE_U_INT16),
        DESIGN_CAPACITY((short) 0x001C,DATA_TYPE_U_INT16),
        MAC_NOT_CHARGE_TIME((short) 0x001D,DATA_TYPE_U_INT16),
        BEFORE_NOT_CHARGE_TIME((short) 0x001E,DATA_TYPE_U_INT16),
        FUNCTION_CONFIG((short) 0x001F,DATA_TYPE_U_INT16),
        MIN_BATTERY_ADDRESS((short) 0x0020,DATA_TYPE_U_INT16),// 电池电压初始地址
        MAC_BATTERY_ADDRESS((short) 0x003F,DATA_TYPE_U_INT16),// 电池电压结束地址


        //设置
        READ_WRITE_BATTERY_COUNT((short) 512,DATA_TYPE_U_INT16),
        READ_WRITE_BATTERY_TYPE((short) 513,DATA_TYPE_U_INT16),
        READ_WRITE_AFE_CODE((short) 514,DATA_TYPE_U_INT16),
        READ_WRITE_CUSTOMER_CODE((short) 515,DATA_TYPE_U_INT16),
        READ_WRITE_DEVICE_VERSION((short) 516,DATA_TYPE_U_INT16),
        READ_WRITE_FUNCTION_CONFIG((short) 517,DATA_TYPE_U_INT16),

        //系统
        READ_WRITE_SLEEP_DELAY((short) 518,DATA_TYPE_U_INT16),
        READ_WRITE_SHUT_DOWN_DELAY((short) 519,DATA_TYPE_U_INT16),
        READ_WRITE_RATED_VOLTAGE((short) 520,DATA_TYPE_U_INT16),
        READ_WRITE_RATED_CURRENT((short) 521,DATA_TYPE_U_INT16),
        READ_WRITE_FULL_VOLTAGE((short) 522,DATA_TYPE_U_INT16),
        READ_WRITE_FULL_CURRENT((short) 523,DATA_TYPE_U_INT16),
        READ_WRITE_FULL_DELAY((short) 524,DATA_TYPE_U_INT16),
        READ_WRITE_CURRENT_THRESHOLD((short) 525,DATA_TYPE_U_INT16),
        READ_WRITE_SAMPLE_R_VALUE((short) 526,DATA_TYPE_FLOAT),

        //报警
        //电压
        READ_WRITE_OV_VOLTAGE((short) 528,DATA_TYPE_U_INT16),
        READ_WRITE_OVR_VOLTAGE((short) 529,DATA_TYPE_U_INT16),
        READ_WRITE_OVT_VOLTAGE((short) 530,DATA_TYPE_U_INT16),
        READ_WRITE_VL0V_VOLTAGE((short) 531,DATA_TYPE_U_INT16),
        READ_WRITE_VOB_VOLTAGE((short) 532,DATA_TYPE_U_INT16),
        READ_WRITE_BALD((short) 533,DATA_TYPE_U_INT16),
        READ_WRITE_BELT((short) 534,DATA_TYPE_U_INT16),
        READ_WRITE_UV((short) 535,DATA_TYPE_U_INT16),
        READ_WRITE_UVR((short) 536,DATA_TYPE_U_INT16),
        READ_WRITE_UVT((short) 537,DATA_TYPE_U_INT16),

        READ_WRITE_OCD1((short) 538,DATA_TYPE_U_INT16),
        READ_WRITE_OCD1T((short) 539,DATA_TYPE_U_INT16),
        READ_WRITE_OCD2((short) 540,DATA_TYPE_U_INT16),
        READ_WRITE_OCD2T((short) 541,DATA_TYPE_U_INT16),
        READ_WRITE_SHORT_CIRCUIT((short) 542,DATA_TYPE_U_INT16),
        READ_WRITE_SHORT_CIRCUIT_DALEY((short) 543,DATA_TYPE_U_INT16),
        READ_WRITE_OCC((short) 544,DATA_TYPE_U_INT16),
        READ_WRITE_OCC_DALEY((short) 545,DATA_TYPE_U_INT16),
        READ_WRITE_OTC((short) 546,DATA_TYPE_INT16),
        READ_WRITE_OTC_R((short) 547,DATA_TYPE_INT16),
        READ_WRITE_UTC((short) 548,DATA_TYPE_INT16),
        READ_WRITE_UTC_R((short) 549,DATA_TYPE_INT16),
        READ_WRITE_OTD((short) 550,DATA_TYPE_INT16),
        READ_WRITE_OTD_R((short) 551,DATA_TYPE_INT16),
        READ_WRITE_UTD((short) 552,DATA_TYPE_INT16),
        READ_WRITE_UTD_R((short) 553,DATA_TYPE_INT16),

        //其他
        READ_WRITE_SN((short) 560,DATA_TYPE_STRING),
        READ_WRITE_MANUFACTURE((short) 566,DATA_TYPE_STRING),
        READ_WRITE_MANUFACTURE_MODEL((short) 570,DATA_TYPE_STRING),
        READ_WRITE_CUSTOMER_NAME((short) 582,DATA_TYPE_STRING),
        READ_WRITE_CUSTOMER_MODEL((short) 586,DATA_TYPE_STRING),
        READ_WRITE_MNF_DATE((short)598,DATA_TYPE_STRING),

        //下分配
        READ_WRITE_DESIGN_FOR_COUNT((short) 1024,DATA_TYPE_U_INT16),
        READ_WRITE_FOR_COUNT((short) 1025,DATA_TYPE_U_INT16),
        /**
         * Written in hex: 0x0402 is 1026, right after READ_WRITE_FOR_COUNT at 1025. READ_WRITE_DC
         * at 0x0404 is 1028 because FCC is 32-bit and takes two registers. The next two entries
         * follow at 1030 and 1031, just below READ_WRITE_BT_CODE at 1032.
         */
        READ_WRITE_FCC((short) 0x0402,DATA_TYPE_U_INT32),
        READ_WRITE_DC((short) 0x0404,DATA_TYPE_U_INT32),
        READ_WRITE_MAC_NOT_CHARGE_TIME((short) 0x0406,DATA_TYPE_U_INT16),
        READ_WRITE_BEFORE_NOT_CHARGE_TIME((short) 0x0407,DATA_TYPE_U_INT16),
        READ_WRITE_BT_CODE((short)1032,DATA_TYPE_STRING),

        READ_WRITE_FAST_TIME((short) 0x0428,DATA_TYPE_U_INT16),
        READ_WRITE_FAST_EVENT((short) 0x0486,DATA_TYPE_U_INT16),
        //cis
        CIS_STATUS((short) 0x0600,DATA_TYPE_U_INT32),//cis状态
        CADC_OFFSET((short) 0x0602,DATA_TYPE_INT32),//CADC_OFFSET
        BMS_PASSWORD((short) 0x0603,DATA_TYPE_U_INT32),//密码
        CADC_CAIN((short) 0x0604,DATA_TYPE_INT32),//CADC CAIN
        TEMP_CAIN((short) 0x0606,DATA_TYPE_INT32),//TEMP CAIN
        VCELL_CAIN((short) 0x0608,DATA_TYPE_U_INT32),//VCELL CAIN

        //升级
        UPDATE_REQUEST((short) 0x1007,DATA_TYPE_INT16),
        UPDATE_SEND_DATA((short) 0x1008,DATA_TYPE_U_INT16),
        UPDATE_SEND_END((short) 0x1009,DATA_TYPE_INT16),

        ZERO_CLEAN((short) 0x0101,DATA_TYPE_U_INT16),
        ;

        /**
         * Package-private and not final, so RegisterAddress reads it as Adders.X.code; getCode
         * returns the same value.
         */
        short code;
        Class typeClass;
        int length;

        Adders(short code, Class typeClass) {
            this.code = code;
            // length starts at 2. It becomes 12 for String and 4 for Integer, Long and Float, and
            // stays 2 for Short and Character. BATTERY_GROUPS_VOLTAGE, typed Long, gets 4;
            // READ_WRITE_SN, typed String, gets 12.
            this.length = 2;
            this.typeClass = typeClass;
            if (this.typeClass.equals(String.class)) {
                this.length = 12;
            } else if (this.typeClass.equals(Integer.class)
                    || this.typeClass.equals(Long.class)
                    || this.typeClass.equals(Float.class)) {
                this.length = 4;
            }

            // Applied after the type rule, so it wins: UPDATE_REQUEST at 0x1007 is typed Short and
            // would get 2, but ends with 3.
            if (this.code == 0x1007) {
                this.length = 3;
            }
        }

        public Class getTypeClass() {
            return typeClass;
        }

        public int getLength() {
            return this.length;
        }

        public short getCode() {
            return code;
        }
    }
}
