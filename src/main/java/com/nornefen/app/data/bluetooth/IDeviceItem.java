/*
 * Groups one device's info, battery, alarm and temperature readings with the service-side device
 * they came from. Empty returns each group's own Empty placeholder.
 */
package com.nornefen.app.data.bluetooth;

import com.nornefen.app.service.BluetoothManageService;

public interface IDeviceItem {
    IDeviceItem Empty = new IDeviceItem() {
        @Override
        public IDeviceInfo getDevice() {
            return IDeviceInfo.Empty;
        }

        @Override
        public IBatteryInfo getBattery() {
            return IBatteryInfo.Empty;
        }

        @Override
        public IAlarmInfo getAlarm() {
            return IAlarmInfo.Empty;
        }

        @Override
        public ITemperature getTemp() {
            return ITemperature.Empty;
        }

        // Empty has no underlying device, so its target is null and callers must check for that.
        @Override
        public BluetoothManageService.IBDevice getTarget() {
            return null;
        }
    };

    IDeviceInfo getDevice();

    IBatteryInfo getBattery();

    IAlarmInfo getAlarm();

    ITemperature getTemp();

    BluetoothManageService.IBDevice getTarget();
}
