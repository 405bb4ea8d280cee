/*
 * Describes a device's name, status, hardware and battery versions, battery count and clock time,
 * decoded from a register map keyed by short address codes. A fixed Empty instance supplies
 * placeholder values. DeviceImp either takes a name and status directly, or reads the register map
 * in its constructor. In that case packed two-byte register values become "major.minor" version
 * strings, a battery-type index picks a label from a string-array resource, and three clock
 * registers become a formatted timestamp. Setters on DeviceImp let fields be overwritten after
 * construction.
 */
package com.nornefen.app.data.bluetooth;

import android.content.Context;

import com.nornefen.app.R;
import com.nornefen.app.utils.BufferUtils;
import com.nornefen.app.utils.RegisterAddress;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * 设备信息
 */
public interface IDeviceInfo extends Serializable {

    /**
     * Placeholder for when no device data has been read: status 1, zero batteries and "-" for
     * every version and for the time.
     */
    IDeviceInfo Empty = new IDeviceInfo() {
        @Override
        public String getName() {
            return "测试";
        }

        @Override
        public String getDeviceVersion() {
            return "-";
        }

        @Override
        public String getSoftVersion() {
            return "-";
        }

        @Override
        public String getBatteryVersion() {
            return "-";
        }

        @Override
        public String getTime() {
            return "-";
        }
        @Override
        public int getBatteryCount() {
            return 0;
        }

        @Override
        public int getStatus() {
            return 1;
        }
    };

    String getName();

    int getStatus();

    String getDeviceVersion();

    String getSoftVersion();

    String getBatteryVersion();

    String getTime();

    int getBatteryCount();

    class DeviceImp implements  IDeviceInfo {

        private String name;

        private int status;
        /**
         * These defaults stay in place for any field the register-map constructor does not fill;
         * nothing here ever assigns soft_ver, so it always reads "-".
         */
        private String device_ver ="-", soft_ver="-", battery_ver="-";
        private int battery_cont = 0;
        private String time  = "-";


        @Override
        public String getTime() {
            return time;
        }

        public DeviceImp(String name, int status) {
            this.name = name;
            this.status = status;
        }

        /**
         * Status is set to 3 whatever the data holds. A missing or wrongly typed version register
         * gives "-". The battery-type index returned by setupBattery is used directly into the
         * battery_type resource array, so it must lie within that array; with no battery register
         * it is 0.
         */
        public DeviceImp(Context context, Map<Short, Serializable> data, String name) {
            this.name = name;
            this.status = 3;
            this.device_ver  = getString(data.get(RegisterAddress.Adders.DEVICE_VERSION.getCode()));
            int type = setupBattery((byte[]) data.get(RegisterAddress.Adders.BATTERY_COUNT_TYPE.getCode()));
            this.battery_ver = context.getResources().getStringArray(R.array.battery_type)[type];
            this.time = getCheckTime(data);
        }

        /**
         * Builds "year-month-day hour:minute:second" only when all three clock registers are
         * present with the expected types (byte array, Character, byte array); any other
         * combination returns "-".
         */
        private String getCheckTime(Map<Short, Serializable> data) {
            Serializable year_month = data.get(RegisterAddress.Adders.RTC_YEAR_MOUTH.getCode());
            Serializable day_hour = data.get(RegisterAddress.Adders.RTC_DAY_HOUR.getCode());
            Serializable minute_second = data.get(RegisterAddress.Adders.RTC_MINUTE_SECOND.getCode());
            String time = "-";
            if (year_month instanceof byte[] &&
                day_hour instanceof Character &&
                    minute_second instanceof byte[]
            ) {
                // The year register holds an offset added to a fixed base year; the integer sum
                // happens before the string concatenation because + is evaluated left to right.
                String year = 2022 + ((byte[])year_month)[0] + "";
                // %02d pads single digits to two, e.g. a month byte of 5 becomes "05"; the day,
                // hour, minute and second use the same padding.
                String month = String.format("%02d", ((byte[])year_month)[1]);
                // The day/hour register is split into two bytes by BufferUtils.charToByte; the
                // first becomes the day and the second the hour.
                byte[] ch = BufferUtils.charToByte((Character)day_hour);
                String day = String.format("%02d", ch[0]);
                String hour = String.format("%02d", ch[1]);
                // The minute/second register arrives as a byte array; getChar reads its first two
                // bytes big-endian (ByteBuffer's default order) before they are split again into
                // minute and second.
                byte[] minuteSecondBytes = BufferUtils.charToByte(ByteBuffer.wrap((byte[])minute_second).getChar());
                String minute = String.format("%02d", minuteSecondBytes[0]);
                String sec = String.format("%02d", minuteSecondBytes[1]);
                time = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + sec;
            }
            return time;
        }

        /**
         * The first byte is the battery count, stored as a side effect, and the second is the
         * battery-type index returned to the caller; null or empty data leaves the count at 0 and
         * returns type 0.
         */
        private int setupBattery(final byte[] data) {
            if (data != null && data.length > 0) {
                this.battery_cont = data[0];
                return data[1];
            }
            return 0;
        }

        /**
         * A version register held as a Character is shown as its high and low bytes joined by a
         * dot, e.g. 0x0102 gives "1.2"; any other value, including null, gives "-".
         */
        private String getString(Serializable serializable) {
            if (serializable instanceof Character) {
                byte[] version = charToByte(((Character) serializable).charValue());
                return version[0] + "." + version[1];
            }
            return "-";
        }

        /**
         * Splits a 16-bit char big-endian: index 0 is the high byte and index 1 the low byte.
         */
        public static byte[] charToByte(char c) {
            return new byte[] {
                    (byte) ((c & 0xFF00) >> 8),
                    (byte) (c & 0xFF)
            };
        }

        /**
         * The interface exposes only getters, so callers need a DeviceImp reference to change a
         * field after construction.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public void setBatteryCont(int battery_cont) {
            this.battery_cont = battery_cont;
        }

        public void setBatteryVer(String battery_ver) {
            this.battery_ver = battery_ver;
        }

        public void setDeviceVer(String device_ver) {
            this.device_ver = device_ver;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public int getStatus() {
            return this.status;
        }

        @Override
        public String getDeviceVersion() {
            return device_ver;
        }

        @Override
        public String getSoftVersion() {
            return soft_ver;
        }

        @Override
        public String getBatteryVersion() {
            return battery_ver;
        }

        @Override
        public int getBatteryCount() {
            return battery_cont;
        }
    }
}
