/*
 * Shows one toast at a time with centered text, using the context captured from SessionManager.
 */
package com.veltano.mmapi.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.veltano.mmapi.action.SessionManager;

public class ToastUtil {
    private static Context appContext;

    static {
        // Captured once, when the class first loads, so SessionManager must already hold a context
        // before ToastUtil is first used; a context set later is never seen.
        appContext = SessionManager.getInstance().getContext();
    }

    private static Toast toast;

    public static void showShort(CharSequence msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    private static void showToast(CharSequence msg, int toastLen) {
        int textId;
        // A shown toast is cancelled first, so a new message replaces it at once instead of
        // waiting behind it.
        if (toast == null) {
            toast = Toast.makeText(appContext, msg, toastLen);
        } else {
            toast.cancel();
            toast = Toast.makeText(appContext, msg, toastLen);
        }
        // Looks up the framework id of the text view inside the toast layout.
        textId = Resources.getSystem().getIdentifier("message", "id", "android");
        // A text toast has no view of its own from Android 11 on.
        TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(textId);
        if (textView != null) {
            textView.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

    public static void showLong(CharSequence msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }
}
