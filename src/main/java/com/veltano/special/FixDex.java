package com.veltano.special;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * The hot fix: fix.dex as DownloadHelper.loadDex saved it, with the version kept in the "dexVar"
 * prefs. A version not yet loaded is new.
 */
public class FixDex {
    private static ClassLoader fixLoader;
    private final Context context;

    public FixDex(Context context) {
        this.context = context;
    }

    public static File getDexFile(Context context) {
        return new File(context.getDir("dex", Context.MODE_PRIVATE), "fix.dex");
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("dexVar", Context.MODE_PRIVATE);
    }

    public boolean isNewDex() {
        String ver = prefs().getString("var", null);
        return ver != null && getDexFile(context).exists() && !ver.equals(prefs().getString("loaded", null));
    }

    /**
     * Loads the new version and records it as loaded.
     */
    public void fixDex() throws Exception {
        loadFixDex();
        prefs().edit().putString("loaded", prefs().getString("var", null)).commit();
    }

    public void loadFixDex() throws Exception {
        File dex = getDexFile(context);
        if (dex.exists()) {
            fixLoader = new DexClassLoader(dex.getAbsolutePath(), context.getDir("odex", Context.MODE_PRIVATE).getAbsolutePath(),
                    null, context.getClassLoader());
        }
    }
}
