/*
 * Runs Mobiamo payments as on a device: MainActivity starts MobiamoDialogActivity for result, the
 * test builds that activity from the same intent, clicks its dialogs by their visible text, and
 * hands the result back to MainActivity, which shows a toast. Requests that reach the network go
 * to MobiamoServer, which keeps the last request's parameters. The codes seen are 5 for decline or
 * back on the price dialog, 3 for an unpaid answer and 2 for no SIM. Further tests cover
 * PwLocalActivity, ImageLoader's icon sizes and CryptoUtils.
 */
package com.tordaria.sdk.mobiamo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaberio.chaindungeons.GameTestCase;
import com.quaberio.chaindungeons.MainActivity;
import com.tordaria.sdk.mobiamo.utils.CryptoUtils;
import com.tordaria.sdk.pwlocal.ui.PwLocalActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import servers.MobiamoServer;

/**
 * Mobiamo and PwLocal payments: MainActivity starts the screen as the native game asks, Robolectric
 * runs the screen, and its result comes back to MainActivity.
 */
public class PaymentTest extends GameTestCase {
    MainActivity main;
    /**
     * The start intent is kept so the result can be handed back against the same request.
     */
    Intent request;

    @Before
    public void start() {
        main = launch();
    }

    MobiamoDialogActivity openScreen() {
        // The 0.99f and "USD" arguments appear as "0.99 USD" on the price dialog and as amount
        // "0.99" in the server request.
        MainActivity.createMobiamoPayment("crystals1", "USD", "Crystals", 7, 0.99f);
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        // setup() runs the activity through resume, so its first dialog is already showing.
        return Robolectric.buildActivity(MobiamoDialogActivity.class, request).setup().get();
    }

