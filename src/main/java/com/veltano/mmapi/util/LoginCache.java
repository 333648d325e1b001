/*
 * Moves a saved login from files on storage into shared preferences. restoreLogin drives it: when
 * the data file exists, readSavedInfo parses its JSON through readFile and decrypts three of its
 * five fields with decrypt, which loads a Triple DES key from the key file. The name and token are
 * then encrypted again with CryptoUtils.encryptAes and saved as one map under the mapped "sdkInfo"
 * key. Both files are deleted only after that save returns without throwing. getDataFile and
 * getKeyFile build their paths from getStorageDir plus the same per-package subdirectory, so the
 * two files always sit side by side.
 */
package com.veltano.mmapi.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltano.mmapi.action.CryptoUtils;
import com.veltano.mmapi.action.SessionManager;

public class LoginCache {
    /**
     * Reads the whole file as text and appends "<br>" after every line, the last one included, so
     * a one-line file comes back as that line followed by "<br>". On an IOException the text read
     * so far is returned, and a file that fails on the first read yields "".
     */
    private static String readFile(File file) {
        StringBuilder text = new StringBuilder();
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            String line = br.readLine();
            while (line != null) {
                text.append(line).append("<br>");
                line = br.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ignored) {

            }
        }

        return text.toString();
    }

    // Returns the input unchanged when it is empty or no key file is present.
    @Nullable
    private static String decrypt(String en) {
        // Null or empty input skips the key lookup. When the key file is missing or loadKey fails,
        // the input comes back still Base64-encoded, so callers get the stored text rather than
        // null.
        if (!TextUtils.isEmpty(en)) {
            SecretKey key = loadKey(getKeyFile().toString());
            if (key != null) {
                return decryptDesEde(Base64.decode(en.getBytes(), Base64.DEFAULT), key);
            }
        }
        return en;
    }

    /**
     * ECB with PKCS5 padding needs input whose length is a multiple of 8 bytes. Any failure,
     * including a wrong key or bad padding, is caught and returns null, so decrypt can hand null
     * back to readSavedInfo.
     */
    @Nullable
    private static String decryptDesEde(byte[] src, SecretKey key) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            System.out.println(Cipher.DECRYPT_MODE);
            byte[] c = cipher.doFinal(src);
            System.out.println(3);
            return new String(c, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void restoreLogin() {
        final File dataFile = getDataFile();
        if (dataFile.exists()) {
            final String[] info = readSavedInfo();
            if (info != null) {
                final String userName = info[0];
                final String userToken = info[1];
                // The third saved field is compared with the exact string "true"; any other value,
                // including "TRUE" or null, counts as false.
                final boolean isTest = "true".equals(info[2]);

                try {
                    HashMap<String, String> map = new HashMap<>();

                    // When the flag is false, the primary token slot holds an empty string, and
                    // the token survives only in the backup slot below, and only if it is
                    // non-empty.
                    if (isTest) {
                        map.put(KeyMapper.map("userToken"), CryptoUtils.encryptAes(userToken, "YOUR_16_BYTE_KEY"));

                    } else {
                        map.put(KeyMapper.map("userToken"), "");
                    }
                    if (!TextUtils.isEmpty(userToken)) {
                        map.put(KeyMapper.map("backupUserToken"), CryptoUtils.encryptAes(userToken, "YOUR_16_BYTE_KEY"));
                    }

                    map.put(KeyMapper.map("userName"), CryptoUtils.encryptAes(userName, "YOUR_16_BYTE_KEY"));
                    SharedPrefsUtil.saveMap(SessionManager.getInstance().getContext(), KeyMapper.map("sdkInfo"), map);

                    // Reached only when every encryption and the save have finished. An exception
                    // leaves both files in place, so the next call repeats the whole move.
                    deleteFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lives next to the key file in the per-package directory under getStorageDir, and
     * StorageUtil.ensureDir is called on that directory before the path is built.
     */
    @NonNull
    private static File getDataFile() {
        final File data = getStorageDir();

        final File sdkDir = new File(data, "data/" + SessionManager.getInstance().getContext().getPackageName());
        StorageUtil.ensureDir(sdkDir);
        final File dataFile = new File(sdkDir, "u.u");
        return dataFile;
    }

    @Nullable
    private static SecretKey loadKey(String path) {
        // Returns null when the file is absent or when reading fails for any reason, such as a
        // rejected class, a corrupt stream or an I/O error. decrypt then leaves its input
        // unchanged.
        SecretKey keySpec = null;
        File file = new File(path);
        if (file.exists()) {
            // The file may only hold a key: no other class is read from it.
            try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // SecretKeySpec serializes its key bytes as a byte[] field, whose class name
                    // is "[B", so both names must pass for a key to load. The stream handles
                    // String fields itself, without calling resolveClass.
                    if (!desc.getName().equals(SecretKeySpec.class.getName()) && !desc.getName().equals("[B")) {
                        throw new InvalidClassException(desc.getName(), "not a key");
                    }
                    return super.resolveClass(desc);
                }
            }) {
                keySpec = (SecretKey) ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return keySpec;
    }

    @NonNull
    private static File getKeyFile() {
        final File data = getStorageDir();

        final File sdkDir = new File(data, "data/" + SessionManager.getInstance().getContext().getPackageName());
        StorageUtil.ensureDir(sdkDir);
        final File keyFile = new File(sdkDir, "a.a");
        return keyFile;
    }

    /**
     * The key file is removed before the data file. The results of delete are ignored, so a file
     * that cannot be removed stays silently in place.
     */
    private static void deleteFiles() {
        File keyFile = getKeyFile();
        File dataFile = getDataFile();
        keyFile.delete();
        dataFile.delete();
    }

    /**
     * All five keys must be present: getString throws JSONException for a missing one, which is
     * swallowed, so the method returns null and restoreLogin does nothing. Entries 0, 1 and 3 are
     * passed through decrypt and may be null; entries 2 and 4 are the raw strings.
     */
    private static String[] readSavedInfo() {
        File file = getDataFile();
        String[] cache = null;
        if (file.exists()) {
            try {
                JSONObject jsonObject = new JSONObject(readFile(file));
                String userName = jsonObject.getString("n");
                String userToken = jsonObject.getString("t");
                String cp = jsonObject.getString("ph");
                String ok = jsonObject.getString("ial");
                String s = jsonObject.getString("ipl");
                cache = new String[5];
                cache[0] = decrypt(userName);
                cache[1] = decrypt(userToken);
                cache[2] = ok;
                cache[3] = decrypt(cp);
                cache[4] = s;
            } catch (JSONException ignored) {
            }
        }
        return cache;
    }

    private static File getStorageDir() {
        Environment.getExternalStorageDirectory().getPath();
        File data;
        // With external storage mounted and API level 18 or higher, the app-private "file"
        // directory is used. Below 18 the external storage root is used. When storage is not
        // mounted, the private directory is used at any level.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT >= 18) {
                data = SessionManager.getInstance().getContext().getDir("file", Context.MODE_PRIVATE);
            } else
                data = Environment.getExternalStorageDirectory();
        } else {
            data = SessionManager.getInstance().getContext().getDir("file", Context.MODE_PRIVATE);
        }
        return data;
    }
}
