/*
 * Classifies connectivity from the mobile and Wi-Fi NetworkInfo entries of ConnectivityManager.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

public class NetworkUtil {

	/**
	 * 获得网络状态
	 * 0,无网络连接，需要检查网络设置。
	 * 1,无wifi，请注意流量。
	 * 2,有wifi，可以放心使用。
	 * 
	 * */
	public static int getNetworkState(Context context) {
		// Stays -1 when the service is missing, when either network type has no NetworkInfo, or on
		// any exception.
		int CurrentNetworkState = -1;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				CurrentNetworkState = -1;
			}
			else {
				NetworkInfo mobNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mobNetInfo != null && wifiNetInfo != null) {
					// Only the exact DISCONNECTED state counts as down, so Wi-Fi that is
					// CONNECTING while mobile is disconnected gives 2.
					if (mobNetInfo.getState().equals(State.DISCONNECTED)
							&& wifiNetInfo.getState().equals(
									State.DISCONNECTED)) {
						// no net connect
						CurrentNetworkState = 0;
					}
					else {
						if (wifiNetInfo.getState().equals(State.DISCONNECTED)) {
							// no wlan
							CurrentNetworkState = 1;
						}
						else {
							// wlan available
							CurrentNetworkState = 2;
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.logError("CurrentNetworkState", e.toString());
			CurrentNetworkState = -1;
		}

		return CurrentNetworkState;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		// Returns true for -1 as well, since only 0 is treated as offline.
		return getNetworkState(context) != 0;
	}
}
