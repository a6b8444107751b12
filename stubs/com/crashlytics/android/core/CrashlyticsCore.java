// Small replacement for the Crashlytics core: keeps the keys, the user and the log lines it is given.
package com.crashlytics.android.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashlyticsCore {
    public final Map<String, Object> keys = new HashMap<>();
    public final List<String> logLines = new ArrayList<>();
    public String userIdentifier;
    public String userName;

    public void setBool(String key, boolean value) {
        keys.put(key, value);
    }

    public void setFloat(String key, float value) {
        keys.put(key, value);
    }

    public void setInt(String key, int value) {
        keys.put(key, value);
    }

    public void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public void setUserName(String name) {
        userName = name;
    }

    /**
     * Keeps every line in memory with no limit, where Crashlytics keeps a size-limited log that
     * goes with the next crash report.
     */
    public void log(String msg) {
        logLines.add(msg);
    }
}
