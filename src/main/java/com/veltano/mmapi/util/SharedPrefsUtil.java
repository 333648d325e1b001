/*
 * Stores string maps and one text value in private SharedPreferences files, writing with commit so
 * that each save completes before the method returns true.
 */
package com.veltano.mmapi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SharedPrefsUtil {
    public static boolean saveMap(Context context, String prefsName, HashMap<String, String> hashMap) {
        // A null or empty file name, or a null or empty map, writes nothing and returns false.
        if (prefsName == null || prefsName.length() < 1) {
            return false;
        }

        if (hashMap == null || hashMap.isEmpty()) {
            return false;
        }
        SharedPreferences mySharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();

        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            // Keys are only added or overwritten, so entries already in the file but absent from
            // the map stay.
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();

        return true;

    }

    public static boolean saveDexVar(Context context, String dexVar) {
        if (TextUtils.isEmpty(dexVar)) {
            return false;
        }

        // Uses the application context with file dexVar and key var, so callers holding any
        // context reach the same file.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("dexVar",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("var", dexVar);
        edit.commit();
        return true;
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, String> loadMap(Context context, String prefsName) {
        // Returns null for a null or empty name; otherwise it returns every entry in the file,
        // which is empty for a new file.
        if (prefsName == null || prefsName.length() < 1) {
            return null;
        }

        SharedPreferences mySharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        Map<String, String> allMap = (Map<String, String>) mySharedPreferences.getAll();

        return (HashMap<String, String>) allMap;
    }
}
