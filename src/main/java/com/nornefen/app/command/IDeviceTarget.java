/*
 * Command target that only needs to expose the Bluetooth device it refers to.
 */
package com.nornefen.app.command;

import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.utils.ICommand;

public interface IDeviceTarget extends ICommand.ITargetInvoker {
    BluetoothManageService.IBDevice getDevice();
}
