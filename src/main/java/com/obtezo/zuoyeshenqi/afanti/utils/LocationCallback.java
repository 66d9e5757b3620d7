/*
 * A single-method listener that is handed each BDLocation update.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import com.baidu.location.BDLocation;

/**
 * Receives location updates.
 */
public interface LocationCallback {
    void onLocationUpdate(BDLocation location);
}
