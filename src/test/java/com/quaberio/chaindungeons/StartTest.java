/*
 * Launches MainActivity with the Play Store installed and the log printed to standard output. It
 * checks that the activity resumes with the Cocos2dxGLSurfaceView singleton two levels below the
 * content view, and that no storeResult 4, the code sent when billing is missing, reached the
 * game.
 */
package com.quaberio.chaindungeons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (here Robolectric) starts MainActivity on a device that has the Play Store,
 * and the app's log is printed.
 */
public class StartTest extends GameTestCase {
    @Test
    public void mainActivityStartsWithTheGlSurfaceAsContent() {
        ShadowLog.stream = System.out;
        installPlayStore();
        MainActivity activity = launch();
        // Tasks posted during startup run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isResumed());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(Cocos2dxGLSurfaceView.getInstance(), ((ViewGroup) content.getChildAt(0)).getChildAt(0));
        assertFalse(Natives.calls.contains("storeResult 4"));
    }
}
