/*
 * Static accessors over one private SharedPreferences file holding settings, one-time prompt flags
 * and cached server strings. Each getter supplies its own default, so an unset key yields null, 0,
 * "", true or false as written there. Writes use apply(), which saves in the background, while
 * later reads in this process already see the new value. The education token and its expiry are
 * stored per account under keys suffixed with the current user's code, so they need a logged-in
 * user. The login flag lives only in memory.
 */
package com.talnetec.scimu.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnetec.scimu.App;

/**
 * 本地缓存（SharedPreferences）
 */
public class AppLocalCache {

    /**
     * Name of the preferences file; changing it loses everything stored so far.
     */
    private static final String PREFS_NAME = "app_local_cache";

    /**
     * The stored key names; renaming one loses the value already saved under it.
     */
    private static final String KEY_AD_CONFIG = "ad_config";
    private static final String KEY_NO_INTERESTING_AD_LIST = "no_interesting_ad_list";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_EDUCATION_TOKEN = "education_token";
    private static final String KEY_EDUCATION_EXPIRE_TIME = "education_expire_time";
    private static final String KEY_GESTURE_INPUT = "gesture_input";
    private static final String KEY_GESTURE_PASSWORD_TIME_OUT = "gesture_password_time_out";
    private static final String KEY_GLOBAL_SHAKE_OPEN = "global_shake_open";
    private static final String KEY_CHECK_DEVICE_ROOT = "check_device_root";
    private static final String KEY_DISCLAIMER = "disclaimer";
    private static final String KEY_PROMPT_FILL_IN_PERSONAL_PROFILE = "prompt_fill_in_personal_profile";
    private static final String KEY_PROMPT_BIND_MOBILE = "prompt_bind_mobile";
    private static final String KEY_POPUP_TIMETABLE_QUESTION_DIALOG = "popup_timetable_question_dialog";
    private static final String KEY_SCHOOL_CALENDAR_INFO = "school_calendar_info";
    private static final String KEY_NOTICE_CENTER_INFO = "notice_center_info";
    private static final String KEY_LAST_KEYBOARD_HEIGHT = "last_keyboard_height";

    /** 本次进程中是否已登录 */
    private static boolean isLogin;

    /**
     * Looked up on each call instead of being kept in a field.
     */
    private static SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getADConfig() {
        // null until saveADConfig has stored a value.
        return prefs().getString(KEY_AD_CONFIG, null);
    }

    public static void saveADConfig(String adConfig) {
        prefs().edit().putString(KEY_AD_CONFIG, adConfig).apply();
    }

    /**
     * 不感兴趣的广告id，每个id后跟一个逗号
     */
    public static String getNoInterestingADList() {
        // Defaults to "" so the first append in addNoInterestingAD starts from an empty list.
        return prefs().getString(KEY_NO_INTERESTING_AD_LIST, "");
    }

    public static void addNoInterestingAD(int adId) {
        // Read, append, write: with "" then id 7 this stores "7,", and then id 12 gives "7,12,".
        // Adding 7 again gives "7,12,7,", because nothing checks for duplicates.
        prefs().edit().putString(KEY_NO_INTERESTING_AD_LIST, getNoInterestingADList() + adId + ",").apply();
    }

    public static boolean isLogin() {
        // In memory only: false after every process start until setLogin runs, and no method here
        // sets it back to false.
        return isLogin;
    }

    public static void setLogin() {
        isLogin = true;
    }

    public static String getToken() {
        // Not kept in these preferences; the value comes from App.
        return App.getToken();
    }

    public static String getPassword() {
        // null until savePassword has been called.
        return prefs().getString(KEY_PASSWORD, null);
    }

    public static void savePassword(String password) {
        prefs().edit().putString(KEY_PASSWORD, password).apply();
    }

    /**
     * 教务模块token，属于获取它的账号：按当前账号保存
     */
    public static String getEducationToken() {
        // null when the current account has saved nothing; a token saved by another account sits
        // under a different key and is never returned.
        return prefs().getString(ofCurrentAccount(KEY_EDUCATION_TOKEN), null);
    }

    public static void saveEducationToken(String token) {
        prefs().edit().putString(ofCurrentAccount(KEY_EDUCATION_TOKEN), token).apply();
    }

