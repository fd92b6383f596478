/*
 * Answers connectivity questions by asking Android's ConnectivityManager and WifiManager system
 * services. The availability checks each look up one NetworkInfo and treat a missing service or
 * missing info as false. getConnectionType returns the active network's type, or -1 when there is
 * none. The SSID-matching checks combine that type with the current Wi-Fi SSID. The two MAC
 * helpers read the Wi-Fi adapter address through the passed context and turn any exception into a
 * null result.
 */
package cn.ixvaren.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

@SuppressWarnings("unused")
public class NetworkDetector {
    /**
     * 检测是否有网络
     *
     * @param context Context
     * @return 是否有网络. true - 有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean flag;
        // A null service gives false rather than an exception; getActiveNetworkInfo returns null
        // when there is no default network, which also gives false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // isAvailable is tested rather than isConnected, so a network that is available but
            // not yet connected still counts as present.
            flag = (info != null && info.isAvailable());
        } else
            flag = false;
        return flag;
    }

    /**
     * 检测WLAN是否可用
     *
     * @param context Context
     * @return WLAN是否可用. true - 可用
     */
    @SuppressWarnings({"RedundantIfStatement"})
    public static boolean isWifiAvailable(Context context) {
        boolean flag;
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Looks up the Wi-Fi network by type, whichever network is active, so this can be true
            // while mobile data carries the traffic.
            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            flag = (info != null && info.isAvailable());
        } else
            flag = false;
        return flag;
    }

    /**
     * 获取当前链接的Wifi网络的ssid
     *
     * @param context Context
     * @return ssid
     */
    public static String getConnectWifiSsid(Context context) {
        // Returns the SSID exactly as WifiInfo reports it; the matching methods below call this
        // only after confirming that Wi-Fi is the active type.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }

    /**
     * 检测是否使用移动网络
     *
     * @param context Context
     * @return 是否使用移动网络. true - 使用移动网络
     */
    @SuppressWarnings("unused")
    public static boolean isMobileAvailable(Context context) {
        boolean flag;
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Same lookup as the Wi-Fi check, but for the mobile type, again whichever network is
            // active.
            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            flag = (info != null && info.isAvailable());
        } else
            flag = false;
        return flag;
    }

    /**
     * 获取当前的网络类型
     *
     * @param context Context
     * @return -1 无网络
     * {@link ConnectivityManager#TYPE_MOBILE} / {@link ConnectivityManager#TYPE_WIFI}
     */
    public static int getConnectionType(Context context) {
        // -1 covers three cases: no service, no active network, or an active network that is not
        // available. Otherwise the platform constant is returned, e.g. TYPE_WIFI.
        int type = -1;
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable())
                type = info.getType();
        }
        return type;
    }

    /**
     * 是否已连接CMCC
     *
     * @param context Context
     * @return 否已连接CMCC. true - 已连接CMCC
     */
    public static boolean isConnectedCMCC(Context context) {
        // The type test comes first and && short-circuits, so the SSID is read only when Wi-Fi is
        // active. The lowercase contains match accepts SSIDs with extra text, suffixes or
        // surrounding quotes.
        return getConnectionType(context) == ConnectivityManager.TYPE_WIFI && getConnectWifiSsid(context).toLowerCase().contains("cmcc");
    }

    /**
     * 是否已连接ChinaNet
     *
     * @param context Context
     * @return 否已连接ChinaNet. true - 已连接ChinaNet
     */
    public static boolean isConnectedChinaNet(Context context) {
        // Same two-step check as above, with a different lowercase substring.
        return getConnectionType(context) == ConnectivityManager.TYPE_WIFI && getConnectWifiSsid(context).toLowerCase().contains("chinanet");
    }

    /**
     * 是否已连接Unicom
     *
     * @param context Context
     * @return 否已连接Unicom. true - 已连接Unicom
     */
    public static boolean isConnectedUnicom(Context context) {
        // Same two-step check again, with its own lowercase substring.
        return getConnectionType(context) == ConnectivityManager.TYPE_WIFI && getConnectWifiSsid(context).toLowerCase().contains("unicom");
    }

    /**
     * 获取本设备的mac地址
     *
     * @param context Context
     * @return mac地址
     */
    public static String getLocalMacAddress(Context context) {
        // Any exception, including a null service or null connection info, is logged and turned
        // into a null return. On success the address is logged at error level.
        String mac = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            mac = wifiInfo.getMacAddress();
            LogUtil.e("mac", "MAC=" + mac);
        } catch (Exception e) {
            LogUtil.e("mac", "", e);
            mac = null;
        }

        return mac;
    }

    /**
     * 获取无冒号的mac
     *
     * @param context Context
     * @return 移除冒号的Mac地址
     */
    public static String getLocalMacAddressWithoutColon(Context context) {
        String mac = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            mac = wifiInfo.getMacAddress();
            LogUtil.e("mac", "MAC=" + mac);
            // Strips every colon, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". A null address
            // throws here, and the catch turns that into a null return.
            mac = mac.replaceAll(":", "");
        } catch (Exception e) {
            LogUtil.e("mac", "", e);
            mac = null;
        }

        return mac;
    }
}
