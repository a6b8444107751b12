/*
 * Drives Google Play Games sign-in through MainActivity's static calls and checks the state in
 * three places: getGooglePlayStatus, the isGoogleLogin preference read through GRFileUtility, and
 * whether achievements get unlocked. Each test starts from a launched activity and an empty
 * Games.Achievements.unlocked, the list that records every id the code unlocks.
 */
package com.quaberio.chaindungeons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.FutureTask;

/**
 * Google Play Games through MainActivity's static methods, as the native game calls them.
 */
public class PlayGamesTest extends GameTestCase {
    MainActivity activity;

    @Before
    public void start() {
        activity = launch();
        // unlocked is static and shared by all tests, so it is cleared here; otherwise earlier
        // unlocks would break the exact list compared in sendActivityUnlocksOnlyWhenSignedIn.
        Games.Achievements.unlocked.clear();
    }

    @Test
    public void connectGoogleTogglesTheSignInAndStoresIt() {
        assertFalse(MainActivity.getGooglePlayStatus());
        assertTrue(MainActivity.connectGoogle(true));
        assertEquals(1, GRFileUtility.getPreferenceIntValue("isGoogleLogin"));
        assertTrue(MainActivity.getGooglePlayStatus());

        // The expected sequence is true for sign-in, true for sign-out, and then false for a
        // second sign-in, which also leaves the stored flag at 0.
        assertTrue(MainActivity.connectGoogle(false));
        assertFalse(MainActivity.connectGoogle(true));
        assertEquals(0, GRFileUtility.getPreferenceIntValue("isGoogleLogin"));

        // The result is ignored here; only logoutGoogle's effect on the status is checked.
        MainActivity.connectGoogle(true);
        MainActivity.logoutGoogle();
        assertFalse(MainActivity.getGooglePlayStatus());
    }

    @Test
    public void connectGoogleFromTheGameThreadReturnsAndStoresTheNewState() throws Exception {
        // The call runs on its own thread, as the native game thread would make it. await polls
        // until the task is done, so the call must finish without the test's thread doing anything
        // more.
        FutureTask<Boolean> signIn = new FutureTask<>(() -> MainActivity.connectGoogle(true));
        new Thread(signIn).start();
        await(signIn::isDone);
        assertTrue(signIn.get());
        assertEquals(1, GRFileUtility.getPreferenceIntValue("isGoogleLogin"));
    }

    @Test
    public void showAchievementsSignsInThenOpensTheScreen() {
        MainActivity.showAchievements();
        assertTrue(MainActivity.getGooglePlayStatus());
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // 5001 is also the request code that onActivityResult is given in
        // signOutFromTheAchievementsScreenDisconnects.
        assertEquals(5001, screen.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
    }

    @Test
    public void sendActivityUnlocksOnlyWhenSignedIn() {
        // Both the int form and the string form must be ignored while signed out.
        MainActivity.sendActivity(0);
        MainActivity.sendActivity("CgkIlYna2-AcEAIQFA");
        assertTrue(Games.Achievements.unlocked.isEmpty());

        MainActivity.connectGoogle(true);
        MainActivity.sendActivity(1);
        MainActivity.sendActivity("CgkIlYna2-AcEAIQFA");
        // sendActivity(1) maps the index to an achievement id, while the string form passes its id
        // through unchanged. The ids keep the order of the calls.
        assertEquals("[CgkIlYna2-AcEAIQAQ, CgkIlYna2-AcEAIQFA]", Games.Achievements.unlocked.toString());
    }

    @Test
    public void signOutFromTheAchievementsScreenDisconnects() {
        MainActivity.connectGoogle(true);
        // A cancelled result keeps the sign-in. Result code 10001 from the same screen signs out
        // and clears the stored flag.
        activity.onActivityResult(5001, Activity.RESULT_CANCELED, null);
        assertTrue(MainActivity.getGooglePlayStatus());

        activity.onActivityResult(5001, 10001, null);
        assertFalse(MainActivity.getGooglePlayStatus());
        assertEquals(0, GRFileUtility.getPreferenceIntValue("isGoogleLogin"));
    }
}
