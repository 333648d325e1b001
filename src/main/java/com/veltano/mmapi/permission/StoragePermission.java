package com.veltano.mmapi.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.dialog.callback.SimpleCallback;

/**
 * Asks for storage access, then tells the waiting callback: onConfirm when granted, onCancel when
 * refused.
 */
public class StoragePermission {
    private static final int REQUEST_CODE = 4096;
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static SimpleCallback pending;

    public static void requestStorage(Activity activity, SimpleCallback callback) {
        if (isGranted(activity)) {
            callback.onConfirm();
            return;
        }
        pending = callback;
        activity.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    public static void onRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        SimpleCallback callback = pending;
        pending = null;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onConfirm();
        } else {
            callback.onCancel();
        }
    }

    /**
     * A return from the system settings page checks the permission again.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && pending != null) {
            SimpleCallback callback = pending;
            pending = null;
            if (isGranted(SessionManager.getCurrentActivity())) {
                callback.onConfirm();
            } else {
                callback.onCancel();
            }
        }
    }

    /**
     * Downloads go to external storage when it is mounted and to the app's own files otherwise,
     * so the permission is all they need.
     */
    public static boolean isStorageReady() {
        return isGranted(SessionManager.getInstance().getContext());
    }

    private static boolean isGranted(android.content.Context context) {
        return Build.VERSION.SDK_INT < 23
                || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
