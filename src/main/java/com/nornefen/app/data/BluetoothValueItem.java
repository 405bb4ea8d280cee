package com.nornefen.app.data;

import com.nornefen.app.utils.SourceProxy;

/**
 * An editable register value. getType() is the value's type (Character, Short, Integer, Long
 * or Float), by which ValueButtonView encodes it; getMin() and getMax() bound it.
 */
public class BluetoothValueItem extends SourceProxy.SimpleItem {
    private String valueName, action, value;
    private short cmd;
    private Class<?> type;
    private float min, max;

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
        item.type = type;
        item.min = min;
        item.max = max;
        return item;
    }

    /**
     * True when the text is a number within the bounds: a decimal for Float values, otherwise an
     * integer, as ValueButtonView parses it to encode.
     */
    public boolean checkInputValue() {
        try {
            float input = type.equals(Float.class) ? Float.parseFloat(value) : Integer.parseInt(value);
            return input >= min && input <= max;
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

    public Class<?> getType() {
        return type;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
