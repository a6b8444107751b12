package com.quaberio.chaindungeons;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.growthpush.GrowthPush;
import com.growthpush.model.Environment;
import com.tordaria.sdk.mobiamo.MobiamoPayment;
import com.tordaria.sdk.mobiamo.MobiamoResponse;
import com.tordaria.sdk.mobiamo.utils.ResponseCode;
import com.tordaria.sdk.mobiamo.utils.ResponseKey;
import com.tordaria.sdk.pwlocal.message.LocalDefaultRequest;
import com.tordaria.sdk.pwlocal.ui.PwLocalActivity;
import com.quaberio.chaindungeons.externallib.BaseGameActivity;
import com.quaberio.chaindungeons.externallib.GameHelper;
import com.quaberio.chaindungeons.lib.GRCopyPasteBoard;
import com.quaberio.chaindungeons.lib.GRStoreKit;

import io.fabric.sdk.android.Fabric;
import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONObject;

import ru.lenovo.banner_2;

/**
 * Also acts as the LocationListener that requestLocationUpdates registers, so location callbacks
 * arrive on the instance held in sActivity.
 */
public class MainActivity extends BaseGameActivity
    implements LocationListener
{
    /**
     * The current instance; static entry points dereference it, so it has to be set before native
     * code calls any of them. It is assigned in onRestart as well as onCreate.
     */
    private static MainActivity sActivity;
    private static GRWebViewHelper webViewHelper;
    /**
     * Copied from the game helper's API level in onCreate and handed to native code by
     * getAPILevel; it is 0 until then.
     */
    private static int sApiLevel;
    
    static  boolean scrollFlg = true;
    
    // Facebook
    static CallbackManager callbackManager;
    /**
     * These Facebook objects are created in onCreate after the SDK is initialised;
     * shareScreenshot, inviteLink, login and the logging methods use them without null checks, so
     * they need onCreate to have run first.
     */
    static ShareDialog shareDialog;
    static MessageDialog messageDialog;
    static AppEventsLogger eventLogger;
    static final int MC = ViewGroup.LayoutParams.MATCH_PARENT;
    static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    
    private static final String TAG = MainActivity.class.getSimpleName();

	private final static String SUBJECT = "";
    /**
     * Shared by sendMessage, searchApp and sendMail. searchApp reads this intent and may replace
     * it, so its caller has to store a fresh intent here first; sendMail overwrites whatever a
     * share left behind.
     */
    private static Intent shareIntent;
    
//グーグルの実績（アチーブメント）フラブ
private final static String ACHIEVEMENT_FLAG[] = {
		"CgkIlYna2-AcEAIQAA",
		"CgkIlYna2-AcEAIQAQ",
		"CgkIlYna2-AcEAIQAg",
		"CgkIlYna2-AcEAIQAw",
		"CgkIlYna2-AcEAIQBA",
		"CgkIlYna2-AcEAIQBQ",
		"CgkIlYna2-AcEAIQBg",
		"CgkIlYna2-AcEAIQBw",
		"CgkIlYna2-AcEAIQCA",
		"CgkIlYna2-AcEAIQCQ",
		"CgkIlYna2-AcEAIQCg",
		"CgkIlYna2-AcEAIQCw",
		"CgkIlYna2-AcEAIQDA",
		"CgkIlYna2-AcEAIQDQ",
		"CgkIlYna2-AcEAIQDg",
		"CgkIlYna2-AcEAIQDw",
		"CgkIlYna2-AcEAIQEA",
		"CgkIlYna2-AcEAIQEQ",
		"CgkIlYna2-AcEAIQEg",
		"CgkIlYna2-AcEAIQEw",
		"CgkIlYna2-AcEAIQFA",
};



//ポーズの判定
public static boolean pausable = false;

//現在位置特定用ロケーションマネージャ
private static LocationManager mLocationManager = null;
//Permissionリクエストの戻り値の保存用
private static boolean isLocationEnable = true;
//リクエストの戻り値
public static final int REQUEST_LOCATION = 1000;


    /**
     * Returns null until onCreate has run.
     */
    public static MainActivity getInstance() {
        return sActivity;
    }

    public static Context getAppContext() {
        return sActivity.getApplicationContext();
    }

    /**
     * The same scheme string that onStart writes back into a view intent after handling it.
     */
    public static String getCustomUrlScheme() {
        return "pocolondungeonssea";
    }

    public static int getAPILevel() {
        return sApiLevel;
    }

    /**
     * Window flags are changed on the UI thread, so the change is posted there. true clears
     * FLAG_KEEP_SCREEN_ON so the screen may turn off, false sets it; the argument is copied into a
     * final local for the runnable.
     */
    public static void setApplicationCanSleep(boolean canSleep) {
        final boolean newCanSleep = canSleep;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newCanSleep) {
                    sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else {
                    sActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    /**
     * Implemented in the native library loaded by the static initializer; these are how Java hands
     * results back to the game. getStorePublicKey supplies the key that storeOpen passes to the
     * store.
     */
    public static native String getStorePublicKey();
    public static native void callBackHandler(int resultCode, String result);
    public static native void apiCallBackHandler(String graphPath, int resultCode, String result);
    public static native void didUpdateToLocation(double latitude, double longitude);
    public static native void didFailWithError();
    public static native void soundRestart();
    public static native void soundMute();
    public static native void webviewCallCpp(final String arg0);
    public static native void setExternalPath(final String path);
    /**
     * Created inside storeOpen's UI-thread runnable and cleared by storeClose; while it is null
     * the getters return null and the posted store calls skip their work.
     */
    private static GRStoreKit m_store = null;

/////////////////////////////////
// SocketIO
/////////////////////////////////  
    private static SocketIO m_SocketIO = null;
    /**
     * Shared by every socket made in SocketIOConnect. Each callback arrives on the socket
     * library's thread and forwards to native code by queueing a runnable on the GL view, so the
     * native handlers always run on the game's GL thread rather than the socket thread.
     */
    private static IOCallback m_IOCallback = new IOCallback() {
        //-------------------------------------------------------------
        @Override
        public void onMessage(final JSONObject json, IOAcknowledge ack)
        {
            Log.d("SocketIOCallBack", "onMessage");
            // A null payload is dropped, so native code hears nothing about it.
            if ( json != null ) {
                final Runnable run = new Runnable() {
                    public void run() {
                        SocketIOonMessage(json.toString());
                    }
                };
                Cocos2dxGLSurfaceView.getInstance().queueEvent(run);
            }
        }
        //-------------------------------------------------------------
        @Override
        public void onMessage(final String message, IOAcknowledge ack)
        {
            Log.d("SocketIOCallBack", "onMessage");
            if ( message != null ) {
                final Runnable run = new Runnable() {
                    public void run() {
                        SocketIOonMessage(message);
                    }
                };
                Cocos2dxGLSurfaceView.getInstance().queueEvent(run);
            }
        }
        //-------------------------------------------------------------
        @Override
        public void on(final String event, IOAcknowledge ack, final Object... args)
        {
            Log.d("SocketIOCallBack", "on");
            // Only the first argument is forwarded and it is cast to String; a first argument of
            // another type throws here, and any further arguments are ignored.
            final String msg = (String)(args[0]);
            Log.d("SocketIOCallBack", "on event = " + event + ", msg = " + msg);
            // A null event name or a null first argument skips the forward.
            if ( event != null && msg != null )
            {
                final Runnable run = new Runnable() {
                    public void run() {
                        SocketIOonEventMessage(event, msg);
                    }
                };
                Cocos2dxGLSurfaceView.getInstance().queueEvent(run);
            }
        }
        //-------------------------------------------------------------
        @Override
        public void onError(final SocketIOException socketIOException)
        {
            Log.d("SocketIOCallBack", "onError");

            // The exception itself is not passed on; native code only learns that an error
            // happened.
            final Runnable run = new Runnable() {
                public void run() {
                    SocketIOonError();
                }
            };
            Cocos2dxGLSurfaceView.getInstance().queueEvent(run);
        }
        //-------------------------------------------------------------
        @Override
        public void onDisconnect()
        {
            Log.d("SocketIOCallBack", "onDisconnect");
            // The socket that was current when the close was reported. A socket that SocketIOConnect
            // has stored since then is not the one that closed, and is kept.
            final SocketIO closed = m_SocketIO;
            
            final Runnable run = new Runnable() {
                public void run() {
                    SocketIOonClose();
                    if ( m_SocketIO == closed ) {
                        SocketIOClose();
                    }
                }
            };
            Cocos2dxGLSurfaceView.getInstance().queueEvent(run);
        }
        //-------------------------------------------------------------
        @Override
        public void onConnect()
        {
            Log.d("SocketIOCallBack", "onConnect");
            
            final Runnable run = new Runnable() {
                public void run() {
                    SocketIOonConnect();
                }
            };
            Cocos2dxGLSurfaceView.getInstance().queueEvent(run);
        }
    };
    //-------------------------------------------------------------
    //! 切断
    public static void SocketIOClose()
    {
        Log.d("CallSocket", "SocketIOClose");
        // The field is cleared before disconnect is called, so a second call, or the close
        // runnable queued by onDisconnect, finds null and does nothing. Exceptions from disconnect
        // are swallowed.
        SocketIO socket_ = m_SocketIO;
        m_SocketIO = null;
        if ( socket_ != null ) {
            try {
                socket_.disconnect();
            }
            catch ( Exception e) {
            }
        }
    }
    //-------------------------------------------------------------
    //! 送信
    public static boolean SocketIOsend(final String fmsg)
    {
        // The send runs on a new thread so the caller is not held up by network I/O. The result is
        // true as soon as the thread starts, not when the message is delivered, and failures
        // inside the thread are swallowed. m_SocketIO is read when the thread runs, so the message
        // goes to whichever socket is current at that moment.
        Log.d("CallSocket", "SocketIOSend");
        boolean result = false;
        try {
            new Thread() {
                public void run() {
                    try {
                        m_SocketIO.send(fmsg);
                    }
                    catch ( Exception e) {

                    }
                }
            }.start();
            result = true;
        }
        catch ( Exception e) {
            
        }
        return result;
    }
    //-------------------------------------------------------------
    //! 独自送信
    public static boolean SocketIOemit(final String fevent, final String fmsg)
    {
        // Same threading and return rule as SocketIOsend, but emits a named event carrying a
        // string payload.
        Log.d("CallSocket", "SocketIOemit");
        boolean result = false;
        try {
            new Thread() {
                public void run() {
                    try {
                        m_SocketIO.emit(fevent, fmsg);
                    }
                    catch ( Exception e) {
                    }
                }
            }.start();
            result = true;
        }
        catch ( Exception e) {
            
        }
        return result;
    }
    //-------------------------------------------------------------
    //! 再接続可能数を返す
    public native static int SocketIOgetReconnectCount();
    //-------------------------------------------------------------
    //! 再接続開始
    public native static boolean SocketIOReconnect();
    //-------------------------------------------------------------
    //! Closeイベント通知
    public native static void SocketIOonClose();
    //-------------------------------------------------------------
    //! Errorイベント通知
    public native static void SocketIOonError();
    //-------------------------------------------------------------
    //! EventMessageイベント通知
    public native static void SocketIOonEventMessage(String event, String msg);
    //-------------------------------------------------------------
    //! Messageイベント通知
    public native static void SocketIOonMessage(String msg);
    //-------------------------------------------------------------
    //! Connectイベント通知
    public native static void SocketIOonConnect();
    //-------------------------------------------------------------
    //! 接続
    public static void SocketIOConnect(String addr, String port)
    {
        Log.d("CallSocket", "SocketIOConnect");
        // Any current socket is disconnected first so only one stays stored; errors from that
        // disconnect are ignored.
        if ( m_SocketIO != null ) {
            try {
                m_SocketIO.disconnect();
            }
            catch ( Exception e) {
            }
        }
        String addPort = "https://"+addr+":"+port;    
        m_SocketIO = null;
        try {
            m_SocketIO = new SocketIO(addPort, m_IOCallback);

        }
        catch ( Exception e) {
            // When the constructor throws, the failure is reported through the shared callback, so
            // native code gets SocketIOonError on the GL thread instead of an exception.
            m_SocketIO = null;
            m_IOCallback.onError(new SocketIOException("Error on connect."));
        }
    }
    public static void SocketIOConnect(String addr, String port, String argution)
    {
        Log.d("CallSocket", "SocketIOConnect");
        if ( m_SocketIO != null ) {
            try {
                m_SocketIO.disconnect();
            }
            catch ( Exception e) {
            }
        }
        String addPort = "https://"+addr+":"+port+argution;
        Log.d("CallSocket", "SocketIOConnect url = "+ addPort);
        m_SocketIO = null;
        try {
            m_SocketIO = new SocketIO(addPort, m_IOCallback);

        }
        catch ( Exception e) {
            m_SocketIO = null;
            m_IOCallback.onError(new SocketIOException("Error on connect."));
        }
    }
    
    /**
     * Receives the host and id parsed from a view intent in onStart.
     */
    public native static void customUrlCallback(final String host, final String campaignId);
/////////////////////////////////

    static{
        // Runs when the class is initialised, before any of the native methods can be called.
        System.loadLibrary("cocos2dcpp");
    }
    
    // 証明書検証に使うSSLソケットファクトリの設定
    public static void certificate()
    {
        // Passing null managers makes the context use the platform's default key and trust
        // managers; the resulting factory becomes the process-wide default for every later
        // HttpsURLConnection. If the protocol lookup or init fails, the previous default stays in
        // place.
        try {
            SSLContext instance = SSLContext.getInstance("SSL");
            instance.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(instance.getSocketFactory());
        } catch (GeneralSecurityException e) {
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

   	 banner_2.lenovo(this);
       
        Log.d(TAG, "ActivityIn onCreate.");
        
        setRequestedClients(GameHelper.CLIENT_GAMES);
        //Mat初期化
        PluginWrapper.init(this);
        Log.d(TAG, "MAT plugin init");
        //Facebook初期化
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        Log.d(TAG, "Facebook plugin init");
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        messageDialog = new MessageDialog(this);
        eventLogger = AppEventsLogger.newLogger(this);
        
        gameHelper = getGameHelper();
        super.onCreate(savedInstanceState);
        
        
        //Crashlytics
        Fabric.with(this, new Crashlytics());
        Log.d(TAG, "crashlytics ndk on.");
        
        // Debug-test builds turn on the Games helper's debug log and set
        // GRCrashlyticsWrapper.isDebug; other builds leave both alone.
        if (GRUtility.isBuildModeDebugTest() == true) {
            //ログを全部ディスプレイする（BaseGameActivity）
            enableDebugLog(true);
            //Crashlyticsログ受信停止
            GRCrashlyticsWrapper.isDebug = true;
        }

        sActivity = this;
        webViewHelper = new GRWebViewHelper();
        
        // ストア初期化
        storeOpen();
        
        // Native code gets the app's external files directory with a trailing slash appended, so
        // it can add file names straight onto it.
        setExternalPath(new StringBuilder().append(getExternalFilesDir(null).getAbsolutePath()).append("/").toString());
        
        // GrowthPush初期化
        Environment env = GRUtility.isBuildModeDebugTest() ? Environment.development : Environment.production;
        // The same SENDER_ID used for GCM registration is registered with GrowthPush; debug-test
        // builds use its development environment.
        GrowthPush.getInstance().initialize(this, 1927, "key", env).register(SENDER_ID);
        GrowthPush.getInstance().setDeviceTags();
        
        sApiLevel = gameHelper._apilevel;
        
        //GCM設定
        // GooglePlayServices確認
        mDisplay = findViewById(R.id.display);
        // checkPlayServices may show a resolution dialog or finish the activity; GCM set-up runs
        // only when it reports success.
        if( checkPlayServices() ) {
            Log.i(TAG, "GCM Start");
            // レジストレーションIDをGCM>サーバーより取得
            gcm = GoogleCloudMessaging.getInstance(this);
            // An empty id means nothing is stored or the stored id was saved under a different app
            // version; either case starts a fresh registration off the UI thread.
            regid = getRegistrationId(this);
            if( regid.isEmpty() ) {
                // このアプリケーションのレジストレーションIDを取得
                registerInBackground();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
        
        // クリップボード初期化
        GRCopyPasteBoard.init(this);
        // メニューキーを要求しない
        boolean isMenuKey = false;
        // false clears FLAG_NEEDS_MENU_KEY through setOverflowButton.
        setOverflowButton(getWindow(), isMenuKey);
        
        // Registered last, after sActivity is set; onDestroy unregisters it.
        initConnectivityActionReceiver();
    }

    //ゲームのスタートロード設定
    @Override
    public Cocos2dxGLSurfaceView onCreateView(){
        // Requests 5/6/5 red, green and blue bits, no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        PluginWrapper.init(this);
        PluginWrapper.setGLSurfaceView(glSurfaceView);
        return glSurfaceView;
    }
    
    /**
     * No handler stops the chain: each result goes to the store when it is open, then the plugin
     * wrapper, the Facebook callback manager and the Games helper, and finally the Mobiamo and
     * Tordaria checks by request code. The store and plugin wrapper each report whether they used
     * the result, and super is called when they did not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        //インアプリアクション
        if (m_store != null) {
            boolean isOver = m_store.activityResultFunc(requestCode, resultCode, data);
            if(isOver == false){
            super.onActivityResult(requestCode, resultCode, data);
        } 
        }

        Log.d(TAG, "login on act result");
        //Matするかどうかの
        if (!PluginWrapper.onActivityResult(requestCode, resultCode, data)) { 
            super.onActivityResult(requestCode, resultCode, data);
        }
        
        
        Log.d(TAG, "GRAchievement::request code " + requestCode);
        Log.d(TAG, "GRAchievement::result code " + resultCode);

        Log.d(TAG, "login on act result");
        // Needed for the callback registered in login to fire; without it Facebook login results
        // would not reach native code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        
        // On the achievements request, result 10001 is treated as a sign-out from the games UI.
        // The client is disconnected and isGoogleLogin is stored as 0.
        if(requestCode == RC_ACHIEVEMENTS && resultCode == 10001){
            // 切断処理実行
            gameHelper.disconnect();
            // The signed-out state is stored under the same preference key that connectGoogle
            // writes.
            SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt("isGoogleLogin", 0);
            editor.commit();
        }else if( (requestCode == RC_ACHIEVEMENTS) && (resultCode == RESULT_CANCELED) ) {
            // 「閉じるボタン・戻るボタン」の場合は切断処理を実行しない
        }else{
            // Every other result, including requests that are not for achievements, goes to the
            // Games helper.
            gameHelper.onActivityResult(requestCode, resultCode, data);
        }

        // Each Mobiamo result code shows its toast; any other code shows nothing.
        if (requestCode == MOBIAMO_REQUEST_CODE) {

            // The success branch reads the Mobiamo response from the extras only when both the
            // intent and that extra are present.
            if (resultCode == ResponseCode.SUCCESSFUL) {
                Toast.makeText(this,
                "SUCCESSFUL: SUCCESSFUL PAYMENT",
                Toast.LENGTH_LONG).show();
                if (data != null) {
                    MobiamoResponse response = (MobiamoResponse) data
                            .getSerializableExtra(ResponseKey.RESPONSE_MESSAGE);
                    if (response != null) {
                        response.isCompleted();
                    }
                }
            } else if (resultCode == ResponseCode.CANCEL) {
                Toast.makeText(this,
                "CANCEL: ABORD PAYMENT",
                Toast.LENGTH_LONG).show();

            } else if (resultCode == ResponseCode.FAILED) {
                Toast.makeText(this,
                "FAILED: UNSUCCESSFUL PAYMENT",
                Toast.LENGTH_LONG).show();

            } else if (resultCode == ResponseCode.ERROR) {
                Toast.makeText(this,
                "ERROR: NO SIMCARD INSTALLED",
                Toast.LENGTH_LONG).show();

            }
        }

        if (requestCode == TORDARIA_REQUEST_CODE) {

            // Only result code 2 is handled, by reading sdk_error_message from the extras.
            switch (resultCode) {
            // エラー
            case 2:
                data.getStringExtra("sdk_error_message");
                break;
            default:
                break;
            }
    }
    }
    /**
     * クライアント保存先
     */
    public SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // WebViewが戻るキーを処理した場合はここで終了
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                && GRWebViewHelper.backKeyAction()) {
            return true;
        }
        return Cocos2dxGLSurfaceView.getInstance().onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy(){
        Log.d(TAG, "ActivityIn onDestroy.");
        // Registered in onCreate, so it goes with this activity.
        unregisterReceiver(connectivityActionReceiver);

        super.onDestroy();
        storeClose();
        closeGPSService();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d(TAG, "application memory warning!!!");
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes the new intent the one onStart reads through getIntent, so a deep link
        // delivered to a running activity is handled on its next onStart.
        super.onNewIntent(intent);
        setIntent(intent);

    }
    @Override
    public void onPause(){
        Log.d(TAG, "ActivityIn onPause.");
        super.onPause();
    }
    @Override
    protected void onRestart() {
        Log.d(TAG, "ActivityIn onRestart.");
        super.onRestart();
        // Points the static handle back at this instance, so static calls after a restart reach
        // it.
        sActivity = this;
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "ActivityIn onResume.");

        super.onResume();
        // storeClose in onDestroy leaves m_store null, and this reopens it on resume; since this
        // runs on the UI thread, storeOpen creates the store before the method returns.
        if (m_store == null) {
            storeOpen();
        }
        // The result is ignored here, but the call still shows a resolution dialog or finishes the
        // activity when services are missing.
        checkPlayServices();
        
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
    @Override
    protected void onStart() {
        Log.d(TAG, "ActivityIn onStart.");
        super.onStart();
        
        Intent intent = getIntent();
        if ( intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) ) {
            Uri uri = intent.getData();            
            if ( uri != null ) {
                String host = uri.getHost();
                String cId = "";
                if (host.equals("invite")) {
                     cId = uri.getQueryParameter("id");
                } else if (host.equals("multi")) {
                    cId = uri.getQueryParameter("h");
                }
                customUrlCallback(host, cId);
            }
            // The data is replaced by the bare scheme once forwarded, so a later onStart with the
            // same intent no longer carries the invite or multi parameter.
            intent.setData(Uri.parse("pocolondungeonssea://"));
        }
        
        if( isGooglePlayServicesConnected ) {
            gameHelper.connect();
        }
        
    }
    @Override
    public void onStop() {
        super.onStop();
    	 System.out.println("sign onStop");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSignInFailed() {
    	System.out.println("sign onSignInFailed");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSignInSucceeded() {
    	  super.getGameHelper().isSignedIn();
    	  System.out.println("sign onSignInSucceeded");
    }
    
    @Override
    protected void signOut() {
      super.signOut();
      System.out.println("sign signOut");
    }
    
    
    public void disconnectGooglePlay() {
        // Signs out through the base class and then stops the helper, so the Games connection is
        // dropped as well as the signed-in state.
        sActivity.signOut();
        gameHelper.onStop();
    }
    
    @Override
    protected boolean isSignedIn() {
      return super.isSignedIn();
    }
    
    @Override
    public void onShowAchievementsRequested() {
        super.onShowAchievementsRequested();
    }
    
    // Runs the action on the UI thread and returns once it has run there, so that the state read
    // afterwards on the game's thread is the one the action left.
    private static void runOnUiThreadAndWait(Runnable action) {
        // Called on the UI thread, runOnUiThread runs the task immediately, so get returns without
        // waiting; from the game thread it blocks until the UI thread has run it. Interruption or
        // an exception thrown by the action is only logged.
        FutureTask<Void> task = new FutureTask<Void>(action, null);
        sActivity.runOnUiThread(task);
        try {
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    // Googleへのサインイン・サインアウト切替とログイン状態の保存
    public static boolean connectGoogle(boolean toggle) {
        // With toggle false the state is only read and recorded. With true it starts sign-in when
        // signed out and signs out when signed in, each on the UI thread before the state is read
        // back.
        if (toggle) {
            if (!sActivity.isSignedIn()) {
                runOnUiThreadAndWait(new Runnable() {
                    @Override
                    public void run() {
                        sActivity.beginUserInitiatedSignIn();
                    }
                });
            } else {
                runOnUiThreadAndWait(new Runnable() {
                    @Override
                    public void run() {
                        sActivity.signOut();
                    }
                });
            }
        }
        // The preference is written as 1 or 0 from isSignedIn as read now, and the same state is
        // returned.
        if (sActivity.isSignedIn()) {
            GRFileUtility.setPreferenceValue("isGoogleLogin", 1);
        } else {
            GRFileUtility.setPreferenceValue("isGoogleLogin", 0);
        }
        return sActivity.isSignedIn();
    }
    
    public static boolean getGooglePlayStatus() {
        return sActivity.isSignedIn();
    }
    
    public static void logoutGoogle() {
        sActivity.disconnectGooglePlay();
    }
    
    public static void showAchievements() {
        // When signed out, sign-in is started through connectGoogle first and the achievements
        // request follows straight after.
        if (sActivity.isSignedIn()) {
            sActivity.onShowAchievementsRequested();
        } else {
            connectGoogle(true);
            sActivity.onShowAchievementsRequested();
        }
    }
    
    // グーグルの実績（アチーブメント）**********************************************************************************
    // 実績をセットする関数
    private final void setAchievement(int num){

    	// num indexes ACHIEVEMENT_FLAG, so valid values are 0 to 20; anything else throws
    	// ArrayIndexOutOfBoundsException.
    	Games.Achievements.unlock(getApiClient(), ACHIEVEMENT_FLAG[num]); 
    }
    
    // 実績IDを直接指定して実績をセットする関数
    private final void setAchievement(String achiFlag){

    	Games.Achievements.unlock(getApiClient(), achiFlag); 
    }
    
    
    // サインイン中なら番号で指定した実績をセット
    public static void sendActivity(int num){
        
        // While signed out the unlock is skipped silently and nothing is kept for later.
        if (sActivity.isSignedIn()) {
        	sActivity.setAchievement(num);
        }
    }

    
// サインイン中なら実績IDで指定した実績をセット
public static void sendActivity(String flag){
    
    // Same rule as the numbered form: no unlock and nothing kept while signed out.
    if (sActivity.isSignedIn()) {
    	sActivity.setAchievement(flag);
    }
}      
      
    /**
     * MOBIAMO_REQUEST_CODE equals REQUEST_LOCATION, but the two arrive through different
     * callbacks, onActivityResult and onRequestPermissionsResult, so they do not collide.
     */
    static int MOBIAMO_REQUEST_CODE = 1000;
    static int TORDARIA_REQUEST_CODE = 2000;

    /**
     * Fills a Mobiamo request from the caller's values and launches it. The amount goes through
     * Float.toString, so 1.99f becomes "1.99" and 5f becomes "5.0", and uid becomes its decimal
     * string. The outcome comes back in onActivityResult under MOBIAMO_REQUEST_CODE.
     */
    public static  void  createMobiamoPayment(String keyProduct ,String keyCurrency, String keyProductName, int uid, float uAmount) {

    	String apikey="YOUR_TORDARIA_APP_KEY";
    	String secretkey= "YOUR_TORDARIA_SECRET_KEY";
        MobiamoPayment mobiamoRequest = new MobiamoPayment();
        mobiamoRequest.setUid(Integer.toString(uid));
        mobiamoRequest.setApplicationKey(apikey);
        mobiamoRequest.setProductId(keyProduct);
        mobiamoRequest.setAmount(Float.toString(uAmount));
        mobiamoRequest.setCurrency(keyCurrency);
        mobiamoRequest.setSecretKey(secretkey);
        mobiamoRequest.setSignVersion(2);
        mobiamoRequest.setProductName(keyProductName);

        launchMobiamo(mobiamoRequest);
    }
     
    /**
     * Builds a local payment request with a fixed widget and API type plus the given payment
     * system, then launches it; the result returns under TORDARIA_REQUEST_CODE.
     */
    public static  void  createTordaria(final String payment_system, int uid){
		 
        LocalDefaultRequest localRequest = new LocalDefaultRequest();
        String keySecretKey = "YOUR_TORDARIA_SECRET_KEY";
        String keyp = "YOUR_TORDARIA_APP_KEY";
        String keyw = "m2_1";
        String keytyp = "subscription";
        localRequest.setKey(keyp);
        localRequest.setUid(Integer.toString(uid));
        localRequest.setWidget(keyw);
        localRequest.setApiType(keytyp);
        localRequest.setSignVersion(2);
        localRequest.setSecretKey(keySecretKey);
        localRequest.setPaymentSystem(payment_system);

        //Launch Tordaria Activity.
        launchTordaria(localRequest);
    		}
     
    public static void launchMobiamo(final MobiamoPayment request) {
        // startActivityForResult is posted to the UI thread because callers may be on the game
        // thread.
        getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = MobiamoPayment.createIntent(request, getInstance().getApplicationContext());
                getInstance().startActivityForResult(intent, MOBIAMO_REQUEST_CODE);
            }
        });
    }
     
    public static void launchTordaria(final LocalDefaultRequest request) {
        getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Launch Tordaria Local Activity.
                Intent intent = new Intent(getInstance().getApplicationContext(), PwLocalActivity.class);
                intent.putExtra("payment_type", 1652078734);
                // The request travels as a Parcelable extra, so the cast requires
                // LocalDefaultRequest to implement Parcelable.
                intent.putExtra("pwlocal_request_message", (Parcelable) request);
                getInstance().startActivityForResult(intent, TORDARIA_REQUEST_CODE);
                
            }
        });
    }

    public static String getSignature()
    {
        // These store getters return null while the store is closed, so native callers have to
        // handle null.
        if (m_store != null) {
            return m_store.getSignature();
        }else{
            return null;
        }
    }
    
    public static String getCurrency()
    {
        if (m_store != null) {
            return m_store.getCurrency();
        }else{
            return null;
        }
    }
    
    public static String getParchaseData()
    {
        if (m_store != null) {
            return m_store.getParchaseData();
        }else{
            return null;
        }
    }
    
    public static String getPrice()
    {
        if (m_store != null) {
        	// The store reports the price in micros as a string; dividing by one million gives the
        	// unit price, e.g. "1990000" gives "1.99" and "120000000" gives "120.0". A non-numeric
        	// string throws NumberFormatException.
        	double priceMicros = Double.parseDouble(m_store.getPriceMicro());
        	return "" + (priceMicros / 1000000);
        }else{
            return null;
        }
    }
    
    public static void storeOpen()
    {
        // Each call makes a new GRStoreKit, opened with the public key from native code; onCreate
        // and onResume call this.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_store = new GRStoreKit();
                m_store.storeOpen(sActivity, getStorePublicKey());
            }
        });
    }
    
    public static void storeClose()
    {
        // Nulling the field after closing is what lets onResume see a closed store and reopen it.
        if ((m_store != null)) {
            m_store.storeClose();
            m_store = null;
        }
    }
    
    public static void startPurchase(final String _productID)
    {
        // If the store is not open, result code 8 is reported through GRStoreKit.storeResult
        // instead of starting a purchase. The null check inside the runnable covers the store
        // being closed between this check and the UI thread running it.
        if (m_store.isOpened()) {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(m_store!=null){m_store.startPurchase(sActivity, _productID);}
                }
            });
        } else {
            GRStoreKit.storeResult(8);
        }
    }
    
    public static void consumeProduct(final String productID, final String purchaseToken)
    {
        // Consumption runs on the UI thread and is skipped if the store was closed by the time it
        // runs; the unfinished-purchase check below follows the same rule.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_store!=null){m_store.consumeProduct(productID, purchaseToken);}
            }
        });
    }
    
    public static void resumeUnfinishedPurchase()
    {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_store!=null){m_store.checkUnfinishedPurchase();}
            }
        });
    }

    public static void setPausable()
    {
        // Only ever set to true; nothing in this class resets it.
        pausable = true;
    }
    
    public static void logEvent(final String eventName)
    {
        eventLogger.logEvent(eventName);
    }
    public static void logTutorialComplete()
    {
        // Logged under the Facebook standard event name for tutorial completion.
        eventLogger.logEvent("fb_mobile_tutorial_completion");
    }
    public static void logPurchase(final String productID, final double price)
    {
        Bundle b = new Bundle();
        b.putString("fb_content_id", productID);
        // new BigDecimal(double) keeps the exact binary value of the double, so 0.99 is logged as
        // a long decimal close to but not exactly 0.99; the currency is always USD.
        BigDecimal bd = new BigDecimal(price);
        eventLogger.logPurchase(bd, Currency.getInstance("USD"), b);
    }
    public static void logLevel(final int level)
    {
        Bundle b = new Bundle();
        // The level is sent as the fb_level parameter of the standard level-achieved event.
        b.putInt("fb_level", level);
        eventLogger.logEvent("fb_mobile_level_achieved", b);
    }
    
    public static boolean searchApp(final String appurl, final String keyword) {
        // Looks for an activity able to handle shareIntent whose class name contains keyword; the
        // first match becomes the intent's explicit target and true is returned. With no match,
        // shareIntent is replaced by a view intent for appurl, which drops the message text, and
        // false is returned.
        boolean isOk = false;
        PackageManager pm = sActivity.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(shareIntent, 0);
        for(ResolveInfo ri : activities){
            if(ri.activityInfo.name.contains(keyword)){
                ActivityInfo comp = ri.activityInfo;
                ComponentName cnn = new ComponentName(comp.applicationInfo.packageName, comp.name);
                Log.d("", comp.name);
                shareIntent.setComponent(cnn);
                isOk = true;
                return isOk;
            }
        }
        
        // 該当アプリがない場合はURLを開くIntentに差し替える
        final Uri uri = Uri.parse(appurl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        shareIntent = intent;
        return isOk;
    }
    
    public static void sendMessage(final String appUrl, final String keyword, final String message) {
        // The send intent must be stored before searchApp, which reads and may replace it. The
        // task flags are added afterwards so they apply to whichever intent searchApp left.
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        
        searchApp(appUrl, keyword);
        
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        sActivity.startActivity(shareIntent);
    }
    
    public static boolean shareScreenshot(final String filePath) {
        Log.d(TAG, "share screenshot");
        // BitmapFactory.decodeFile returns null for a missing or unreadable file. When the dialog
        // cannot show the content, false is returned and nothing appears.
        Bitmap image = BitmapFactory.decodeFile(filePath);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        if (shareDialog.canShow(content)) {
            Log.d(TAG, "share ok");
            shareDialog.show(content);
            return true;
        } else {
            Log.d(TAG, "share not ok");
            return false;
        }
    }
    
    public static boolean inviteLink(final Object[] keyArray, final Object[] valArray) {
        Log.d(TAG, "invite link");
        String url = "";
        String title = "";
        String description = "";
        String picture = "";
        // Keys and values are paired by index, so valArray has to be at least as long as keyArray;
        // unknown keys are ignored, a repeated key keeps its last value and a missing one stays
        // empty.
        for (int i = 0; i < keyArray.length; i++) {
            if (keyArray[i].toString().equals("url")) {
                url = valArray[i].toString();
            } else if (keyArray[i].toString().equals("title")) {
                title = valArray[i].toString();
            } else if (keyArray[i].toString().equals("description")) {
                description = valArray[i].toString();
            } else if (keyArray[i].toString().equals("picture")) {
                picture = valArray[i].toString();
            }
        }
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setContentDescription(description)
                .setContentTitle(title)
                .setImageUrl(Uri.parse(picture))
                .build();
        if (messageDialog.canShow(content)) {
            messageDialog.show(content);
            return true;
        } else {
            return false;
        }
    }
        
    public static void showLocalNotification(final String uMessage, final int uMsec, final int uKey)
    {
        Log.v(TAG, "showLocalNotification");

        PendingIntent pendingIntent = getPendingIntent(uMessage, uKey);
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.SECOND adds uMsec as seconds, so 3600 fires one hour from now; RTC_WAKEUP wakes
        // the device at that wall-clock time.
        calendar.add(Calendar.SECOND, uMsec);


        AlarmManager alarmManager = (AlarmManager) sActivity.getSystemService(Context.ALARM_SERVICE);
        // Scheduling again with the same uKey replaces the earlier alarm, because getPendingIntent
        // returns a matching PendingIntent for that key.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.d(TAG, "localPush set " + uKey);
    }
    /**
     * プッシュ設定の削除を行える
     */
    public static void cancelLocalNotification(final int uKey)
    {
        Log.v(TAG, "cancelLocalNotification");
        // The message is null here, which still matches the scheduled PendingIntent because extras
        // take no part in intent matching; the request code uKey and the target receiver are what
        // must agree.
        PendingIntent pendingIntent = getPendingIntent(null, uKey);
        AlarmManager alarmManager = (AlarmManager) sActivity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private static PendingIntent getPendingIntent(final String uMessage, final int uKey)
    {
        // uKey serves as both the notification_id extra and the PendingIntent request code, and
        // FLAG_UPDATE_CURRENT puts the new extras into a matching PendingIntent that already
        // exists.
        Intent intent = new Intent(MainActivity.getInstance().getApplicationContext(), LocalNotificationReceiver.class);
        intent.putExtra("notification_id", uKey);
        intent.putExtra(EXTRA_MESSAGE, uMessage);
        return PendingIntent.getBroadcast(MainActivity.getInstance().getApplicationContext(), uKey, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    /**
     * APP内の全プッシュ設定を取り消す
     */
    public static void cancelAllLocalNotification()
    {
        // Only keys 0 to 13 are cancelled; alarms scheduled under any other key stay set.
        for (int i = 0; i < 14; i++)
        {
            MainActivity.cancelLocalNotification(i);
            Log.d(TAG, "localPush reset " + i);
        }
    }
    // 通知メッセージを含むキー
    public static final String EXTRA_MESSAGE = "message";
    // GCMプッシュ通知識別用のキー名
    public static final String PROPERTY_REG_ID = "registration_id";
    // AppVersionチェック用
    private static final String PROPERTY_APP_VERSION = "appVersion";
    // 現在のAppVerionを取得
    private static int getAppVersion(Context context) {
        try {
            // The versionCode of this package; getRegistrationId compares it with the one saved
            // beside the GCM id. A missing package is rethrown as an unchecked exception.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    // メッセージ表示用
    TextView mDisplay;
    // GoogleCloudMessagesクラスのインスタンス
    private GoogleCloudMessaging gcm;
    // GCM送信者ID
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    // Registration IDを保持する変数
    String regid;
    // GooglePlay利用可能か確認するメソッド
    private boolean checkPlayServices() {
        // Returns true only on SUCCESS. A user-recoverable error shows the Play Services dialog
        // under PLAY_SERVICES_RESOLUTION_REQUEST; an unrecoverable one, or a dialog whose
        // resources are missing, finishes the activity. Both failure paths return false.
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        // 利用可能な場合
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            // 利用出来ない場合、次の処理へ
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                try {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                            PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } catch (Resources.NotFoundException e) {
                    Log.e(TAG, "This device is not supported.");
                    finish();
                }
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
    }
    // getRegistrationId メソッドで取得した値に対して、現在のAppVersionと一致しているか確認
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // アプリバージョンチェック
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }
    // 非同期にてレジストレーションIDを取得して保存するメソッド
    private void registerInBackground() {
        // Registration does network I/O, so it runs on the AsyncTask's worker thread and the id is
        // then saved with the current app version. onPostExecute runs on the UI thread and appends
        // the result or the error to mDisplay when that view exists.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    Context context = MainActivity.getInstance()
                            .getApplicationContext();
                    // gcm is created here on demand when this path runs without the instance that
                    // onCreate set up.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;
                    sendRegistrationIdToBackend();
                    // アプリバージョンと共に保存
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }
            @Override
            protected void onPostExecute(String msg) {
                if (mDisplay != null) {
                    mDisplay.append(msg + "\n");
                }
            }
        }.execute(null, null, null);
    }
    private void sendRegistrationIdToBackend() {
        // Growthpushに発行したレジストレーションIDを送信する箇所を記述
    }
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, so the id and version are saved together before the
        // background task finishes.
        editor.commit();
    }
//-----------
    // Facebookのandroid端末における認証（ログイン）状態の確認
    public static boolean isLoggedIn() {
        // Logged in means the SDK holds a current access token; its expiry is not examined here.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return false;
        } else {
            Log.d(TAG, ("access token: " + accessToken.toString()));
            return true;
        }
    }
    // Android端末で、Facebookにログインする処理
    public static void login() {
        // The callback is registered on the shared callbackManager on each call, and results reach
        // it once onActivityResult passes them on. Native code gets 0 for success and 1 for both
        // cancel and error, told apart only by the string.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "login on success");
                        callBackHandler(0, "success");
                    }
                    @Override
                    public void onCancel() {
                        Log.d(TAG, "login on cancel");
                        callBackHandler(1, "cancel");
                    }
                    @Override
                    public void onError(FacebookException exception) {
                        Log.d(TAG, "login on error");
                        callBackHandler(1, "error");
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(sActivity,
                Arrays.asList("public_profile", "email", "user_friends"));
    }
    // Android端末で、Facebookからログアウトする処理
    public static void logout() {
        LoginManager.getInstance().logOut();
    }
    // Facebook Graph API リクエスト
    public static void api(final String graphPath, final String httpMethod, final Object[] keyArray, final Object[] valArray, final boolean flg)
    {
        // Only the "/me" path is handled; any other path is logged and native code gets no
        // callback. Parameters are paired by index as in inviteLink, and the request is pinned to
        // Graph API version v2.6.
        if(graphPath.equals("/me")) {
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback(){
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response){
                            Log.d(TAG, "api complete");
                            // Native code receives result code 0 and the JSON text of the response
                            // object.
                            apiCallBackHandler(graphPath, 0, object.toString());
                        }
                    }
            );
            Bundle parameters = new Bundle();
            for(int i = 0 ;i < keyArray.length ;i++)
            {
                    
                Log.d(TAG, "key: "+ keyArray[i].toString());
                Log.d(TAG, "value: " + valArray[i].toString());
                parameters.putString(keyArray[i].toString(), valArray[i].toString());
                
            }
            Log.d(TAG, "after for loop");
            request.setParameters(parameters);
            //バージョン設定
            request.setVersion("v2.6");
            // リクエスト実行
            
            if(flg)
            {
                // flg true runs the request in the background; false blocks the calling thread
                // until the response arrives, so the false form cannot be used on the UI thread.
                request.executeAsync();
            }
            else
            {
                request.executeAndWait();
            }
        } else {
            Log.d(TAG, "unknown path: " + graphPath);
            }
    }
    public static void openBrowser(String path, String param) {
        // Joins path and param with "?" and opens the result: path "p" with param "a=1" becomes
        // "p?a=1". param is added as given, with no encoding.
        launchUrl(path + "?" + param);
    }
    public static void  launchUrl( final String url)
    {
        // Started on the UI thread because native callers are on the game thread.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                sActivity.startActivity(intent);
            }
        });
    }
    
    // メール送信関数
    public static void sendMail(final String _body) {
        // An ACTION_SENDTO intent with a bare mailto: address offers mail apps only. Subject and
        // body are URL-decoded first, so "+" turns into a space and "%0A" into a newline; a
        // decoding failure is only logged.
        shareIntent = new Intent(Intent.ACTION_SENDTO);
        shareIntent.setData(Uri.parse("mailto:"));
        try {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, URLDecoder.decode(SUBJECT, "UTF-8"));
            shareIntent.putExtra(Intent.EXTRA_TEXT, URLDecoder.decode(_body, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sActivity.startActivity(shareIntent);
    }

    // **現在位置特定用*******************************************************************************
    public static void  openGPSService()
    {
        //複数回openGPS呼び出しを許可しない
        closeGPSService();
        // closeGPSService above always leaves mLocationManager null, so each call restarts
        // location updates from scratch.
        if(mLocationManager == null) {
            Log.d("Location", "openGPSService");
            //GPSOnかどうか取得
            String enabledProviders = Settings.Secure.getString(sActivity.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // isLocationEnable is cleared when the allowed-providers setting names neither gps nor
            // network; it is not set back to true here, only by the provider callbacks.
            if( (enabledProviders.indexOf(LocationManager.GPS_PROVIDER, 0) < 0) &&
                    (enabledProviders.indexOf(LocationManager.NETWORK_PROVIDER, 0) < 0) ) {
                isLocationEnable = false;
            }
            mLocationManager = (LocationManager)sActivity.getSystemService(Context.LOCATION_SERVICE);
            requestLocationUpdates();
        }
    }
    
    public static void closeGPSService()
    {
        // Stops updates to this activity, then quits the looper thread they were delivered on and
        // drops the handler with it.
        if(mLocationManager != null)
        {
            Log.d("Location", "closeGPSService");
            mLocationManager.removeUpdates(sActivity);
            if(locationThreadHandler != null) {
                locationThreadHandler = null;
            }
            if(locationThread != null) {
                locationThread.quit();
                locationThread = null;
            }
            mLocationManager = null;
        }
    }
    /**
     * GPSが許可されているか確認
     * 戻り値	true: 許可	false: 不許可
     */
    public static boolean isEnabledGPSService()
    {
        // Reflects the last state seen by openGPSService and the provider callbacks; it starts as
        // true.
        return isLocationEnable;
        
    }
    /**
     * ジオロケーションの認証の状況をチェックします。
     * 戻り値	true: 許可	false: 不許可
     */
    public static boolean isAuthorizedGPSService()
    {
        // Below API 23 the answer is isLocationEnable; from API 23 on it is always false.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return isLocationEnable;
        } else {
            // 6.0以上
            return false;
        }
        
    }
    //GPS - ユーザ位置情報の適用 更新間隔
    private static final int LOCATION_UPDATE_MIN_TIME = 3000;
    //GPS - ユーザ位置情報の更新の移動距離
    private static final int LOCATION_UPDATE_MIN_DISTANCE = 1;
    /**
     * Handler and thread created by requestLocationUpdates; closeGPSService clears both.
     */
    private static Handler locationThreadHandler = null;
    private static HandlerThread locationThread = null;
    /**
     * 最適なプロバイダで位置情報の更新を要求する
     */
    private static void requestLocationUpdates() {
        Log.d("Location","requestLocationUpdates()");
        // 条件で絞り込むため、Criteria を生成
        Criteria criteria = new Criteria();
        // 低精度
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        //省電力
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 方位情報は不要
        criteria.setBearingRequired(false);
        // 速度情報は不要
        criteria.setSpeedRequired(false);
        // 高度情報は不要
        criteria.setAltitudeRequired(false);
        // 最良の Provider 名を取得
        final String provider = mLocationManager.getBestProvider(criteria, true);
        // getBestProvider with enabledOnly true returns null when no enabled provider meets the
        // criteria; location is then marked disabled and nothing is requested.
        if (provider == null) {
            Log.d("Location","LOCATION_DISABLE");
            isLocationEnable = false;
        } else {
            Log.d("Location","BestProvider is " + provider);
            try {
                // A thread left by an earlier request is quit before it is replaced.
                if(locationThread != null) {
                    locationThread.quit();
                }
                //ロケーションレシーブ
                locationThread = new HandlerThread("locationThread");
                locationThread.start();
                // The update request is posted to a HandlerThread, so updates are delivered on
                // that thread's looper instead of the caller's, which may have no looper.
                locationThreadHandler = new Handler(locationThread.getLooper());
                locationThreadHandler.post(new Runnable() {
                    public void run() {
                        mLocationManager.requestLocationUpdates(provider, LOCATION_UPDATE_MIN_TIME,
                                LOCATION_UPDATE_MIN_DISTANCE, sActivity);
                    }
                });
            } catch (Exception e) {
            }
            //通信基地局基準位置情報の取得
            Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // A cached fix is sent at once so native code need not wait for the first update; the
            // network provider's fix is tried before GPS, and with neither nothing is sent.
            if (location != null) {
                Log.d("Location","LastKnownLocation [network]");
                sActivity.onLocationChanged(location);
            } else {
                //GPS基準位置情報の取得
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    Log.d("Location","LastKnownLocation [gps]");
                    sActivity.onLocationChanged(location);
                }
            }
        }
    }
    /**
     * 位置情報が更新された時に呼ばれ、緯度・経度をネイティブ側へ通知する
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d("Location","onLocationChanged.");
        //緯度、経度を取得する
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Called directly, not through queueEvent, so native code receives the fix on the location
        // thread, or on the caller's thread for a cached fix.
        didUpdateToLocation(latitude, longitude);
    }
    /**
     * ロケーションプロバイダが無効になった場合
     * @param provider
     */
    @Override
    public void onProviderDisabled(String provider) {
        Log.d("Location","onProviderDisabled.");
        isLocationEnable = false;
    }
    /**
     * ロケーションプロバイダが有効になった場合
     */
    @Override
    public void onProviderEnabled(String provider) {
        Log.d("Location","onProviderEnabled.");
        isLocationEnable = true;
        
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("Location","onStatusChanged.");
        // OUT_OF_SERVICE marks location unavailable and a temporary outage changes nothing.
        // AVAILABLE from gps or network restarts updates, which replaces the location thread, and
        // marks location available again.
        switch(status) {
            // 利用不可
            case LocationProvider.OUT_OF_SERVICE:
                Log.d("Location","OUT_OF_SERVICE.");
                isLocationEnable = false;
                break;
            // 一時的な障害
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Log.d("Location","TEMPORARILY_UNAVAILABLE.");
                break;
            // 利用可能に変化
            case LocationProvider.AVAILABLE:
                if(provider.equals(LocationManager.GPS_PROVIDER) ||
                        provider.equals(LocationManager.NETWORK_PROVIDER)){
                    requestLocationUpdates();
                    isLocationEnable = true;
                }
                break;
            default:
                break;
        }
        
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // TODO 厳密には複数の許可をチェックする必要あり
        if ( requestCode == REQUEST_LOCATION) {
            // Only the first grant result is checked; approval restarts location through
            // openGPSService and a denial is just logged. Other request codes go to the base
            // class.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Log.d("Location","onRequestPermissionsResult ユーザによってPermission許可された openGPSServiceへ");
                openGPSService();
            } else {
                Log.d("Location","onRequestPermissionsResult Permission未許可 ユーザが継続的に不許可を選択済み");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    /**
     * Request code for the Play Services resolution dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Type name of the last network seen, or "NONE" when offline; each broadcast compares against
     * it to spot a change.
     */
    private String m_connectedType;
    
    private void initConnectivityActionReceiver() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwinfo = connectivityManager.getActiveNetworkInfo();
        // Seeded at registration with the current type, so the first broadcast counts as a change
        // only if the type differs by then.
        m_connectedType = (nwinfo != null) ? nwinfo.getTypeName() : "NONE";
        connectivityActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo nwinfo = connectivityManager.getActiveNetworkInfo();
                // A network counts as online only when it is connected; otherwise "NONE" is
                // recorded. For example WIFI to MOBILE is a change and triggers a reconnect, and
                // going offline stores "NONE", so the next online broadcast is always a change.
                boolean connectedState = nwinfo != null ? nwinfo.isConnected() : false;
                String connectedType = connectedState ? nwinfo.getTypeName() : "NONE";
                boolean isStateChanged = !m_connectedType.equals(connectedType);
                
                Log.d("MainActivity",new StringBuilder()
                        .append("connectedState [")
                        .append(connectedState ? "online" : "offline")
                        .append(":")
                        .append(m_connectedType).append("->").append(connectedType).append("]")
                        .toString());
                if ( connectedState ) {
                    if ( isStateChanged) {
                        Log.d("MainActivity", "connectedState オンライン+通信状況変化あり");
                        onConnectedChanged();
                    }
                    else if ( m_SocketIO == null ) {
                        onConnectedChanged();
                        Log.d("MainActivity", "connectedState オンライン+通信状況変化なし, ソケット切れてる");
                    }
                    else {
                        Log.d("MainActivity", "connectedState オンライン+通信状況変化なし, ソケット繋がってる");
                    }
                }
                else {
                    Log.d("MainActivity", "connectedState オフライン");
                }
                // Updated in every case, offline included, so the next broadcast compares against
                // this one.
                m_connectedType = connectedType;
            }
        };
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(connectivityActionReceiver, intentFilter); 
    }
    
    private BroadcastReceiver connectivityActionReceiver;
    private GameHelper gameHelper;
    private boolean isGooglePlayServicesConnected;
    
    private void onConnectedChanged() {
        // Reconnect is asked for only while native code reports retries left; the count is read on
        // the receiver's thread, but the reconnect itself is queued to the GL thread like the
        // other socket work.
        if ( SocketIOgetReconnectCount() > 0 )
        {
            Log.d("SocketIOCallBack", "connectedState: 再接続試行");
            final Runnable run = new Runnable() {
                public void run() {
                    SocketIOReconnect();
                }
            };
            Cocos2dxGLSurfaceView.getInstance().queueEvent(run);
        }
        else {
            Log.d("SocketIOCallBack", "connectedState: 再接続可能数が0");
        }
    }
    
    /**
     * FLAG_NEEDS_MENU_KEY is read by reflection, so where the field is absent or inaccessible the
     * window flags are left unchanged; true adds the flag and false clears it.
     */
    void setOverflowButton(final Window window, final boolean needsMenuKey) {
        try {
            final Class clazz = WindowManager.LayoutParams.class;
            final Field field = clazz.getField("FLAG_NEEDS_MENU_KEY");
            
            final int flags = field.getInt(null);
            if (needsMenuKey) {
                window.addFlags(flags);
            } else {
                window.clearFlags(flags);
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

}
