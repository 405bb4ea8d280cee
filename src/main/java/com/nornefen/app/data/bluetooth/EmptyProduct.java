package com.nornefen.app.data.bluetooth;

/**
 * No device: every part is Empty.
 */
public class EmptyProduct implements IProduct {
    @Override
    public IDeviceItem getItem() {
        return IDeviceItem.Empty;
    }
}
