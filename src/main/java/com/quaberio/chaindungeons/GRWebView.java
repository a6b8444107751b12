package com.quaberio.chaindungeons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GRWebView extends WebView {
    /**
     * Identifies this view in callbacks to GRWebViewHelper; the one-argument constructor uses -1.
     */
    private int index;
    private String user;
    private String password;

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    public GRWebView(Context context) {
        // Defaults to index -1 and empty credentials, so an authentication challenge is answered
        // with an empty user name and password.
        this(context, -1, "", "");
    }

    @SuppressLint("SetJavaScriptEnabled")
    public GRWebView(Context context, int index, String user, String password) {
        super(context);
        this.index = index;
        this.user = user;
        this.password = password;
        setFocusable(true);
        setFocusableInTouchMode(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setAppCacheEnabled(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(false);
        getSettings().setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Together with setUseWideViewPort, the page is laid out at its viewport width and scaled
        // to fit the view.
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        // Transparent, so whatever is drawn behind the view shows through empty parts of the page.
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new GRWebViewClient());
        setWebChromeClient(new WebChromeClient());
        setLongClickable(false);
        // Returning true consumes the long press, so no text selection or context menu appears.
        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    //--------------------------------------------------------------------------
    // Instance methods
    //--------------------------------------------------------------------------

    public void setRect(int x, int y, int w, int h) {
        // Position is carried as left and top margins, which take effect only in a parent that
        // honors margin layout params; width and height replace the WRAP_CONTENT passed here.
        LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lprams.leftMargin = x;
        lprams.topMargin = y;
        lprams.width = w;
        lprams.height = h;
        setLayoutParams(lprams);
    }

    public void stopHardwareAccelerated() {
        // Layer types exist only from Honeycomb (API 11), so older devices are left unchanged.
        if(android.os.Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT) {
            // A software layer turns off hardware acceleration for this view only.
            setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
    }

    //--------------------------------------------------------------------------
    // GRWebViewClient class
    //--------------------------------------------------------------------------

    class GRWebViewClient extends WebViewClient {
        /**
         * Both stay null until the first auth challenge; once set, they let onPageFinished store
         * the credentials for that host and realm.
         */
        private String host;
        private String realm;

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);

            Log.d("GRWebview", "[GRWebview] onPageFinished, host:realm = " + host + ":" + realm);
            Log.d("GRWebview", "[GRWebview] onPageFinished, user:pass = " + user + ":" + "****");

            if (host != null && realm != null) {
                // Saving the pair in the WebView's credential store lets later requests to that
                // host and realm reuse it.
                view.setHttpAuthUsernamePassword(host, realm, user, password);
            }

            // Moves focus into the page once it has loaded, so input goes to it.
            view.requestFocus(View.FOCUS_DOWN);
            // ページを開き終わったを通知
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                public void run() {
                    GRWebViewHelper._didFinishLoading(index, url);
                }
            });
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            // Only the index and the failing URL reach the helper; errorCode and description are
            // dropped.
            super.onReceivedError(view, errorCode, description, failingUrl);
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                public void run() {
                    GRWebViewHelper._didFailLoadingWithError(index, failingUrl);
                }
            });
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
            this.host = host;
            this.realm = realm;
            Log.d("GRWebview", "[GRWebview] onReceivedHttpAuthRequest, host:realm = " + host + ":" + realm);
            Log.d("GRWebview", "[GRWebview] onReceivedHttpAuthRequest, user:pass = " + user + ":" + "****");
            // Every challenge gets the same user and password; the logs show the user but mask the
            // password.
            handler.proceed(user, password);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String protocol = "api-popolosea://";

            if (url.startsWith(protocol)) {
                // urlからプロトコル部分を取り除く
                url = url.substring(protocol.length());
                // method と arg に分離
                String regex = "^(.*?)\\{(.*?)\\}$";
                // The groups are lazy, so the method runs up to the first "{", and "}" must be the
                // last character: "a{b}c" does not match.
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(url);

                if (matcher.find()) {
                    // The pattern has exactly two groups, so this check always passes after a
                    // match.
                    int numMatch = matcher.groupCount();
                    if (numMatch == 2) {
                        String method = matcher.group(1);
                        String arg = matcher.group(2);
                        if (method.equals("webviewCall")) {
                            MainActivity.webviewCallCpp(arg);
                        }
                    }
                }

                // Every URL in this scheme is consumed, even one that fails to match or names
                // another method, so the WebView never loads it; other URLs return false and load
                // normally.
                return true;
            }
            return false;
        }
    }
}
