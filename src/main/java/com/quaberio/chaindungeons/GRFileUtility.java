/*
 * Builds file paths under the app's external storage and wraps the default SharedPreferences for
 * reading and writing int, string and boolean values. Every preference method and
 * getFullPathFileName use MainActivity.getInstance(), so that instance must exist before any call.
 * The path helpers store their latest result in the shared sFilePath field and also return it.
 */
package com.quaberio.chaindungeons;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

public class GRFileUtility {
    public static final String ASSERT_MSG = "";
    /**
     * Holds only the most recent path built by any helper; each call overwrites it.
     */
    private static String	sFilePath = null;

    private static String caseExternal(MainActivity activity, String fileName) {
        // 外部領域のパスを取得
        sFilePath = activity.getExternalFilesDir(fileName).getAbsolutePath();

        // StringBuilder を準備
        StringBuilder builder = new StringBuilder();
        // The returned value is the external files root plus a trailing slash, such as
        // ".../files/", so a caller can append a file name directly.
        builder.append(activity.getExternalFilesDir(null).getAbsolutePath());
        builder.append("/");
        sFilePath = builder.toString();
        return sFilePath;
    }

    public static boolean checkDownloadable(long size) {
        // When external storage is not mounted, free space counts as 0, so any non-negative size
        // gives false. The test is strict: with 500 bytes free, a size of 500 gives false and 499
        // gives true.
        long lData = 0;
        if( ! Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
            lData = 0;
        } else {
            File mFile = Environment.getExternalStorageDirectory();
            lData = mFile.getFreeSpace();
        }

        // 返り値を返す
        return lData > size;
    }

    public static String getFullPathFileName(String fileName) {
        sFilePath = caseExternal(MainActivity.getInstance(), fileName);
        return sFilePath;
    }

    public static String getFullPathFileNameExt(String filePath, String fileName, String fileExt) {
        // No separator is added between filePath and fileName, so filePath must already end with
        // one: ("/x/", "save", "dat") gives "/x/save.dat".
        sFilePath = filePath + fileName + '.' + fileExt;
        return sFilePath;
    }

    public static void setPreferenceValue(String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.getInstance());
        // apply() writes to disk asynchronously, while the in-memory value is visible to the
        // getters at once.
        sp.edit().putInt(key, value).apply();
    }

    public static void setPreferenceValue(String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.getInstance());
        sp.edit().putString(key, value).apply();
    }

    public static void setPreferenceBooleanValue(String key, boolean value) {
        Activity act = MainActivity.getInstance();
        Log.d("GRFileUtilityJNI", "setPreferenceBooleanValue: " + key + ", value " + value);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(act);
        sp.edit().putBoolean(key, value).apply();
    }

    public static boolean getPreferenceBooleanValue(String key, boolean defVal) {
        Activity act = MainActivity.getInstance();
        Log.d("GRFileUtilityJNI", "getPreferenceBooleanValue: " + key + ", defaultValue " + defVal);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(act);
        // Returns defVal when the key is absent; a key stored with another type makes getBoolean
        // throw ClassCastException.
        boolean returnValue = sp.getBoolean(key, defVal);
        Log.d("GRFileUtilityJNI", "getValue: " + returnValue);
        return returnValue;
    }

    public static int getPreferenceIntValue(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.getInstance());
        // -1 marks a missing key, so a stored -1 can't be told apart from no value.
        return sp.getInt(key, -1);
    }

    public static String getPreferenceStringValue(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.getInstance());
        // A missing key yields an empty string.
        return sp.getString(key, "");
    }

}
