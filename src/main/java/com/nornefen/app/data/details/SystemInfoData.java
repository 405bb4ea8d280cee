/*
 * Holds eight system settings decoded from a register map: rated voltage and current, the sleep,
 * shutdown and full delays, full voltage and current, and a current threshold. Each field is read
 * once in the map constructor; the no-arg constructor leaves all of them at zero.
 */
package com.nornefen.app.data.details;

import com.nornefen.app.utils.RegisterAddress;

import java.io.Serializable;
import java.util.Map;

public class SystemInfoData implements IDetailsData {
    int voltage;
    int current;
    int sleep_delay;
    int shut_delay;
    int full_delay;
    int full_voltage;
    int full_current;
    int current_threshold;

    public SystemInfoData() {
    }

    public SystemInfoData(Map<Short, Serializable> bufferTypes) {
        // Each value goes through IDetailsData.getValue, so its scale depends on how the entry was
        // stored. An Integer is divided by 1000, while a Short, a Character or the first byte of a
        // byte array is kept as-is.
        voltage = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_RATED_VOLTAGE.getCode());
        current = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_RATED_CURRENT.getCode());
        sleep_delay = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_SLEEP_DELAY.getCode());
        shut_delay = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_SHUT_DOWN_DELAY.getCode());
        full_delay = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_FULL_DELAY.getCode());
        full_voltage = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_FULL_VOLTAGE.getCode());
        full_current = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_FULL_CURRENT.getCode());
        current_threshold = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_CURRENT_THRESHOLD.getCode());
    }

    public int getVoltage() {
        return voltage;
    }

    public int getCurrent() {
        return current;
    }

    public int getFullDelay() {
        return full_delay;
    }

    public int getFullVoltage() {
        return full_voltage;
    }

    public int getCurrentThreshold() {
        return current_threshold;
    }

    public int getFullCurrent() {
        return full_current;
    }

    public int getSleepDelay() {
        return sleep_delay;
    }

    public int getShutDelay() {
        return shut_delay;
    }
}
