package com.obtezo.zuoyeshenqi.afanti.activity;

import com.baidu.location.BDLocation;
import com.obtezo.zuoyeshenqi.afanti.analytics.DeviceInfo;
import com.obtezo.zuoyeshenqi.afanti.analytics.EventTracker;
import com.obtezo.zuoyeshenqi.afanti.utils.LocationCallback;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Receives location updates, logs them, stores the coordinates in the shared DeviceInfo and pushes
 * the updated info to EventTracker.
 */
class MainLocationListener implements LocationCallback {

    final MainActivity activity;

    MainLocationListener(MainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public void onLocationUpdate(BDLocation bdLocation) {
        // Null updates are ignored, so the last stored location stays in place.
        if (bdLocation != null) {
            Logger.d("MainActivity", "location updates: latitude" + bdLocation.getLatitude() + " longitude: " + bdLocation.getLongitude());

            // Stored as a two-element array, latitude first and longitude second.
            DeviceInfo.getInstance().setLocation(new double[]{bdLocation.getLatitude(), bdLocation.getLongitude()});
            EventTracker.getInstance().updateDeviceInfo(DeviceInfo.getInstance());
        }
    }
}
