/*
 * Builds a battery identity and history record from a map of register codes to decoded values. The
 * map constructor reads the text fields through IDetailsData.getString. It then scans a fixed
 * block of 96 integer registers: the first half becomes date-time strings via formatTime and the
 * second half becomes hex event codes. The no-arg constructor and the shared Empty instance keep
 * every field at its initial "none" text and the arrays empty.
 */
package com.nornefen.app.data.details;

import com.nornefen.app.utils.BufferUtils;
import com.nornefen.app.utils.RegisterAddress;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

public class BatteryInfoData implements IDetailsData {
    public static BatteryInfoData Empty = new BatteryInfoData();
    private String serial = "none";
    private String manufacturer = "none";
    private String model = "none";
    private String customer_name = "none";
    private String customer_model = "none";
    private String production_date = "none";
    private String design_count = "none";
    private String count = "none";
    private String most_capacity = "none";
    private String capacity = "none";
    private String most_date = "none";
    private String last_data = "none";
    private String bt = "none";

    private String[] times = new String[0];
    private String[] events = new String[0];
    public BatteryInfoData() {
    }

    public BatteryInfoData(Map<Short, Serializable> bufferTypes) {
        // getString reads codes from start through start plus count inclusive, so a count of 4
        // spans five registers and a count of 0 spans one. A field whose registers are all absent
        // becomes an empty string, not "none".
        serial = IDetailsData.getString(bufferTypes, RegisterAddress.Adders.READ_WRITE_SN.getCode(), (short)4);
        bt = IDetailsData.getString(bufferTypes, RegisterAddress.Adders.READ_WRITE_BT_CODE.getCode(), (short)0x10);
        manufacturer = IDetailsData.getString(bufferTypes, RegisterAddress.Adders.READ_WRITE_MANUFACTURE.getCode(), (short)0);
        model = IDetailsData.getString(bufferTypes, RegisterAddress.Adders.READ_WRITE_MANUFACTURE_MODEL.getCode(), (short)8);
        customer_name = IDetailsData.getString(bufferTypes, RegisterAddress.Adders.READ_WRITE_CUSTOMER_NAME.getCode(), (short)0);
        customer_model = IDetailsData.getString(bufferTypes, RegisterAddress.Adders.READ_WRITE_CUSTOMER_MODEL.getCode(), (short)8);
        design_count = IDetailsData.getString(bufferTypes, RegisterAddress.Adders.READ_WRITE_DESIGN_FOR_COUNT.getCode(), (short)0);
        count = IDetailsData.getString(bufferTypes, RegisterAddress.Adders.READ_WRITE_FOR_COUNT.getCode(), (short)0);

        production_date = IDetailsData.getString(bufferTypes, RegisterAddress.Adders.READ_WRITE_MNF_DATE.getCode(), (short)0);

        most_capacity = IDetailsData.getString(bufferTypes, RegisterAddress.Adders.READ_WRITE_FCC.getCode(), (short)0);
        capacity = IDetailsData.getString(bufferTypes, RegisterAddress.Adders.READ_WRITE_DC.getCode(), (short)0);

        most_date = IDetailsData.getString(bufferTypes, RegisterAddress.Adders.READ_WRITE_MAC_NOT_CHARGE_TIME.getCode(), (short)0);
        last_data = IDetailsData.getString(bufferTypes, RegisterAddress.Adders.READ_WRITE_BEFORE_NOT_CHARGE_TIME.getCode(), (short)0);
        java.util.List<String> times = new ArrayList<>();
        java.util.List<String> events = new ArrayList<>();
        // The first 48 registers hold packed timestamps, the next 48 hold event codes.
        for (int i = 0; i < (8 * 2 * 6); ++i) {
            // Register codes run from 1048 to 1143; getInt yields 0 for a missing entry or one
            // that is not an Integer.
            int time = IDetailsData.getInt(bufferTypes, (short) (i + 1048));
            // Zero and negative values are dropped, so the lists have no gaps and a list position
            // does not map back to a register number.
            if (time > 0) {
                if (i < (8 * 6)) {
                    times.add(formatTime(time));
                } else {
                    // The int is written big-endian, so its highest byte comes first in the hex
                    // text from bytesToHexString.
                    ByteBuffer buffer = ByteBuffer.wrap(new byte[4]);
                    buffer.putInt(time);
                    events.add("0x"+BufferUtils.bytesToHexString(buffer.array()));
                }
            }
        }

        // An empty scan leaves both arrays empty rather than null.
        this.times = times.toArray(new String[0]);
        this.events = events.toArray(new String[0]);

    }


    // Packed layout: 6-bit year offset from 2022, 4-bit month, 5-bit day, 5-bit hour, 6-bit minute, 6-bit second.
    private String formatTime(int time) {
        // Callers pass only positive values, so the sign bit is 0 and the year shift gives an
        // offset of 0 to 31. Example: 0x0D6297AD yields offset 3, month 5, day 17, hour 9, minute
        // 30 and second 45, printed as "2025-05-17 09:30:45". Fields are not range-checked, so a
        // month field of 13 prints as 13.
        StringBuilder sb = new StringBuilder();
        sb.append(2022 + ((time & 0xFC000000) >> 26)) ;
        sb.append("-");
        sb.append(String.format("%02d",((time & 0x03C00000) >> 22))) ;
        sb.append("-");
        sb.append(String.format("%02d",((time & 0x003E0000) >> 17))) ;
        sb.append(" ");
        sb.append(String.format("%02d",((time & 0x0001F000) >> 12))) ;
        sb.append(":");
        sb.append(String.format("%02d",((time & 0x00000FC0) >> 6))) ;
        sb.append(":");
        sb.append(String.format("%02d",(time & 0x0000003F))) ;
        return sb.toString();
    }

    public String getSerial() {
        return serial;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getCustomerName() {
        return customer_name;
    }

    public String getCustomerModel() {
        return customer_model;
    }

    public String getProductionDate() {
        return production_date;
    }

    public String getDesignCount() {
        return design_count;
    }

    public String getCount() {
        return count;
    }

    public String getMostCapacity() {
        return most_capacity;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getMostDate() {
        return most_date;
    }

    public String getLastData() {
        return last_data;
    }

    public String getBT() {return bt;}

    /**
     * Returns the internal array itself, so writes by a caller change this object's data;
     * getEvents behaves the same way.
     */
    public String[] getTimes() {
        return times;
    }

    public String[] getEvents() {
        return events;
    }
}
