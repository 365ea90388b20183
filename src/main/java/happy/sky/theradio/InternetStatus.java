/*
 * Reports whether the device currently has an active network that is connected, using
 * ConnectivityManager.
 */
package happy.sky.theradio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class InternetStatus {

	private Context context;

	public InternetStatus(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// Returns false when no network is active (null info) as well as when the active one is
		// not yet connected.
		return info != null && info.isConnected();
	}
}
