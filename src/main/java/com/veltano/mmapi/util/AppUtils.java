/*
 * Static helpers for dialling, the clipboard, package checks, QQ contact and APK install; all take
 * their context from SessionManager except installApk, which uses the activity it is given.
 */
package com.veltano.mmapi.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.veltano.mmapi.action.SessionManager;

import java.io.File;

public class AppUtils {
    public static void dialPhone(String phone) {
        // ACTION_DIAL only fills in the dialler with the number; the user places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK is needed because the intent is started from a context that may not be an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SessionManager.getInstance().getContext().startActivity(intent);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) SessionManager.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // Any lookup failure, including an unknown package, reports the app as not installed.
            SessionManager.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Without the QQ app the service QQ number goes to the clipboard for the player to add.
     */
    public static void openQqGroup(String qq) {
        copyToClipboard(qq);
        ToastUtil.showLong("未安装QQ应用,客服QQ已经复制到剪切板");
    }

    public static void installApk(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type makes the system offer its installer for the file.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
