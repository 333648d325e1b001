package com.veltano.mmapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.util.ChannelUtil;

/**
 * Where the platform server is. The Base64 base URL comes from an APK entry
 * META-INF/MMAPIADDRESS_&lt;n&gt; when the build has one, else from the app's meta-data MMAPI_ADDRESS.
 */
public class ApiConfig {
    private static boolean debug;
    private static String apiAddress;

    public static String getApiAddress() {
        if (apiAddress == null) {
            Context context = SessionManager.getInstance().getContext();
            String address = ChannelUtil.getMetaValue(context, "MMAPIADDRESS");
            if (address == null) {
                try {
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle meta = ai.metaData;
                    address = meta == null ? null : meta.getString("MMAPI_ADDRESS");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            apiAddress = address == null ? "" : address;
        }
        return apiAddress;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * A debuggable build logs its requests.
     */
    public static void loadSandboxFlag() {
        Context context = SessionManager.getInstance().getContext();
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
