/*
 * Keeps a registry of web views keyed by an increasing integer handle and lets the native game
 * side drive them by that handle. Each public method posts its work to the activity's UI thread,
 * looks the handle up in webViews, and quietly does nothing when no view is registered for it. The
 * create method must run before any other call for a handle, and delete ends it. Load results go
 * back to native code through _didFinishLoading and _didFailLoadingWithError, which forward the
 * handle and a string unchanged.
 */
package com.quaberio.chaindungeons;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GRWebViewHelper {
    /**
     * Maps each handle to its view; keys are kept in ascending order, so a higher position means a
     * later create.
     */
    static SparseArray<GRWebView> webViews = new SparseArray<>();
    /**
     * Next handle to hand out, starting at 0; a handle is never reused after delete.
     */
    private static int counter = 0;

    /**
     * Bound to the looper of the thread that first loads this class, and callInMainThread posts
     * its work there.
     */
    private static Handler sHandler = new Handler(Looper.myLooper());

    /**
     * Forwards a load failure for the given handle to the native side.
     */
    public static void _didFailLoadingWithError(int index, String errorDescription) {
        didFailLoadWithError(index, errorDescription);
    }

    /**
     * Forwards a finished load of url for the given handle to the native side.
     */
    public static void _didFinishLoading(int index, String url) {
        didFinishLoad(index, url);
    }

    // Runs the callable on the handler's thread and blocks until it returns.
    public static <T> T callInMainThread(Callable<T> callable) throws ExecutionException, InterruptedException {
        // Wrapping the callable in a FutureTask lets the caller wait on get(), and any exception
        // thrown by the callable comes back as an ExecutionException.
        FutureTask<T> task = new FutureTask<>(callable);
        sHandler.post(task);
        return task.get();
    }

    /**
     * Walks the registry from the highest position down, so the most recently created view is
     * tried first. Only the first visible view that has history is sent back, and the loop then
     * stops. Returns true when a view consumed the back key and false when none could.
     */
    public static boolean backKeyAction() {
        boolean canGoBack = false;
        for (int i = webViews.size() - 1; i >= 0; i--) {
            int key = webViews.keyAt(i);
            GRWebView webView = webViews.get(key);

            if (webView != null && webView.getVisibility() == View.VISIBLE) {
                if (webView.canGoBack()) {
                    Log.d("backKey", "canGoBack");
                    webView.goBack();
                    canGoBack = true;
                    break;
                }
            }
        }

        if (!canGoBack) {
            Log.d("backKey", "can'tGoBack");
        }

        return canGoBack;
    }

    /**
     * Runs the check on the handler thread and waits for the result; a missing view, a failed call
     * or an interrupt all yield false.
     */
    public static boolean canGoBack(final int index) {
        Callable<Boolean> action = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                GRWebView webView = webViews.get(index);
                return webView != null && webView.canGoBack();
            }
        };

        boolean result = false;
        try {
            result = callInMainThread(action);
        }
        catch (ExecutionException | InterruptedException e) {
            //NOP
        }

        return result;
    }

    /**
     * Mirrors canGoBack for forward history, with the same false result on a missing view or an
     * error.
     */
    public static boolean canGoForward(final int index) {
        Callable<Boolean> action = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                GRWebView webView = webViews.get(index);
                return webView != null && webView.canGoForward();
            }
        };

        boolean result = false;
        try {
            result = callInMainThread(action);
        }
        catch (ExecutionException | InterruptedException e) {
            //NOP
        }

        return result;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static int create(final String user, final String password) {
        // The handle is returned at once, but the view is registered only when the runnable runs.
        // If this is not called on the UI thread, later calls made before then find no entry and
        // are skipped.
        final int newIndex = counter++;

        MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GRWebView webView = new GRWebView(MainActivity.getInstance(), newIndex, user, password);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                webView.setLayoutParams(layoutParams);
                webView.requestFocus(View.FOCUS_DOWN);

                // Each web view gets its own full-screen transparent LinearLayout added over the
                // content, which is why delete removes two levels.
                LinearLayout layout = new LinearLayout(MainActivity.getAppContext());
                layout.addView(webView);
                layout.setBackgroundColor(Color.TRANSPARENT);
                layout.setPadding(0, 0, 0, 0);

                MainActivity.getInstance().addContentView(
                        layout,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT)
                );

                // Registering last means the view is reachable by handle only once it is attached
                // to the activity.
                webViews.put(newIndex, webView);
            }
        });

        return newIndex;
    }

    public static void delete(final int index) {
        MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GRWebView webView = webViews.get(index);

                if (webView != null) {
                    // Removing the entry first makes any action already queued for this handle
                    // find nothing.
                    webViews.remove(index);

                    webView.stopLoading();
                    // Detaching the clients stops page callbacks from reaching this view after it
                    // is torn down.
                    webView.setWebViewClient(null);
                    webView.setWebChromeClient(null);
                    webView.setVisibility(View.GONE);

                    LinearLayout parent = (LinearLayout) webView.getParent();
                    parent.removeView(webView);
                    // The layer that create added for this view goes too.
                    ((ViewGroup) parent.getParent()).removeView(parent);
                    // Destroy runs only after the view is out of the hierarchy; input focus then
                    // returns to the game's GL surface.
                    webView.destroy();

                    Cocos2dxGLSurfaceView.getInstance().requestFocus();
                }
            }
        });
    }

    private native static void didFinishLoad(int index, String url);

    private native static void didFailLoadWithError(int index, String errorDescription);

    public static void reload(final int index) {
        MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GRWebView webView = webViews.get(index);

                if (webView != null) {
                    webView.reload();
                }
            }
        });
    }

    public static void goBack(final int index) {
        MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GRWebView webView = webViews.get(index);

                if (webView != null) {
                    webView.goBack();
                }
            }
        });
    }

    public static void goForward(final int index) {
        MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GRWebView webView = webViews.get(index);

                if (webView != null) {
                    webView.goForward();
                }
            }
        });
    }

    public static void loadURL(final int index, final String url, final String param) {
        Log.d("GRWebViewHelper", url + " param: " + param);

        MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GRWebView webView = webViews.get(index);

                if (webView != null) {
                    // An empty param loads the URL with a GET. Anything else is sent as a POST
                    // body encoded with the platform default charset, so "a=1&b=2" posts those 7
                    // bytes.
                    if (param.isEmpty()) {
                        webView.loadUrl(url);
                    }
                    else {
                        webView.postUrl(url, param.getBytes());
                    }
                }
            }
        });
    }

    public static void setRect(final int index, final int x, final int y, final int maxWidth, final int maxHeight) {
        MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GRWebView webView = webViews.get(index);

                if (webView != null) {
                    webView.setRect(x, y, maxWidth, maxHeight);
                }
            }
        });
    }

    public static void setScrollEnable(final int index, final boolean scrollEnable) {
        MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GRWebView webView = webViews.get(index);

                if (webView != null) {
                    // When scrolling is enabled, the listener returns false, so every touch
                    // reaches the web view as usual.
                    if (scrollEnable) {
                        webView.setBackgroundColor(Color.TRANSPARENT);
                        webView.setVerticalScrollBarEnabled(true);
                        webView.setHorizontalScrollBarEnabled(true);
                        webView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return false;
                            }
                        });
                    }
                    else {
                        webView.setVerticalScrollBarEnabled(false);
                        webView.setHorizontalScrollBarEnabled(false);
                        webView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Consume move events so the page can't scroll
                                return (event.getAction() == MotionEvent.ACTION_MOVE);
                            }
                        });
                    }
                }
            }
        });
    }

    public static void setVisible(final int index, final boolean visible) {
        MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GRWebView webView = webViews.get(index);

                if (webView != null) {
                    // GONE rather than INVISIBLE, so a hidden view takes no layout space.
                    webView.setVisibility(visible ? View.VISIBLE : View.GONE);

                    // Showing a view also gives it focus and scrolls its page back to the top
                    // through a javascript: URL.
                    if (visible) {
                        webView.requestFocus();
                        webView.loadUrl("javascript:window.scrollTo(0,0)");
                    }
                }
            }
        });
    }

    public static void hideAll() {
        // Reads the keys on the calling thread; each setVisible then posts its own runnable to the
        // UI thread.
        for (int i = 0; i < webViews.size(); i++) {
            int key = webViews.keyAt(i);
            setVisible(key, false);
        }
    }

    public static void showAll() {
        for (int i = 0; i < webViews.size(); i++) {
            int key = webViews.keyAt(i);
            setVisible(key, true);
        }
    }

    /**
     * The view at mIndex is left as it is, so it is not shown and not hidden.
     */
    public static void showAllExceptIndex(int mIndex) {
        for (int i = 0; i < webViews.size(); i++) {
            int index = webViews.keyAt(i);
            if (mIndex != index) {
                setVisible(index, true);
            }
        }
    }

    public static void stopHardwareAccelerated(final int index) {
        MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GRWebView webView = webViews.get(index);

                if (webView != null) {
                    webView.stopHardwareAccelerated();
                }
            }
        });
    }
}