    /**
     * 教务模块token的过期时间（毫秒），未保存时为0
     */
    public static long getEducationExpireTime() {
        // 0 when nothing is saved for this account, which is earlier than any real time.
        return prefs().getLong(ofCurrentAccount(KEY_EDUCATION_EXPIRE_TIME), 0);
    }

    public static void saveEducationExpireTime(long expireTime) {
        prefs().edit().putLong(ofCurrentAccount(KEY_EDUCATION_EXPIRE_TIME), expireTime).apply();
    }

    private static String ofCurrentAccount(String key) {
        // For example, "education_token" with user code A1 becomes "education_token_A1";
        // App.getCurrentUser() must not be null here.
        return key + "_" + App.getCurrentUser().getCode();
    }

    public static boolean isGestureInput() {
        // No setter in this class, so it is false unless written elsewhere.
        return prefs().getBoolean(KEY_GESTURE_INPUT, false);
    }

    /**
     * 上次手势解锁的时间（毫秒），0 表示从未解锁
     */
    public static long getGesturePasswordTimeOut() {
        // Read-only here, and 0 until something stores a time.
        return prefs().getLong(KEY_GESTURE_PASSWORD_TIME_OUT, 0);
    }

    public static boolean isGlobalShakeOpen() {
        // Defaults to true, so it counts as on until turned off.
        return prefs().getBoolean(KEY_GLOBAL_SHAKE_OPEN, true);
    }

    public static boolean needCheckDeviceRoot() {
        // Defaults to true.
        return prefs().getBoolean(KEY_CHECK_DEVICE_ROOT, true);
    }

    public static boolean needDisclaimer() {
        // true until setNoLongerDisclaimer runs; the key is not per account, so one acceptance
        // covers every account on the device.
        return prefs().getBoolean(KEY_DISCLAIMER, true);
    }

    public static void setNoLongerDisclaimer() {
        prefs().edit().putBoolean(KEY_DISCLAIMER, false).apply();
    }

    public static boolean needPromptFillInPersonalProfile() {
        return prefs().getBoolean(KEY_PROMPT_FILL_IN_PERSONAL_PROFILE, true);
    }

    public static void setNoLongerPromptFillInPersonalProfile() {
        // These need/setNoLonger pairs are one-way: once a flag is false, no method here makes it
        // true again.
        prefs().edit().putBoolean(KEY_PROMPT_FILL_IN_PERSONAL_PROFILE, false).apply();
    }

    public static boolean needPromptBindMobile() {
        return prefs().getBoolean(KEY_PROMPT_BIND_MOBILE, true);
    }

    public static void setNoLongerPromptBindMobile() {
        prefs().edit().putBoolean(KEY_PROMPT_BIND_MOBILE, false).apply();
    }

    public static boolean needPopupTimetableQuestionDialog() {
        return prefs().getBoolean(KEY_POPUP_TIMETABLE_QUESTION_DIALOG, true);
    }

    public static void setTimetableQuestionDialogHasPopuped() {
        // Stores false, so needPopupTimetableQuestionDialog returns false from then on.
        prefs().edit().putBoolean(KEY_POPUP_TIMETABLE_QUESTION_DIALOG, false).apply();
    }

    public static String getSchoolCalendarInfo() {
        // Kept as an opaque string; null until saved.
        return prefs().getString(KEY_SCHOOL_CALENDAR_INFO, null);
    }

    public static void saveSchoolCalendarInfo(String info) {
        prefs().edit().putString(KEY_SCHOOL_CALENDAR_INFO, info).apply();
    }

    public static String getNoticeCenterInfo() {
        // Kept as an opaque string; null until saved.
        return prefs().getString(KEY_NOTICE_CENTER_INFO, null);
    }

    public static void saveNoticeCenterInfo(String info) {
        prefs().edit().putString(KEY_NOTICE_CENTER_INFO, info).apply();
    }

    public static void saveLastKeyboardHeight(int height) {
        // Write-only in this class; no getter here reads it back.
        prefs().edit().putInt(KEY_LAST_KEYBOARD_HEIGHT, height).apply();
    }
}
