/*
 * Calls the helper classes the native game uses, with a launched MainActivity providing the
 * context. Results are checked against Android's shadowed services: clipboard, settings, Wi-Fi and
 * storage state. They are also checked against stored preferences, the crash reporter's core
 * object, and the native calls and answers in Natives.
 */
package com.quaberio.chaindungeons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.quaberio.chaindungeons.lib.GRCipher;
import com.quaberio.chaindungeons.lib.GRCopyPasteBoard;
import com.quaberio.chaindungeons.lib.GRDeviceInfo;
import com.quaberio.chaindungeons.lib.GRVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.TreeMap;
import java.util.concurrent.FutureTask;

/**
 * The helpers the native game calls: clipboard, device info, cipher, files and preferences, crash
 * log, build mode and video.
 */
public class HelpersTest extends GameTestCase {
    MainActivity activity;

    @Before
    public void start() {
        activity = launch();
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        GRCopyPasteBoard.copy("invite code 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void deviceInfo() {
        // Each byte becomes two lowercase hex digits. 0xff gives "ff", with no sign extension.
        assertEquals("0aff10", GRDeviceInfo.bytesToHexString(new byte[] {0x0a, (byte) 0xff, 0x10}));
        // The password is a fixed 32-hex-digit digest of the given text.
        assertEquals("9098b617171e5464c43a69093fed6963", GRDeviceInfo.getFacebookRecoverPassword("abc"));
        assertTrue(GRDeviceInfo.generateDeviceHash("key").matches("[0-9a-f]{32}"));
        // The four build fields are joined with commas in this order.
        assertEquals(Build.FINGERPRINT + "," + Build.MODEL + "," + Build.MANUFACTURER + "," + Build.VERSION.RELEASE,
                GRDeviceInfo.generateDeviceInfo());
        assertEquals("1.0", GRDeviceInfo.generateVersion());
        assertEquals("AndroidMobile", GRDeviceInfo.generateDeviceType());
        // A 1280x800 dp configuration switches the reported type from "AndroidMobile" to
        // "Android".
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp");
        assertEquals("Android", GRDeviceInfo.generateDeviceType());
    }

    @Test
    public void macAddressIsTheAndroidIdKeptUnderItsKey() {
        // The first lookup stores the Android id under the given key, so a later change of
        // ANDROID_ID does not change the answer.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", GRDeviceInfo.getMacAddress("mac"));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
        assertEquals("a1b2c3", GRDeviceInfo.getMacAddress("mac"));
        assertEquals("a1b2c3", GRFileUtility.getPreferenceStringValue("mac"));
    }

    @Test
    public void macAddressLookupWithoutAnIdEndsAndLeavesWifiAsItWas() {
        // With an empty Android id and no Wi-Fi MAC, the lookup runs on its own thread, so await's
        // 5-second limit catches a lookup that never ends.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo noMac = ShadowWifiInfo.newInstance();
        shadowOf(noMac).setMacAddress(null);
        shadowOf(wifi).setConnectionInfo(noMac);
        FutureTask<String> lookup = new FutureTask<>(() -> GRDeviceInfo.getMacAddress("mac"));
        new Thread(lookup).start();
        await(lookup::isDone);
        // The lookup must leave Wi-Fi enabled, as it was before.
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void cipherRoundTripsAndFailsOnABadKey() {
        // Mode 0 encrypts with a 16-character key and IV. The 9-byte text fills one 16-byte block.
        byte[] secret = GRCipher.crypt(0, "stamina=5", "0123456789abcdef", "fedcba9876543210");
        assertEquals(16, secret.length);
        // Mode 1 with the same key and IV as bytes gives back the original text.
        assertArrayEquals("stamina=5".getBytes(),
                GRCipher.crypt(1, secret, "0123456789abcdef".getBytes(), "fedcba9876543210".getBytes()));
        // A key that is too short yields a 1-byte array instead of ciphertext.
        assertEquals(1, GRCipher.crypt(0, "stamina=5", "short", "fedcba9876543210").length);
    }

    @Test
    public void preferencesAndPaths() {
        // Before anything is stored, reads fall back to -1 for ints, "" for strings, and the given
        // default for booleans.
        assertEquals(-1, GRFileUtility.getPreferenceIntValue("level"));
        assertEquals("", GRFileUtility.getPreferenceStringValue("name"));
        assertTrue(GRFileUtility.getPreferenceBooleanValue("sound", true));
        GRFileUtility.setPreferenceValue("level", 7);
        GRFileUtility.setPreferenceValue("name", "poco");
        GRFileUtility.setPreferenceBooleanValue("sound", false);
        assertEquals(7, GRFileUtility.getPreferenceIntValue("level"));
        assertEquals("poco", GRFileUtility.getPreferenceStringValue("name"));
        assertFalse(GRFileUtility.getPreferenceBooleanValue("sound", true));

        // Directory, name, a dot and the extension are concatenated, so the directory must already
        // end with a slash.
        assertEquals("/data/save.dat", GRFileUtility.getFullPathFileNameExt("/data/", "save", "dat"));
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath() + "/", GRFileUtility.getFullPathFileName("save"));
    }

    @Test
    public void downloadNeedsMountedStorage() {
        // Downloading requires mounted external storage. With it removed, the check fails even for
        // 1 byte.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(GRFileUtility.checkDownloadable(1));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(GRFileUtility.checkDownloadable(1));
    }

    @Test
    public void crashReporterGetsValuesUserAndLog() {
        GRCrashlyticsWrapper.setBoolValue("tutorial", true);
        GRCrashlyticsWrapper.setFloatValue("ratio", 1.5f);
        GRCrashlyticsWrapper.setIntValue("stage", 12);
        GRCrashlyticsWrapper.setUserIdentifier("u42");
        GRCrashlyticsWrapper.setUserName("poco");
        GRCrashlyticsWrapper.writeCrashLog("entered stage 12");
        CrashlyticsCore core = Crashlytics.getInstance().core;
        // A TreeMap sorts the keys, so the expected text does not depend on the map's own order.
        assertEquals("{ratio=1.5, stage=12, tutorial=true}", new TreeMap<>(core.keys).toString());
        assertEquals("u42 poco", core.userIdentifier + " " + core.userName);
        // Only the last log line is checked, since the core may hold earlier lines.
        assertEquals("entered stage 12", core.logLines.get(core.logLines.size() - 1));
    }

    @Test
    public void buildModeFollowsTheNativeLibrary() {
        // The native mode number picks the enum. 3 is RELEASE and not a debug build, 1 and 0 count
        // as debug, and 9 matches nothing and gives NONE.
        Natives.buildMode = 3;
        assertEquals(GRUtility.BuildMode.RELEASE, GRUtility.getBuildMode());
        assertFalse(GRUtility.isBuildModeDebugTest());
        Natives.buildMode = 1;
        assertTrue(GRUtility.isBuildModeDebugTest());
        Natives.buildMode = 9;
        assertEquals(GRUtility.BuildMode.NONE, GRUtility.getBuildMode());
        Natives.buildMode = 0;
        assertTrue(GRUtility.isBuildModeDebugTest());
    }

    @Test
    public void videoPlaysTheNamedRawResourceThenTellsTheGame() {
        Intent intent = new Intent().putExtra("VIDEO_NAME", "intro.mp4");
        GRVideoActivity video = Robolectric.buildActivity(GRVideoActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView player = shadowOf((VideoView) layout.getChildAt(0));
        // The named video is addressed as an android.resource URI in the app's package, and here
        // the name resolves to id 0.
        assertEquals("android.resource://com.quaberio.chaindungeons/0", player.getVideoPath());
        assertFalse(video.isFinishing());

        // Once the player is prepared, it starts playing.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // When playback completes, the native videoFinish is called and the activity finishes.
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(Natives.calls.contains("videoFinish"));
        assertTrue(video.isFinishing());
    }
}
