/*
 * Keeps a single shared holder for the device's last known location as a latitude, longitude
 * array; setLocation stores the caller's array reference without copying it.
 */
package com.obtezo.zuoyeshenqi.afanti.analytics;

/**
 * The device facts the event tracker keeps: the last known location (latitude, longitude).
 */
public class DeviceInfo {

    private static final DeviceInfo instance = new DeviceInfo();

    private double[] location;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void setLocation(double[] location) {
        this.location = location;
    }
}
