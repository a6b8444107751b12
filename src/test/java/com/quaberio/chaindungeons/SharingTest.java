/*
 * Checks the intents started when the game shares or opens links. sendInviteMessage picks a
 * channel by its first argument: 0 mail, 1 the jp.naver.line.android app or its store page, 2 a
 * tweet URL and 3 the game's store page. openBrowser joins a URL and a query. Each test takes the
 * started intents one by one from the application's shadow queue.
 */
package com.quaberio.chaindungeons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.quaberio.chaindungeons.lib.GRFriendInvite;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Invitations and links as the native game sends them through GRFriendInvite and MainActivity.
 */
public class SharingTest extends GameTestCase {
    @Before
    public void start() {
        launch();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call gives the next intent,
     * and null once none are left.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mailInviteCarriesTheDecodedText() {
        // The message arrives form-encoded: "+" becomes a space and %21 becomes "!".
        GRFriendInvite.sendInviteMessage(0, "Join+me%21");
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Join me!", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void lineInviteGoesToTheInstalledAppElseToItsStorePage() {
        // Nothing resolves ACTION_SEND for that package yet, so the invite falls back to opening
        // its store page.
        GRFriendInvite.sendInviteMessage(1, "Join me");
        assertEquals("https://play.google.com/store/apps/details?id=jp.naver.line.android&hl=ja", started().getDataString());

        ResolveInfo line = new ResolveInfo();
        line.activityInfo = new ActivityInfo();
        line.activityInfo.name = "jp.naver.line.android.activity.SelectChatActivity";
        line.activityInfo.applicationInfo = new ApplicationInfo();
        line.activityInfo.applicationInfo.packageName = "jp.naver.line.android";
        // Registering this ResolveInfo for a text/plain ACTION_SEND makes the package manager
        // report the app as installed. The invite then targets that exact activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), line);
        GRFriendInvite.sendInviteMessage(1, "Join me");
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("jp.naver.line.android.activity.SelectChatActivity", send.getComponent().getClassName());
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));
        // The flags must be exactly these two, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, send.getFlags());
    }

    @Test
    public void twitterStoreAndBrowserOpenTheirUrls() {
        // The text is form-encoded into the tweet URL: spaces become "+" and "&" becomes %26.
        GRFriendInvite.sendInviteMessage(2, "Join me & play");
        assertEquals("https://twitter.com/intent/tweet?text=Join+me+%26+play", started().getDataString());
        GRFriendInvite.sendInviteMessage(3, "Join me");
        assertEquals("https://play.google.com/store/apps/details?id=com.quaberio.chaindungeons&hl=ja", started().getDataString());

        // The query is appended after a "?".
        MainActivity.openBrowser("https://example.com/news", "id=3");
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news?id=3", browser.getDataString());
        // Each call must start exactly one activity, so the queue is empty at this point.
        assertNull(started());
    }
}
