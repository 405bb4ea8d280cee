/*
 * Holds three balancing settings decoded by IDetailsData.getValue from a register map; the no-arg
 * constructor leaves them at zero.
 */
package com.nornefen.app.data.details;

import com.nornefen.app.utils.RegisterAddress;

import java.io.Serializable;
import java.util.Map;

public class EquilibriumInfoData implements IDetailsData {
    int vob_voltage;
    int bald;
    int balt;

    public EquilibriumInfoData() {
    }

    public EquilibriumInfoData(Map<Short, Serializable> bufferTypes) {
        vob_voltage = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_VOB_VOLTAGE.getCode());
        bald = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_BALD.getCode());
        // balt is filled from the READ_WRITE_BELT code.
        balt = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_BELT.getCode());
    }

    public int getBald() {
        return bald;
    }

    public int getBalt() {
        return balt;
    }

    public int getVobVoltage() {
        return vob_voltage;
    }
}
