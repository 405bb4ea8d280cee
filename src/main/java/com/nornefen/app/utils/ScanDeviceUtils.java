/*
 * Declares an empty public class with no fields or methods.
 */
package com.nornefen.app.utils;

public class ScanDeviceUtils {
}
