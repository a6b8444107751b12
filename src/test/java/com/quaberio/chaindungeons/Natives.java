/*
 * Replaces the game's native methods with Robolectric shadows. Each shadow either records its call
 * in the shared calls list or answers from a static field a test has set. Tests clear calls
 * (GameTestCase does so before each test) and set storePublicKey, reconnectCount or buildMode
 * before calling into the code under test. Because everything is static, these values carry over
 * between tests unless reset.
 */
package com.quaberio.chaindungeons;

import com.quaberio.chaindungeons.lib.GRStoreKit;
import com.quaberio.chaindungeons.lib.GRVideoActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shadows of the native game library's methods: each call that reaches one is recorded as
 * "name arg arg...", and the answers come from the fields below.
 */
public class Natives {
    /**
     * Copy-on-write so that callbacks on background threads can add entries while the test thread
     * reads or polls the list.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    public static String storePublicKey;
    public static int reconnectCount;
    public static int buildMode;

    /**
     * Joins the parts with single spaces, and the first part gets no leading space. For example,
     * ("storeResult", 3) gives "storeResult 3", and doubles print as Java writes them, so 35.5
     * stays "35.5".
     */
    static void record(Object... parts) {
        StringBuilder call = new StringBuilder();
        for (Object part : parts) {
            call.append(call.length() == 0 ? "" : " ").append(part);
        }
        calls.add(call.toString());
    }

    /**
     * Extends ShadowActivity so that shadowOf on a MainActivity still yields the usual activity
     * shadow while the natives are replaced.
     */
    @Implements(MainActivity.class)
    public static class Main extends ShadowActivity {
        @Implementation
        protected static String getStorePublicKey() {
            // Returns whatever a test last stored, which is null until one is set.
            return storePublicKey;
        }

        @Implementation
        protected static void callBackHandler(int resultCode, String result) {
            record("callBackHandler", resultCode, result);
        }

        @Implementation
        protected static void apiCallBackHandler(String graphPath, int resultCode, String result) {
            record("apiCallBackHandler", graphPath, resultCode, result);
        }

        @Implementation
        protected static void didUpdateToLocation(double latitude, double longitude) {
            record("didUpdateToLocation", latitude, longitude);
        }

        @Implementation
        protected static void webviewCallCpp(String arg) {
            record("webviewCallCpp", arg);
        }

        @Implementation
        protected static void customUrlCallback(String host, String campaignId) {
            record("customUrlCallback", host, campaignId);
        }

        @Implementation
        protected static int SocketIOgetReconnectCount() {
            // Answers with the count a test has set, which is 0 by default.
            return reconnectCount;
        }

        @Implementation
        protected static boolean SocketIOReconnect() {
            record("SocketIOReconnect");
            // Always reports a successful reconnect, after recording the call.
            return true;
        }

        @Implementation
        protected static void SocketIOonClose() {
            record("SocketIOonClose");
        }

        @Implementation
        protected static void SocketIOonError() {
            record("SocketIOonError");
        }

        @Implementation
        protected static void SocketIOonEventMessage(String event, String msg) {
            record("SocketIOonEventMessage", event, msg);
        }

        @Implementation
        protected static void SocketIOonMessage(String msg) {
            record("SocketIOonMessage", msg);
        }

        @Implementation
        protected static void SocketIOonConnect() {
            record("SocketIOonConnect");
        }
    }

    /**
     * GRStoreKit's result callbacks are only recorded with their code, so tests can read store
     * outcomes from calls.
     */
    @Implements(GRStoreKit.class)
    public static class Store {
        @Implementation
        protected static void storeResult(int code) {
            record("storeResult", code);
        }

        @Implementation
        protected static void consumeResult(int code) {
            record("consumeResult", code);
        }

        @Implementation
        protected static void checkUnfinishedPurchaseResult(int code) {
            record("checkUnfinishedPurchaseResult", code);
        }
    }

    /**
     * Load results for web views are recorded with the view's index and the URL or error text.
     */
    @Implements(GRWebViewHelper.class)
    public static class Web {
        @Implementation
        protected static void didFinishLoad(int index, String url) {
            record("didFinishLoad", index, url);
        }

        @Implementation
        protected static void didFailLoadWithError(int index, String errorDescription) {
            record("didFailLoadWithError", index, errorDescription);
        }
    }

    @Implements(GRUtility.class)
    public static class Utility {
        @Implementation
        protected static int getBuildModeJNI() {
            // Answers with the mode a test has set; HelpersTest's build-mode checks depend on this
            // value.
            return buildMode;
        }
    }

    @Implements(GRVideoActivity.class)
    public static class Video extends ShadowActivity {
        /**
         * Records the call so tests can see the video finished, and returns 0.
         */
        @Implementation
        protected int videoFinish() {
            record("videoFinish");
            return 0;
        }
    }
}
