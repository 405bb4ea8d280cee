package com.nornefen.app.data;

import com.nornefen.app.utils.SourceProxy;

/**
 * An editable register value. getMaxValue() is the value's type (Character, Short, Integer, Long
 * or Float), by which ValueButtonView encodes it; getMinLength() and getMaxLength() bound it.
 */
public class BluetoothValueItem extends SourceProxy.SimpleItem {
    private String valueName, action, value;
    private short cmd;
    private Class<?> maxValue;
    private float minLength, maxLength;

    /**
     * Without bounds any number is accepted.
     */
    public static BluetoothValueItem setup(int layout, String title, String unit, String action, String value, short register, Class<?> type) {
        return setup(layout, title, unit, action, value, register, type, -Float.MAX_VALUE, Float.MAX_VALUE);
    }

    public static BluetoothValueItem setup(int layout, String title, String unit, String action, String value, short register, Class<?> type, float min, float max) {
        BluetoothValueItem item = new BluetoothValueItem();
        item.title = title;
        item.field = "";
        item.viewType = layout;
        item.valueName = unit;
        item.action = action;
        item.value = value;
        item.cmd = register;
        item.maxValue = type;
        item.minLength = min;
        item.maxLength = max;
        return item;
    }

    /**
     * True when the text is a number within the bounds: a decimal for Float values, otherwise an
     * integer, as ValueButtonView parses it to encode.
     */
    public boolean checkInputValue() {
        try {
            float input = maxValue.equals(Float.class) ? Float.parseFloat(value) : Integer.parseInt(value);
            return input >= minLength && input <= maxLength;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getValueName() {
        return valueName;
    }

    public String getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public short getCmd() {
        return cmd;
    }

    public Class<?> getMaxValue() {
        return maxValue;
    }

    public float getMinLength() {
        return minLength;
    }

    public float getMaxLength() {
        return maxLength;
    }
}
