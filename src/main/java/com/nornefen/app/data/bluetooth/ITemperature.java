/*
 * Holds temperature readouts as display strings ending in a degree-Celsius suffix, one for the MOS
 * sensor and three for battery sensors. Empty shows zero for all four. setup reads the values once
 * from a register map and captures them in an anonymous instance.
 */
package com.nornefen.app.data.bluetooth;

import com.nornefen.app.utils.RegisterAddress;

import java.io.Serializable;
import java.util.Map;

/**
 * 温度
 */
public interface ITemperature extends Serializable {

    String getMos();

    String getBattery1();

    String getBattery2();

    String getBattery3();


    ITemperature Empty = new ITemperature() {
        @Override
        public String getMos() {
            return "0 ℃";
        }

        @Override
        public String getBattery1() {
            return "0 ℃";
        }

        @Override
        public String getBattery2() {
            return "0 ℃";
        }

        @Override
        public String getBattery3() {
            return "0 ℃";
        }
    };

    /**
     * Each value goes through string concatenation, so a missing register yields "null ℃" rather
     * than an exception. The strings are fixed when setup runs, and later changes to the map do
     * not affect the returned object.
     */
    static ITemperature setup(final Map<Short, Serializable> modbus) {
        final String mos = modbus.get(RegisterAddress.Adders.MOS_TEMP.getCode()) + " ℃";
        final String battery1 = modbus.get(RegisterAddress.Adders.BATTERY_TEMP_0.getCode()) + " ℃";
        final String battery2 = modbus.get(RegisterAddress.Adders.BATTERY_TEMP_1.getCode()) + " ℃";
        final String battery3 = modbus.get(RegisterAddress.Adders.BATTERY_TEMP_3.getCode()) + " ℃";
        return new ITemperature() {
            @Override
            public String getMos() {
                return mos;
            }

            @Override
            public String getBattery1() {
                return battery1;
            }

            @Override
            public String getBattery2() {
                return battery2;
            }

            @Override
            public String getBattery3() {
                return battery3;
            }
        };
    }
}