    /**
     * A depth-first search for the first TextView, buttons included, whose text equals the label
     * exactly; it returns null when none matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(Dialog dialog, String label) {
        // No matching label gives a NullPointerException, which fails the test.
        find(dialog.getWindow().getDecorView(), label).performClick();
    }

    static void back(Dialog dialog) {
        // A dialog handles back on the up event that follows a tracked down event, so both are
        // sent.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The screen ended with the code; MainActivity gets it and shows the toast. */
    void assertResult(MobiamoDialogActivity screen, int code, String toast) {
        assertTrue(screen.isFinishing());
        assertEquals(code, shadowOf(screen).getResultCode());
        // receiveResult delivers the result to main's onActivityResult, which must show the
        // expected toast.
        shadowOf(main).receiveResult(request, code, shadowOf(screen).getResultIntent());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void declineCancelsThePayment() {
        MobiamoDialogActivity screen = openScreen();
        assertNotNull(find(screen.priceDialog.getWindow().getDecorView(), "0.99 USD"));
        click(screen.priceDialog, "Decline");
        assertResult(screen, 5, "CANCEL: ABORD PAYMENT");
    }

    @Test
    public void backOnThePriceDialogCancels() {
        MobiamoDialogActivity screen = openScreen();
        back(screen.priceDialog);
        assertResult(screen, 5, "CANCEL: ABORD PAYMENT");
    }

    @Test
    public void unpaidAnswerFailsAfterOkOrBack() {
        for (boolean ok : new boolean[] {true, false}) {
            MobiamoDialogActivity screen = openScreen();
            click(screen.priceDialog, "Accept and pay");
            await(() -> screen.paymentFailDialog.isShowing());
            // The sign is 64 characters long, the length of a hex SHA-256 digest like the one
            // checked in cryptoUtilsHashJoinAndEncode.
            assertEquals(64, MobiamoServer.lastRequest.get("sign").length());
            assertEquals("0.99", MobiamoServer.lastRequest.get("amount"));
            // The screen stays open until the fail dialog is answered.
            assertFalse(screen.isFinishing());

            if (ok) {
                click(screen.paymentFailDialog, "OK");
            } else {
                back(screen.paymentFailDialog);
            }
            assertResult(screen, 3, "FAILED: UNSUCCESSFUL PAYMENT");
        }
    }

    @Test
    public void oneBackPressOnTheFailDialogFailsOnce() {
        MobiamoDialogActivity screen = openScreen();
        int[] failures = {0};
        // A counting listener replaces the dialog's own. A single back press, down and up, must
        // report onFailure once, not once per key event.
        screen.paymentFailDialog.setOnKeyListener(new ResponseBackKeyListener(screen, new ResponseListener() {
            public void onSuccess(MobiamoResponse response) {
            }

            public void onFailure(MobiamoResponse response) {
                failures[0]++;
            }

            public void onCancel(MobiamoResponse response) {
            }
        }, new MobiamoResponse()));
        back(screen.paymentFailDialog);
        assertEquals(1, failures[0]);
    }

    @Test
    public void acceptWithoutNetworkKeepsThePriceDialog() {
        MobiamoDialogActivity screen = openScreen();
        // A null active network counts as no connection.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clearing the field first means the null check at the end proves no request was sent.
        MobiamoServer.lastRequest = null;
        click(screen.priceDialog, "Accept and pay");
        assertEquals(MobiamoHelper.getString(ResultCode.NO_INTERNET_CONNECTION), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.priceDialog.isShowing());
        assertFalse(screen.isFinishing());
        assertNull(MobiamoServer.lastRequest);
    }

    @Test
    public void helpReturnsToTheDialogItCameFrom() {
        MobiamoDialogActivity screen = openScreen();
        // Help hides the dialog it was opened from, and Close shows that same dialog again.
        click(screen.priceDialog, "Help");
        assertTrue(screen.supportDialog.isShowing());
        assertFalse(screen.priceDialog.isShowing());
        click(screen.supportDialog, "Close");
        assertTrue(screen.priceDialog.isShowing());

        click(screen.priceDialog, "Accept and pay");
        await(() -> screen.paymentFailDialog.isShowing());
        // Coming from the fail dialog, Close must bring back the fail dialog and leave the price
        // dialog hidden.
        click(screen.paymentFailDialog, "Help");
        assertFalse(screen.paymentFailDialog.isShowing());
        click(screen.supportDialog, "Close");
        assertTrue(screen.paymentFailDialog.isShowing());
        assertFalse(screen.priceDialog.isShowing());
    }

    @Test
    public void noSimCardEndsAtOnce() {
        // The SIM state is set before the screen opens; the screen then finishes during setup.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertResult(openScreen(), 2, "ERROR: NO SIMCARD INSTALLED");
    }

    @Test
    public void pwLocalStandInEndsWithAnError() {
        // PwLocalActivity is started with request code 2000. It ends at once with result 2 and an
        // sdk_error_message, and MainActivity must then accept that result.
        MainActivity.createTordaria("cc", 7);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2000, started.requestCode);
        PwLocalActivity screen = Robolectric.buildActivity(PwLocalActivity.class, started.intent).setup().get();
        assertEquals(2, shadowOf(screen).getResultCode());
        assertNotNull(shadowOf(screen).getResultIntent().getStringExtra("sdk_error_message"));
        shadowOf(main).receiveResult(started.intent, 2, shadowOf(screen).getResultIntent());
    }

    @Test
    public void imageLoaderHasEachIconAtEachDensity() {
        for (String name : new String[] {"Check", "Help", "Mobiamo", "Smile"}) {
            // The width scales with density as 32 × density / 160: 160 gives 32, 320 gives 64 and
            // 480 gives 96. There is no "Logo" icon.
            assertEquals(32, ImageLoader.loadBitmap(160, name).getWidth());
            assertEquals(64, ImageLoader.loadBitmap(320, name).getWidth());
            assertEquals(96, ImageLoader.loadBitmap(480, name).getWidth());
        }
        assertNull(ImageLoader.loadBitmap(160, "Logo"));
    }

    @Test
    public void cryptoUtilsHashJoinAndEncode() {
        // These are the standard MD5 and SHA-256 digests of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtils.md5("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", CryptoUtils.sha256("abc"));
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // The pairs come out sorted by key, each one prefixed with "|".
        assertEquals("|a=1|b=2", CryptoUtils.joinParams(CryptoUtils.toSortedMap(params)));
        // Form encoding turns a space into "+" and "&" into %26.
        assertEquals("a+b%26c", CryptoUtils.urlEncode("a b&c"));
        // "é" becomes two bytes, as it does in UTF-8.
        assertEquals(2, CryptoUtils.toBytes("é").length);
    }
}
