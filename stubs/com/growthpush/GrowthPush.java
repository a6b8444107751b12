// Stand-in for the GrowthPush push service client: sends nothing.
package com.growthpush;

import android.content.Context;

import com.growthpush.model.Environment;

public class GrowthPush {
    private static final GrowthPush instance = new GrowthPush();

    public static GrowthPush getInstance() {
        return instance;
    }

    public GrowthPush initialize(Context context, int applicationId, String credentialId, Environment environment) {
        return this;
    }

    /**
     * Registers nothing here, unlike the real GrowthPush client.
     */
    public void register(String senderId) {
    }

    public void setDeviceTags() {
    }
}
