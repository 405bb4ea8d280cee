/*
 * Holds eight temperature thresholds decoded from a register map, paired as a base value and an R
 * value for each of OTC, UTC, OTD and UTD. The map constructor reads all eight through
 * IDetailsData.getValue; the no-arg constructor keeps the zero initializers.
 */
package com.nornefen.app.data.details;

import com.nornefen.app.utils.RegisterAddress;

import java.io.Serializable;
import java.util.Map;

public class TemperatureInfoData implements IDetailsData {
    int otc = 0;
    int otcr = 0;
    int utc = 0;
    int utcr = 0;
    int otd = 0;
    int otdr = 0;
    int utd = 0;
    int utdr = 0;

    public TemperatureInfoData() {
    }

    public TemperatureInfoData(Map<Short, Serializable> bufferTypes) {
        // A missing code leaves 0, which cannot be told apart from a stored zero. An Integer entry
        // loses its last three digits to the division by 1000, so 45000 gives 45.
        otc = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_OTC.getCode());
        otcr = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_OTC_R.getCode());
        utc = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_UTC.getCode());
        utcr = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_UTC_R.getCode());
        otd = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_OTD.getCode());
        otdr = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_OTD_R.getCode());
        utd = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_UTD.getCode());
        utdr = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_UTD_R.getCode());
    }


    public int getOtc() {
        return otc;
    }

    public int getOtcr() {
        return otcr;
    }

    public int getOtd() {
        return otd;
    }

    public int getOtdr() {
        return otdr;
    }

    public int getUtc() {
        return utc;
    }

    public int getUtcr() {
        return utcr;
    }

    public int getUtd() {
        return utd;
    }

    public int getUtdr() {
        return utdr;
    }
}
