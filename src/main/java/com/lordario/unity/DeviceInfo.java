/*
 * Collects device identity strings and wraps the system clipboard for calls from Unity. The static
 * init stores UnityPlayer.currentActivity, then builds the singleton, whose constructor reads
 * Android settings through that activity, and then fetches the clipboard service. getSysUdid runs
 * init on demand, but the clipboard methods rely on an earlier init call.
 */
package com.lordario.unity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.os.Build;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    private String m_osVersion = "";
    private String m_deviceVersion = "";
    private String m_macAddress = "";

    private String m_udid = "";
    private String m_androidID = "";

    // 调试信息
    private static final boolean DEBUG_PHONE_INFO = true;

    // IMEI
    private static String m_IMEI = "";
    // 设备ID
    private static String m_deviceID = "";

    private static Activity m_unityActivity;

    /**
     * Defaults to false; nothing in this class assigns it, and UnityActivityDelegate.IsEmulator
     * returns it.
     */
    public static boolean m_isEmulator;
    public static boolean m_isMulInstance;
    private static DeviceInfo mDeviceInfo;
    private static ClipboardManager clipboard;

    public DeviceInfo() {
        initSelf();
    }

    public static void init() {
        // The activity must be stored before the constructor runs, because initPhoneInfo reads the
        // content resolver through it.
        m_unityActivity = UnityPlayer.currentActivity;
        mDeviceInfo = new DeviceInfo();
        clipboard = (ClipboardManager) m_unityActivity.getSystemService(
                Activity.CLIPBOARD_SERVICE);
    }

    private void initSelf(){
        initPhoneInfo();
    }

    private void initPhoneInfo(){
        // 系统版本信息、设备型号信息
        m_osVersion = String.format("%s_SDK_%d", Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT);
        // Joins brand, model and product with underscores. The line above builds the OS string the
        // same way, so release 13 with SDK 33 gives 13_SDK_33.
        m_deviceVersion = String.format("%s_%s_%s", Build.BRAND,
                Build.MODEL, Build.PRODUCT);

        // 生成一个udid
        m_androidID = Settings.Secure.getString(m_unityActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Appends Build.SERIAL directly to ANDROID_ID with no separator.
        m_udid = m_androidID + Build.SERIAL;
    }

    // 返回由ANDROID_ID和序列号拼成的UDID
    public static String getSysUdid() {
        // The first call runs the full init, including the clipboard, so clipboard calls work
        // after it.
        if (null == mDeviceInfo) {
            init();
        }
        return mDeviceInfo.m_udid;
    }
    public static void copyTextToClipboard(String text) {
        ClipData clip = ClipData.newPlainText("data", text);
        // clipboard is only set in init, so init or getSysUdid must have run first.
        clipboard.setPrimaryClip(clip);
    }
    public static String pasteTextFromClipboard() {
        if (clipboard != null) {
            //      检索剪贴板上的数据
            if (clipboard.hasPrimaryClip()
                    && clipboard.getPrimaryClipDescription().hasMimeType(
                    ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                // Only the first item of a plain-text clip is read.
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                return item.getText().toString();
            }
        }
        // Returns the literal text null, not a null reference, when there is no clipboard or no
        // plain-text clip.
        return "null";
    }
    public static int getSoftKeyboardHeight() {
        // Constant 0; no measurement is made.
        return 0;
    }

}
