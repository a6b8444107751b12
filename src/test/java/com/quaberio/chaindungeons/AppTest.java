/*
 * Drives MainActivity through Robolectric the way Android and the native game would. The effects
 * are checked through the calls recorded in Natives, the window flags, the started intents and the
 * shared preferences. Each test builds a fresh activity. Static state that tests depend on is
 * cleared or restored around the steps that use it: Natives.calls, GRWebViewHelper.webViews and
 * the JVM security manager. Background work is waited for with GameTestCase.await.
 */
package com.quaberio.chaindungeons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.quaberio.chaindungeons.lib.GRDeviceInfo;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * What MainActivity does as Android and the native game call it: deep links, keys, window
 * flags, the push dialog and GCM registration.
 */
public class AppTest extends GameTestCase {
    /**
     * Starts the activity the way a tapped link would: an ACTION_VIEW intent carrying the URI,
     * taken through create, start and resume.
     */
    static MainActivity launchLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void deepLinkReachesTheGameOnceAndIsReset() {
        MainActivity activity = launchLink("pocolondungeonssea://invite?id=X");
        // The link's host and its id parameter reach the native callback as "customUrlCallback
        // <host> <id>".
        assertTrue(Natives.calls.contains("customUrlCallback invite X"));
        // After handling, the intent's data is cut back to the bare scheme, so the same link is
        // not reported a second time.
        assertEquals("pocolondungeonssea://", activity.getIntent().getDataString());

        // A second link with a different host and the h parameter is also passed on, with h's
        // value as the second argument.
        launchLink("pocolondungeonssea://multi?h=Y");
        assertTrue(Natives.calls.contains("customUrlCallback multi Y"));
    }

    @Test
    public void backKeyGoesBackInAWebViewElseToTheGlSurface() {
        MainActivity activity = launch();
        // The web view list is static and outlives earlier tests, so it is cleared before the
        // index from create is relied on.
        GRWebViewHelper.webViews.clear();
        int index = GRWebViewHelper.create("", "");
        GRWebView webView = GRWebViewHelper.webViews.get(index);
        shadowOf(webView).setCanGoBack(true);
        // While a web view can go back, Back is consumed (true) and turned into exactly one
        // goBack.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // With the web view gone, Enter presses the GL surface.
        GRWebViewHelper.delete(index);
        Cocos2dxGLSurfaceView surface = Cocos2dxGLSurfaceView.getInstance();
        surface.setClickable(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertTrue(surface.isPressed());
        // Back now returns false, which leaves the key to Android's default handling.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void applicationCanSleepClearsKeepScreenOn() {
        MainActivity activity = launch();
        // Passing false keeps the screen on, so FLAG_KEEP_SCREEN_ON is set. Passing true must
        // clear that bit again.
        MainActivity.setApplicationCanSleep(false);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        MainActivity.setApplicationCanSleep(true);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void gameQueriesAndSettings() {
        launch();
        assertEquals("pocolondungeonssea", MainActivity.getCustomUrlScheme());
        assertEquals(Build.VERSION.SDK_INT, MainActivity.getAPILevel());
        MainActivity.setPausable();
        assertTrue(MainActivity.pausable);
        // certificate must install a new default SSL socket factory, so the factory afterwards
        // must not be the one captured here.
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        MainActivity.certificate();
        assertNotSame(before, HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    /** Turns System.exit into an exception; left alone by Robolectric, as it runs inside its checks. */
    @DoNotInstrument
    static class ExitTrap extends SecurityManager {
        /**
         * Throws instead of letting System.exit stop the JVM that runs the tests. The message
         * carries the status code for the assertion.
         */
        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }

        /**
         * Left empty so every other permission check passes and only exit is intercepted.
         */
        @Override
        public void checkPermission(Permission perm) {
        }
    }

    static AlertDialog pushDialog() {
        // m_isAct is static, so it keeps whatever value the previous launch left. It is set to
        // false before each build.
        ReflectionHelpers.setStaticField(DialogActivity.class, "m_isAct", false);
        Intent intent = new Intent().putExtra("message", "Your stamina is full");
        Robolectric.buildActivity(DialogActivity.class, intent).setup();
        // The dialog is not held by the activity, so it is fetched as the most recent dialog
        // Robolectric saw.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pushDialogOpensTheGameOrClosesTheApp() {
        AlertDialog dialog = pushDialog();
        assertEquals("Your stamina is full", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work that the click posted, so the started activity is recorded before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        dialog = pushDialog();
        // The trap is installed just before the positive button. That button ends the app with
        // status 0, which arrives here as a SecurityException.
        System.setSecurityManager(new ExitTrap());
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only if no exit happened, and that fails the test.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removes the trap even if an assertion fails, so later tests can exit normally.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void gcmRegistrationIsStoredWithTheAppVersion() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        // Seeds an old id stored with version 0, so the launch must see a version mismatch and
        // register again. Afterwards the stored version is 1.
        prefs.edit().putString("registration_id", "old").putInt("appVersion", 0).commit();
        launch();
        // Registration finishes in the background, so the test waits until the stored id has
        // changed.
        await(() -> !prefs.getString("registration_id", "old").equals("old"));

        assertTrue(prefs.getString("registration_id", "").startsWith("YOUR_GCM_SENDER_ID:"));
        assertEquals(1, prefs.getInt("appVersion", 0));
        // The stored id must equal the token GRDeviceInfo derives from the same sender id.
        assertEquals(prefs.getString("registration_id", ""), GRDeviceInfo.generateDeviceToken("YOUR_GCM_SENDER_ID"));
    }
}
