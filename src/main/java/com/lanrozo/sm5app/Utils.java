/*
 * Two helpers for activities: one tests whether the device has a connected network, the other
 * starts another screen with optional extras.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class Utils {

	/** True when the active network is connected. */
	public static boolean checkNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no network at all, and that counts as not
		// connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Starts the given activity with the bundle, if any, as its extras. */
	public static void goToPage(Activity activity, Class<?> page, Bundle extras) {
		Intent intent = new Intent(activity, page);
		if (extras != null)
			intent.putExtras(extras);
		activity.startActivity(intent);
	}
}
