/*
 * Holds current-protection settings read from a register map: eight integers via
 * IDetailsData.getValue and one float via getDouble. The map constructor fills each field once;
 * the no-arg constructor leaves all of them at zero.
 */
package com.nornefen.app.data.details;

import com.nornefen.app.utils.RegisterAddress;

import java.io.Serializable;
import java.util.Map;

public class CurrentInfoData implements IDetailsData {
    int occ;
    int occ_daley;
    int ocd1;
    int oct1t;
    int ocd2;
    int ocd2t;
    int circuit;
    int circuit_daley;
    float sample_r_value;

    public CurrentInfoData() {
    }

    public CurrentInfoData(Map<Short, Serializable> bufferTypes) {
        // getValue scales by entry type: an Integer 2500 becomes 2 after division by 1000, a Short
        // is kept whole, and a missing code yields 0.
        occ = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_OCC.getCode());
        occ_daley = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_OCC_DALEY.getCode());
        ocd1 = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_OCD1.getCode());
        oct1t = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_OCD1T.getCode());
        ocd2 = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_OCD2.getCode());
        ocd2t = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_OCD2T.getCode());
        circuit = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_SHORT_CIRCUIT.getCode());
        circuit_daley = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_SHORT_CIRCUIT_DALEY.getCode());
        // getDouble decodes only a byte array of at least four bytes; any other entry type, or a
        // missing code, leaves 0.0.
        sample_r_value = IDetailsData.getDouble(bufferTypes, RegisterAddress.Adders.READ_WRITE_SAMPLE_R_VALUE.getCode());
    }

    public int getOcc() {
        return occ;
    }

    public int getOccDaley() {
        return occ_daley;
    }

    public int getOcd1() {
        return ocd1;
    }

    /**
     * Returns the value read from the READ_WRITE_OCD1T register.
     */
    public int getOct1t() {
        return oct1t;
    }

    public int getCircuit() {
        return circuit;
    }

    public int getCircuitDaley() {
        return circuit_daley;
    }

    public int getOcd2() {
        return ocd2;
    }

    public int getOcd2t() {
        return ocd2t;
    }

    public float getSampleValue() {
        return sample_r_value;
    }
}
