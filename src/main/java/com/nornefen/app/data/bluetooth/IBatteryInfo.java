package com.nornefen.app.data.bluetooth;

import com.nornefen.app.utils.RegisterAddress;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * Battery status from the home read.
 */
public interface IBatteryInfo extends Serializable {

    /**
     * Placeholder before any read: dashes for the capacities, 0 SOC and empty arrays, so the rows
     * show their own placeholders.
     */
    IBatteryInfo Empty = new IBatteryInfo() {
        @Override
        public double[] getVoltages() {
            return new double[0];
        }

        @Override
        public int getSoc() {
            return 0;
        }

        @Override
        public String getCapacity() {
            return "-";
        }

        @Override
        public String totalCapacity() {
            return "-";
        }

        @Override
        public int[] getStatusInfo() {
            return new int[0];
        }

        @Override
        public ISingleVoltage[] getBattery() {
            return new ISingleVoltage[0];
        }
    };

    /**
     * Pack V, current A, max cell mV, min cell mV, their difference mV and the cycle count.
     */
    double[] getVoltages();

    int getSoc();

    /**
     * Full-charge capacity, Ah.
     */
    String getCapacity();

    /**
     * Remaining capacity, Ah.
     */
    String totalCapacity();

    /**
     * The 32 AFE status bits, index = bit (16 discharge MOS, 17 charge MOS, 23 heating).
     */
    int[] getStatusInfo();

    ISingleVoltage[] getBattery();

    class BatteryImp implements IBatteryInfo {
        private final double[] voltages;
        private final int soc;
        private final String capacity, total_capacity;
        private final int[] status = new int[32];
        private final ISingleVoltage[] battery;

        /**
         * Cells are read from register 0x20 on, one per cell of BATTERY_COUNT_TYPE's byte 0, up
         * to the first missing one.
         */
        public BatteryImp(Map<Short, Serializable> data) {
            byte[] countType = (byte[]) data.get(RegisterAddress.Adders.BATTERY_COUNT_TYPE.getCode());
            int count = countType != null && countType.length > 0 ? countType[0] & 0xFF : 0;
            int[] cells = new int[count];
            int n = 0, max = 0, min = 0;
            while (n < count && data.get((short) (RegisterAddress.Adders.MIN_BATTERY_ADDRESS.getCode() + n)) instanceof Character) {
                cells[n] = (char) data.get((short) (RegisterAddress.Adders.MIN_BATTERY_ADDRESS.getCode() + n));
                max = n == 0 ? cells[n] : Math.max(max, cells[n]);
                min = n == 0 ? cells[n] : Math.min(min, cells[n]);
                n++;
            }
            battery = ISingleVoltage.getBattery(count, Arrays.copyOf(cells, n), min, max);
            voltages = new double[]{
                    getInt(data, RegisterAddress.Adders.BATTERY_GROUPS_VOLTAGE) / 1000.0,
                    getInt(data, RegisterAddress.Adders.BATTERY_GROUPS_CURRENT) / 1000.0,
                    max, min, max - min,
                    getInt(data, RegisterAddress.Adders.FOR_COUNT)};
            byte[] perc = (byte[]) data.get(RegisterAddress.Adders.BATTERY_PERC_AND_HEALTH.getCode());
            soc = perc != null && perc.length > 0 ? perc[0] & 0xFF : 0;
            capacity = getInt(data, RegisterAddress.Adders.READ_WRITE_FCC) / 1000.0 + "";
            total_capacity = getInt(data, RegisterAddress.Adders.BATTERY_REMAINING_CAPACITY) / 1000.0 + "";
            int afe = getInt(data, RegisterAddress.Adders.AFE_STATUS);
            for (int i = 0; i < status.length; i++) {
                status[i] = (afe >> i) & 1;
            }
        }

        /**
         * An Integer or Character register as an int; missing gives 0.
         */
        static int getInt(Map<Short, Serializable> data, RegisterAddress.Adders register) {
            Serializable value = data.get(register.getCode());
            if (value instanceof Integer) {
                return (Integer) value;
            } else if (value instanceof Character) {
                return (char) value;
            }
            return 0;
        }

        @Override
        public double[] getVoltages() {
            return voltages;
        }

        @Override
        public int getSoc() {
            return soc;
        }

        @Override
        public String getCapacity() {
            return capacity;
        }

        @Override
        public String totalCapacity() {
            return total_capacity;
        }

        @Override
        public int[] getStatusInfo() {
            return status;
        }

        @Override
        public ISingleVoltage[] getBattery() {
            return battery;
        }
    }
}
