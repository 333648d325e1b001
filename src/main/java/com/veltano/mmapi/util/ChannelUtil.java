/*
 * Reads values from the names of marker files inside the installed APK's META-INF folder. Both
 * methods open the APK at sourceDir as a zip and take the first entry whose name starts with a
 * prefix. They keep the text after the first underscore and close the zip in finally. getChannel
 * returns that text or "null", while getMetaValue maps it through getValueForCode and returns null
 * on failure.
 */
package com.veltano.mmapi.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
    /**
     * Returns the text "null" rather than null on every failure, matching DeviceInfo's default
     * channel.
     */
    public static String getChannel(Context context) {

        ZipFile zipFile = null;
        String sourceDir = context.getApplicationInfo().sourceDir;

        String defaultVal = "null";

        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            String prefix = "META-INF/MMSDK_";
            String targetFile = null;
            // Entry order decides which marker wins if several match, since the loop stops at the
            // first one.
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(prefix)) {
                    targetFile = entryName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(targetFile)) {
                // Example: the entry META-INF/MMSDK_abc_x splits into META-INF/MMSDK, abc and x.
                // Skipping the first piece plus one character yields abc_x, so later underscores
                // stay in the result.
                String[] split = targetFile.split("_");
                String suffix;
                // META-INF/MMSDK_ with nothing after it splits into one piece, because split drops
                // trailing empty strings, so it returns the default.
                if (split != null && split.length >= 2) {
                    suffix = targetFile.substring(split[0].length() + 1);
                } else {
                    return defaultVal;
                }
                return suffix;
            } else {
                return defaultVal;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return defaultVal;
        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static String getMetaValue(Context context, String metaKey) {

        ZipFile zipFile = null;
        String sourceDir = context.getApplicationInfo().sourceDir;

        // The key is used as given: with key ENV, the entry META-INF/ENV_3 yields 3. Because the
        // split runs on the whole name, a key that contains an underscore cuts the result at that
        // underscore instead.
        String prefix = "META-INF/" + metaKey;

        String targetFile = null;

        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(prefix)) {
                    targetFile = entryName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(targetFile)) {
                String[] split = targetFile.split("_");
                String suffix = "";
                if (split != null && split.length >= 2) {
                    suffix = targetFile.substring(split[0].length() + 1);
                } else {
                    return null;
                }
                // A suffix that is not an integer throws NumberFormatException here, which the
                // catch below handles, so the method returns null.
                suffix = getValueForCode(suffix);
                return suffix;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps codes 1 to 6 to fixed strings, with several codes sharing one value; any other integer
     * gives the empty string.
     */
    private static String getValueForCode(String code) {
        int index = Integer.parseInt(code);
        String value = "";
        switch (index){
            case 1:
                value = "aHR0cDovL3Rlc3QuYXBpLm1zZGsuNTE3MzguY29tLw==";
                break;
            case 2:
                value = "aHR0cDovL3Rlc3QuYXBpLm1zZGsuNTE3MzguY29tLw==";
                break;
            case 3:
                value = "aHR0cHM6Ly9hcGkubXNkay41MTczOC5jb20v";
                break;
            case 4:
                value = "aHR0cDovL3ByZS5hcGkubXNkay41MTczOC5jb20v";
                break;
            case 5:
                value = "aHR0cDovL3Rlc3QuYXBpLm1zZGsuNTE3MzguY29tLw==";
                break;
            case 6:
                value = "aHR0cDovL3NhbmRib3guYXBpLm1zZGsuNTE3MzguY29t";
                break;
        }
        return value;
    }

}
