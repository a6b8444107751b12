// Stand-in for the Facebook SDK's app-events logger: keeps what was logged so it can be read back.
package com.facebook.appevents;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public final List<String> events = new ArrayList<>();
    public final List<Bundle> parameters = new ArrayList<>();

    public static void activateApp(Activity activity) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle params) {
        events.add(eventName);
        parameters.add(params);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle params) {
        // Amount and currency go into the event name, where the SDK logs a standard purchase event
        // carrying them as value and parameter.
        logEvent("purchase " + purchaseAmount + " " + currency, params);
    }
}
