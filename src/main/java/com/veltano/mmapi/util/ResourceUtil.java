/*
 * Looks up resource ids by name in the app's package using a static context, which setContext must
 * provide before any lookup. The methods differ only in the resource type passed to getIdentifier,
 * which returns 0 when no resource has that name.
 */
package com.veltano.mmapi.util;

import android.content.Context;

public class ResourceUtil {
    private static Context context = null;

    public static void setContext(Context context) {
        ResourceUtil.context = context;
    }

    public static int getIdRes(String resName) {
        return context.getResources().getIdentifier(resName, "id", context.getPackageName());
    }

    public static int getLayoutRes(String resName) {
        return context.getResources().getIdentifier(resName, "layout", context.getPackageName());
    }

    public static int getDrawableRes(String resName) {
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    public static int getStyleRes(String resName) {
        return context.getResources().getIdentifier(resName, "style", context.getPackageName());
    }
}
