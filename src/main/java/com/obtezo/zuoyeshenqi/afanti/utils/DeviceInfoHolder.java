/*
 * Holds the one DeviceInfo, created when this class is first initialized.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

class DeviceInfoHolder {
    static DeviceInfo instance = new DeviceInfo();
}
