/*
 * Holds four voltage thresholds (OV, OVR, UV, UVR) decoded from a register map with
 * IDetailsData.getValue; the no-arg constructor keeps them at zero.
 */
package com.nornefen.app.data.details;

import com.nornefen.app.utils.RegisterAddress;

import java.io.Serializable;
import java.util.Map;

public class VoltageInfoData implements IDetailsData {
    int ov_voltage = 0;
    int ovr_voltage = 0;
    int uv = 0;
    int uvr = 0;

    public VoltageInfoData() {
    }

    public VoltageInfoData(Map<Short, Serializable> bufferTypes) {
        // getValue divides values stored as Integer by 1000, so an Integer 4200 gives 4 while a
        // Short 4200 stays 4200.
        ov_voltage = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_OV_VOLTAGE.getCode());
        ovr_voltage = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_OVR_VOLTAGE.getCode());
        uv = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_UV.getCode());
        uvr = IDetailsData.getValue(bufferTypes, RegisterAddress.Adders.READ_WRITE_UVR.getCode());
    }


    public int getOvVoltage() {
        return ov_voltage;
    }

    public int getOvrVoltage() {
        return ovr_voltage;
    }

    public int getUv() {
        return uv;
    }

    public int getUvr() {
        return uvr;
    }
}
