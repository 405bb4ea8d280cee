/*
 * Holds one device's status in one of two forms. Built from a connection, it has only the name and
 * connection status, with Empty battery, alarm and temperature parts. Built from a home-read
 * register map, it decodes every part from that map. Both forms keep the device the status belongs
 * to. getItem returns the product itself, since it is its own IDeviceItem.
 */
package com.nornefen.app.data.bluetooth;

import android.content.Context;

import com.nornefen.app.service.BluetoothManageService;

import java.io.Serializable;
import java.util.Map;

/**
 * A device's status: while connecting only its name and connection status, after a home read
 * everything that read gives.
 */
public class DeviceProduct implements IProduct, IDeviceItem {
    private final IDeviceInfo device;
    private final IBatteryInfo battery;
    private final IAlarmInfo alarm;
    private final ITemperature temp;
    private final BluetoothManageService.IBDevice target;

    public DeviceProduct(BluetoothManageService.IBConnection connection) {
        device = new IDeviceInfo.DeviceImp(connection.getName(), connection.getStatus());
        battery = IBatteryInfo.Empty;
        alarm = IAlarmInfo.Empty;
        temp = ITemperature.Empty;
        // target comes from the connection's current device, so even this early form is tied to a
        // device.
        target = connection.getCurrent();
    }

    public DeviceProduct(Context context, Map<Short, Serializable> data, BluetoothManageService.IBDevice device) {
        // Every part decodes the same map, and registers the map lacks read as 0 through
        // BatteryImp.getInt.
        this.device = new IDeviceInfo.DeviceImp(context, data, device.getName());
        battery = new IBatteryInfo.BatteryImp(data);
        alarm = new IAlarmInfo.AlarmImp(context, data);
        temp = ITemperature.setup(data);
        target = device;
    }

    @Override
    public IDeviceItem getItem() {
        return this;
    }

    @Override
    public IDeviceInfo getDevice() {
        return device;
    }

    @Override
    public IBatteryInfo getBattery() {
        return battery;
    }

    @Override
    public IAlarmInfo getAlarm() {
        return alarm;
    }

    @Override
    public ITemperature getTemp() {
        return temp;
    }

    @Override
    public BluetoothManageService.IBDevice getTarget() {
        return target;
    }
}
