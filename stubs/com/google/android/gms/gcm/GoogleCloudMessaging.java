// Stand-in for Google Cloud Messaging: hands out a registration id made for the sender.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        // Built locally and never fails, where GCM registers over the network.
        return senderIds[0] + ":" + UUID.randomUUID();
    }
}
