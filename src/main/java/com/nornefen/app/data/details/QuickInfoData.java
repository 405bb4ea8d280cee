/*
 * Holds the battery count and FCC value, both decoded by IDetailsData.getValue from a register
 * map.
 */
package com.nornefen.app.data.details;

import com.nornefen.app.utils.RegisterAddress;

import java.io.Serializable;
import java.util.Map;

public class QuickInfoData implements IDetailsData {
    /**
     * Typed as IDetailsData, so callers must cast to QuickInfoData to reach the getters; its
     * fields stay at 0.
     */
    public static final IDetailsData Empty = new QuickInfoData();

    int battery_count = 0;
    int f_cc = 0;

    public QuickInfoData(Map<Short, Serializable> bufferTypes) {
        battery_count = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.BATTERY_COUNT_TYPE.getCode());
        f_cc = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_FCC.getCode());
    }

    public QuickInfoData() {

    }

    public int getBatteryCount() {
        return battery_count;
    }

    public int getFCC() {
        return f_cc;
    }
}
