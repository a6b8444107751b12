/*
 * Static pass-throughs that forward custom key values, user identity and log lines to the
 * Crashlytics core instance, where they are attached to later crash reports. Every call goes
 * through Crashlytics.getInstance(), so none of them keeps state of its own.
 */
package com.quaberio.chaindungeons;

import com.crashlytics.android.Crashlytics;

public class GRCrashlyticsWrapper {

    static boolean isDebug = false;

    public static void setBoolValue(String key, boolean value) {
        Crashlytics.getInstance().core.setBool(key, value);
    }

    public static void setFloatValue(String key, float value) {
        Crashlytics.getInstance().core.setFloat(key, value);
    }

    public static void setIntValue(String key, int value) {
        Crashlytics.getInstance().core.setInt(key, value);
    }

    public static void setUserIdentifier(String identifier) {
        Crashlytics.getInstance().core.setUserIdentifier(identifier);
    }

    public static void setUserName(String string) {
        Crashlytics.getInstance().core.setUserName(string);
    }

    public static void writeCrashLog(String string) {
        Crashlytics.getInstance().core.log(string);
    }
}
