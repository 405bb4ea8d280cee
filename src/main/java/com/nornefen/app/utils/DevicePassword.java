package com.nornefen.app.utils;

/**
 * The connected BMS's current password, as BufferType.getPassValue gives it. BufferType sets it
 * whenever a decoded read holds BMS_PASSWORD; it is "" before any read.
 */
public class DevicePassword {
    public static String password = "";
}
