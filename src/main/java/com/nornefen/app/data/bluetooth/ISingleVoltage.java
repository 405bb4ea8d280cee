/*
 * Builds per-cell voltage entries for display, each with a 1-based index, its raw value and an
 * ARGB colour. getBattery takes the first batteryCount readings, marks the lowest in green and the
 * highest in red, and leaves the rest black.
 */
package com.nornefen.app.data.bluetooth;

import java.io.Serializable;

public interface ISingleVoltage extends Serializable {

    int getIndex();

    int getColor();

    int getValue();

    class SingleVoltage implements ISingleVoltage {
        private final int index;
        private int color;
        private final int value;

        public SingleVoltage(int index, int color, int value) {
            this.index = index;
            this.color = color;
            this.value = value;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    /**
     * Returns an empty array when fewer readings than batteryCount are given. Colouring happens
     * only when the minVolatage and maxVolatage arguments differ; otherwise every entry stays
     * black. The lowest-value test comes first, so if all cells read the same they all turn green.
     * E.g. readings 3300, 3350, 3400 give green, black, red.
     */
    static ISingleVoltage[] getBattery(final int batteryCount, final int[] batteryVolatage, int minVolatage, int maxVolatage) {
        if (batteryVolatage.length < batteryCount) {
            return new ISingleVoltage[0];
        }
        int green = 0xFF009A98;
        int red = 0xFFFF0000;
        int black = 0xFF000000;
        SingleVoltage[] batteries = new SingleVoltage[batteryCount];
        // Start value for the running minimum; any lower reading replaces it on the first pass.
        int min = 400000000;
        int max = 0;
        for (int k = 0; k < batteryCount; k++) {
            int bv = batteryVolatage[k];
            min = Math.min(min, bv);
            max = Math.max(max, bv);
            batteries[k] = new SingleVoltage(k + 1, black, batteryVolatage[k]);
       }
        if (minVolatage != maxVolatage) {
            for (int ki = 0; ki < batteryCount;ki++) {
                final SingleVoltage sv = batteries[ki];
                if (sv.getValue() == min) {
                    sv.setColor(green);
                } else if (sv.getValue() == max) {
                    sv.setColor(red);
                } else {
                    sv.setColor(black);
                }
            }
        }
        return batteries;
    }
}
