package cn.ixvaren.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import cn.ixvaren.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NetworkDetectorTest {

	private static NetworkInfo info(int type, boolean available) {
		return ShadowNetworkInfo.newInstance(available ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, available, available ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void reportsAvailabilityAndTypeOfTheNetworks() {
		TestSupport.initConfig();
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("CMCC-EDU");
		shadowOf(wm).setConnectionInfo(wifi);

		// on Wi-Fi, mobile switched off
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, true));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, false));
		shadowOf(cm).setActiveNetworkInfo(info(ConnectivityManager.TYPE_WIFI, true));
		assertTrue(NetworkDetector.isNetworkAvailable(app));
		assertTrue(NetworkDetector.isWifiAvailable(app));
		assertFalse(NetworkDetector.isMobileAvailable(app));
		assertEquals(ConnectivityManager.TYPE_WIFI, NetworkDetector.getConnectionType(app));
		assertTrue(NetworkDetector.isConnectedCMCC(app));
		assertFalse(NetworkDetector.isConnectedChinaNet(app));

		// on mobile: the same SSID is no longer the connection
		shadowOf(cm).setActiveNetworkInfo(info(ConnectivityManager.TYPE_MOBILE, true));
		assertEquals(ConnectivityManager.TYPE_MOBILE, NetworkDetector.getConnectionType(app));
		assertFalse(NetworkDetector.isConnectedCMCC(app));

		// no network at all
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(NetworkDetector.isNetworkAvailable(app));
		assertEquals(-1, NetworkDetector.getConnectionType(app));
	}
}
