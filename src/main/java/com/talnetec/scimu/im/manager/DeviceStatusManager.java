/*
 * Lazily creates a single instance that holds the application's PowerManager. It reports the
 * screen as off whenever the device is not interactive.
 */
package com.talnetec.scimu.im.manager;

import android.content.Context;
import android.os.PowerManager;

/**
 * 设备的状态（屏幕是否关闭）
 */
public class DeviceStatusManager {

    private static DeviceStatusManager instance;

    private PowerManager powerManager;

    private DeviceStatusManager(Context context) {
        // Using the application context keeps the singleton from holding on to the caller's
        // activity.
        powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    public static synchronized DeviceStatusManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceStatusManager(context);
        }
        return instance;
    }

    public boolean isScreenOff() {
        return !powerManager.isInteractive();
    }
}
