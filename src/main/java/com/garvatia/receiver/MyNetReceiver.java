/*
 * Reports connectivity from the mobile and Wi-Fi network entries. The receiver posts a NetEvent
 * through the default EventBus on each broadcast, and the static getNetInfo answers the same
 * question directly for callers.
 */
package com.garvatia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

public class MyNetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Offline only when both entries are missing or disconnected; either one connected counts
		// as online.
		if ((mobNetInfo == null || !mobNetInfo.isConnected())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
			EventBus.getDefault().post(new NetEvent(false));
		} else {
			EventBus.getDefault().post(new NetEvent(true));
		}
	}

	/**
	 * Same two-network check as onReceive, but synchronous: it shows a long toast and returns
	 * false when offline, and returns true otherwise.
	 */
	public static boolean getNetInfo(Context context) {
		boolean isNet = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobNetInfo == null || !mobNetInfo.isConnected())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
			Toast.makeText(context, "无网络可用，请检查网络连接",
					Toast.LENGTH_LONG).show();			
		} else {
			isNet = true;
		}
		return isNet;
	}
}
