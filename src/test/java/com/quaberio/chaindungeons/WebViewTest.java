/*
 * Drives GRWebView instances through GRWebViewHelper's static calls, each naming a view by its
 * integer index, and checks the views through Robolectric shadows. Each test launches the activity
 * and creates one view with the credentials user and secret; GRWebViewHelper.webViews maps indexes
 * to views. Page events go through the view's WebViewClient into Natives.calls.
 */
package com.quaberio.chaindungeons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.FutureTask;

/**
 * Web views as the native game drives them through GRWebViewHelper, and what their pages report.
 */
public class WebViewTest extends GameTestCase {
    int index;
    GRWebView webView;

    @Before
    public void createWebView() {
        launch();
        index = GRWebViewHelper.create("user", "secret");
        webView = GRWebViewHelper.webViews.get(index);
        // Creating the view may record calls of its own. Clearing them lets pageEventsReachTheGame
        // compare the exact list.
        Natives.calls.clear();
    }

    @Test
    public void createHandsOutIncreasingIndexesAndAddsTheView() {
        // Indexes go up by one with each create, and the view is attached to the window.
        assertEquals(index + 1, GRWebViewHelper.create("", ""));
        assertTrue(webView.isAttachedToWindow());
    }

    @Test
    public void loadUrlGetsOrPosts() {
        GRWebViewHelper.loadURL(index, "https://example.com/a", "");
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
        // A non-empty second argument posts the form data, so the last URL loaded by loadUrl is
        // still the first one.
        GRWebViewHelper.loadURL(index, "https://example.com/b", "x=1");
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void setRectSetsMarginsAndSize() {
        GRWebViewHelper.setRect(index, 10, 20, 300, 400);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // x and y become the left and top margins; w and h become the width and height.
        assertEquals("10 20 300 400", params.leftMargin + " " + params.topMargin + " " + params.width + " " + params.height);
    }

    @Test
    public void visibilityFollowsTheGame() {
        int other = GRWebViewHelper.create("", "");
        GRWebView otherView = GRWebViewHelper.webViews.get(other);
        GRWebViewHelper.hideAll();
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.GONE, otherView.getVisibility());
        // Every view except the one named becomes VISIBLE; that one stays GONE.
        GRWebViewHelper.showAllExceptIndex(other);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, otherView.getVisibility());
        GRWebViewHelper.showAll();
        assertEquals(View.VISIBLE, otherView.getVisibility());
        GRWebViewHelper.setVisible(index, false);
        assertEquals(View.GONE, webView.getVisibility());
    }

    @Test
    public void scrollDisabledSwallowsMoves() {
        GRWebViewHelper.setScrollEnable(index, false);
        View.OnTouchListener listener = shadowOf(webView).getOnTouchListener();
        // With scrolling off, the listener consumes ACTION_MOVE by returning true, and lets
        // ACTION_DOWN through so taps still work.
        assertTrue(listener.onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0)));
        assertFalse(listener.onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        GRWebViewHelper.setScrollEnable(index, true);
        // The listener is fetched again, and moves must pass once scrolling is back on.
        assertFalse(shadowOf(webView).getOnTouchListener().onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0)));
    }

    @Test
    public void navigationReachesTheView() throws Exception {
        // With two entries and the second one current, going back is possible and going forward is
        // not.
        shadowOf(webView).pushEntryToHistory("https://example.com/1");
        shadowOf(webView).pushEntryToHistory("https://example.com/2");
        GRWebViewHelper.reload(index);
        GRWebViewHelper.goBack(index);
        GRWebViewHelper.goForward(index);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());

        // Both queries run on other threads, as the game thread would make them, and are polled
        // until done.
        FutureTask<Boolean> canGoBack = new FutureTask<>(() -> GRWebViewHelper.canGoBack(index));
        FutureTask<Boolean> canGoForward = new FutureTask<>(() -> GRWebViewHelper.canGoForward(index));
        new Thread(canGoBack).start();
        new Thread(canGoForward).start();
        await(() -> canGoBack.isDone() && canGoForward.isDone());
        assertTrue(canGoBack.get());
        assertFalse(canGoForward.get());
    }

    @Test
    public void stopHardwareAcceleratedUsesASoftwareLayer() {
        GRWebViewHelper.stopHardwareAccelerated(index);
        assertEquals(View.LAYER_TYPE_SOFTWARE, webView.getLayerType());
    }

    @Test
    public void deleteRemovesTheViewAndFocusesTheGlSurface() {
        Cocos2dxGLSurfaceView surface = Cocos2dxGLSurfaceView.getInstance();
        // The surface must be focusable in touch mode, or it cannot take the focus that delete
        // gives it.
        surface.setFocusableInTouchMode(true);
        GRWebViewHelper.delete(index);
        // The index is removed from the map, and the view is detached from its parent.
        assertNull(GRWebViewHelper.webViews.get(index));
        assertNull(webView.getParent());
        assertTrue(surface.isFocused());
    }

    @Test
    public void pageEventsReachTheGame() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, "https://example.com/done");
        client.onReceivedError(webView, -2, "host lookup", "https://example.com/bad");
        // URLs in the api-popolosea scheme are intercepted, and the text between the braces goes
        // to the game. Ordinary URLs load normally.
        assertTrue(client.shouldOverrideUrlLoading(webView, "api-popolosea://webviewCall{abc}"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));
        // The events reach Natives.calls only once the main looper runs, and they keep the order
        // in which they happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[didFinishLoad " + index + " https://example.com/done, didFailLoadWithError " + index
                + " https://example.com/bad, webviewCallCpp abc]", Natives.calls.toString());
    }

    @Test
    public void httpAuthIsAnsweredWithTheViewsCredentials() {
        String[] answer = new String[2];
        // The handler is answered with the credentials given to create.
        shadowOf(webView).getWebViewClient().onReceivedHttpAuthRequest(webView, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answer[0] = username;
                answer[1] = password;
            }
        }, "example.com", "members");
        assertEquals("user secret", answer[0] + " " + answer[1]);
    }
}
