/*
 * Control command target: it reads a string value, accepts any Serializable as a new value (such
 * as scanned QR text) and exposes its device.
 */
package com.nornefen.app.command;

import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.utils.ICommand;

import java.io.Serializable;

public interface IControlTarget extends ICommand.IMultipleInvoker {
    String getValue();
    void setValue(Serializable data);
    BluetoothManageService.IBDevice getDevice();
}
