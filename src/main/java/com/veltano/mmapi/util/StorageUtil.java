/*
 * Picks a storage folder: MMAPK on external storage when it is mounted, otherwise the app's
 * private "file" directory from SessionManager's context. ensureDir creates a folder along with
 * any missing parents.
 */
package com.veltano.mmapi.util;

import android.content.Context;
import android.os.Environment;

import com.veltano.mmapi.action.SessionManager;

import java.io.File;

public class StorageUtil {
	public static File getStorageDir() {

		File result = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			result = new File(sdDir, "MMAPK");
		} else {
			result = SessionManager.getInstance().getContext().getDir("file", Context.MODE_PRIVATE);
		}

		return result;
	}

	static void ensureDir(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
