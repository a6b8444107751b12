/*
 * Exercises MainActivity's static Facebook entry points against a freshly launched activity. Login
 * is simulated by catching the started login screen and feeding onActivityResult by hand. Results
 * are checked through the native callbacks recorded in Natives, the events and parameters kept by
 * MainActivity.eventLogger, and the content last handed to shareDialog or messageDialog.
 */
package com.quaberio.chaindungeons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;

/**
 * Facebook sign-in, Graph API, app events and sharing through MainActivity's static methods.
 */
public class FacebookTest extends GameTestCase {
    MainActivity activity;

    @Before
    public void start() {
        // The current token is static, so it is cleared first; every test then starts logged out.
        AccessToken.setCurrentAccessToken(null);
        activity = launch();
        // Drops anything the launch recorded, so the assertions see only this test's calls.
        Natives.calls.clear();
    }

    /** Logs in and has the login screen answer with the result code. */
    void login(int resultCode) {
        MainActivity.login();
        Intent loginScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", loginScreen.getComponent().getClassName());
        // Answers with request code 7001 and a user_id of 1234, which /me later returns as the
        // user's id.
        activity.onActivityResult(7001, resultCode, new Intent().putExtra("user_id", "1234"));
    }

    @Test
    public void loginReportsSuccessCancelAndError() {
        assertFalse(MainActivity.isLoggedIn());
        login(Activity.RESULT_CANCELED);
        login(Activity.RESULT_FIRST_USER);
        assertFalse(MainActivity.isLoggedIn());
        login(Activity.RESULT_OK);
        assertTrue(MainActivity.isLoggedIn());
        // One callback per login, in order: cancel gives code 1 "cancel", RESULT_FIRST_USER gives
        // 1 "error", and OK gives 0 "success".
        assertEquals("[callBackHandler 1 cancel, callBackHandler 1 error, callBackHandler 0 success]", Natives.calls.toString());

        MainActivity.logout();
        assertFalse(MainActivity.isLoggedIn());
    }

    @Test
    public void meRequestAnswersWithTheUserId() {
        login(Activity.RESULT_OK);
        Natives.calls.clear();
        // With the last flag false, the answer is recorded before api returns, so it can be
        // asserted at once.
        MainActivity.api("/me", "GET", new Object[] {"fields"}, new Object[] {"id,name"}, false);
        assertEquals("[apiCallBackHandler /me 0 {\"id\":\"1234\"}]", Natives.calls.toString());

        MainActivity.api("/me/friends", "GET", new Object[0], new Object[0], true);
        MainActivity.api("/me", "GET", new Object[0], new Object[0], true);
        // With the flag true, the two answers arrive later, so the test waits until both are
        // recorded.
        await(() -> Natives.calls.size() == 2);
    }

    @Test
    public void appEventsReachTheLogger() {
        MainActivity.logEvent("opened_shop");
        MainActivity.logTutorialComplete();
        MainActivity.logPurchase("p", 0.99);
        MainActivity.logLevel(3);
        // new BigDecimal(0.99) gives the exact binary value of the double, not 0.99. The expected
        // text therefore matches only if logPurchase converts the double the same way.
        assertEquals("[opened_shop, fb_mobile_tutorial_completion, purchase " + new BigDecimal(0.99) + " USD, fb_mobile_level_achieved]",
                MainActivity.eventLogger.events.toString());
        // Parameters are kept in event order, so index 2 belongs to the purchase and index 3 to
        // the level event.
        assertEquals("p", MainActivity.eventLogger.parameters.get(2).getString("fb_content_id"));
        assertEquals(3, MainActivity.eventLogger.parameters.get(3).getInt("fb_level"));
    }

    @Test
    public void shareScreenshotSharesOnlyImages() throws Exception {
        // Makes bitmap decoding reject bytes that are not an image, so the text file below fails
        // to share.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File png = new File(activity.getCacheDir(), "shot.png");
        // Copies a real PNG from the classpath so decoding succeeds.
        try (InputStream in = getClass().getResourceAsStream("/com/tordaria/sdk/mobiamo/resources/drawable-mdpi/smile.png")) {
            Files.copy(in, png.toPath());
        }
        assertTrue(MainActivity.shareScreenshot(png.getPath()));
        assertSame(SharePhotoContent.class, MainActivity.shareDialog.shown.getClass());

        File text = new File(activity.getCacheDir(), "shot.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        // A file that does not decode as an image is not shared, and shareScreenshot returns
        // false.
        assertFalse(MainActivity.shareScreenshot(text.getPath()));
    }

    @Test
    public void inviteLinkShowsTheMessageDialog() {
        // Keys and values are matched by position. The four known keys fill the link content's
        // fields, and the test asserts only those four.
        assertTrue(MainActivity.inviteLink(new Object[] {"url", "title", "description", "picture", "other"},
                new Object[] {"https://example.com/i", "Join", "Play with me", "https://example.com/p.png", "x"}));
        ShareLinkContent content = (ShareLinkContent) MainActivity.messageDialog.shown;
        assertEquals("https://example.com/i", content.contentUrl.toString());
        assertEquals("Join", content.contentTitle);
        assertEquals("Play with me", content.contentDescription);
        assertEquals("https://example.com/p.png", content.imageUrl.toString());
    }
}
