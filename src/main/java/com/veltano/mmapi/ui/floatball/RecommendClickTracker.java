package com.veltano.mmapi.ui.floatball;

import android.content.SharedPreferences;

import com.veltano.mmapi.download.DownloadHelper;

import java.util.ArrayList;

/**
 * Per-code flags in preferences under "isClickGameRec" + hashCode: 0 means unset, 1 means clicked,
 * -1 means reset. Codes with equal hash codes share one flag.
 */
public class RecommendClickTracker {
    private static ArrayList<String> clickedIds = null;

    /**
     * Only records a code whose flag is still 0; a reset code is never recorded again.
     */
    public static void markClicked(String spCode) {
        SharedPreferences sp = DownloadHelper.getPreferences();
        int isClickGameRec = sp.getInt("isClickGameRec" + spCode.hashCode(), 0);
        if (isClickGameRec == 0) {
            if (clickedIds == null) {
                clickedIds = new ArrayList<>();
            }
            // The list lives only in memory, so after a restart allClicked is false whatever the
            // stored flags say.
            clickedIds.add(spCode);
            sp.edit().putInt("isClickGameRec" + spCode.hashCode(), 1).commit();
            MMFloatView.updateRedDot();
        }
    }

    /**
     * True when any code marked in this process still has flag 1.
     */
    public static boolean allClicked() {
        SharedPreferences sp = DownloadHelper.getPreferences();
        if (clickedIds != null) {
            for (String id : clickedIds) {
                if (sp.getInt("isClickGameRec" + id.hashCode(), 0) == 1)
                    return true;
            }
        }
        return false;
    }

    public static void reset() {
        SharedPreferences sp = DownloadHelper.getPreferences();
        if (clickedIds != null) {
            for (String id : clickedIds) {
                sp.edit().putInt("isClickGameRec" + id.hashCode(), -1).commit();
            }
        }
        clickedIds = null;
        MMFloatView.updateRedDot();
    }
}
