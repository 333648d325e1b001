/*
 * Static helpers shared by the SDK: a channel marker read from the APK's entry names, log
 * switching, blank-string and installed-package checks, the string to sign built from sorted
 * parameters, network state and a tap debounce. isSandbox and sortMap read from the UnionSDK
 * singleton, so they depend on it being set up; the debounce keeps a single process-wide
 * timestamp.
 */
package com.lanravex.mmcy.union.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.snake.GameLog;

import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {
    private static final long DOUBLE_CLICK_MS = 500;
    /**
     * Starts 500 ms below zero so the first call is never a double click: at uptime 100, 100 -
     * (-500) = 600, which is not under 500.
     */
    private static long lastClickTime = -DOUBLE_CLICK_MS;

    /**
     * The text after META-INF/prefix in the first APK entry that starts so, or null when none.
     */
    public static String getLogicChannel(Context context, String prefix) {
        if (context == null) {
            return null;
        }
        ZipFile zip = null;
        try {
            // Scans the installed APK file itself; if it can't be read, the catch logs the error
            // and null is returned.
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            String start = "META-INF/" + prefix;
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first match in zip order wins: with prefix "ch_", an entry META-INF/ch_abc
                // yields "abc".
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (Exception e) {
            LogUtils.d("SDKTools-no channel entry:" + e);
        } finally {
            try {
                // Also runs after the early return, so the zip is closed on every path.
                if (zip != null) zip.close();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Logs show only in a debuggable build.
     */
    public static void initLog(ApplicationInfo info) {
        // Tests only the debuggable flag bit; a build without it turns logging off.
        GameLog.setIsShowLog((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public static boolean isNullOrEmpty(String s) {
        // Whitespace-only text counts as empty: " " gives true.
        return s == null || s.trim().length() == 0;
    }

    /**
     * On when the developer's params set Union_Sandbox to 1.
     */
    public static boolean isSandbox() {
        SDKParams params = UnionSDK.getInstance().getSDKParams();
        // Any other value, or no params file, gives false. The match is exact, so " 1" does not
        // count.
        return params != null && "1".equals(params.getString("Union_Sandbox"));
    }

    /**
     * key=value pairs sorted by key and joined with '&amp;', then the app key; a null value counts
     * as empty.
     */
    public static String sortMap(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys in String order and throws NullPointerException on a null key.
        for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        // The app key is appended with no separator: {b=2, a=1} with app key K gives a=1&b=2K.
        return sb.append(UnionSDK.getInstance().getAppKey()).toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both read as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeixinAvailable(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            // Flags 0 asks for no extra info; NameNotFoundException, or any other failure, means
            // not installed.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean contain(String[] values, String value) {
        for (String v : values) {
            // TextUtils.equals treats two nulls as equal, so a null in the array matches a null
            // value.
            if (TextUtils.equals(v, value)) return true;
        }
        return false;
    }

    /**
     * True for a call within 500 ms of the previous accepted one.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        // A rejected call leaves lastClickTime alone, so timing counts from the last accepted tap:
        // taps at 0, 300 and 600 ms give false, true, false.
        if (now - lastClickTime < DOUBLE_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
