package com.obtezo.zuoyeshenqi.afanti.analytics;

/**
 * The device facts for the event tracker. Nothing reads a location, so none is kept.
 */
public class DeviceInfo {

    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void setLocation(double[] location) {
    }
}
