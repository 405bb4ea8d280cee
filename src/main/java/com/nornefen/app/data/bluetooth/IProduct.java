/*
 * Serializable holder exposing a single device item.
 */
package com.nornefen.app.data.bluetooth;

import java.io.Serializable;

public interface IProduct extends Serializable {

    IDeviceItem getItem();
}
