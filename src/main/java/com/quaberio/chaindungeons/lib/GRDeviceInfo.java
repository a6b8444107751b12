/*
 * Static helpers that gather device and app identifiers: MD5 hex strings built from a key, build
 * fields, the stored push registration id, the app's version name, a tablet-or-phone label taken
 * from the screen's physical size, a random UUID, and a device identifier cached in preferences.
 * Most reach the system through MainActivity's static instance or context, so they only work once
 * that activity exists. Both hashing methods produce lowercase hex with two characters per byte,
 * which is 32 characters for an MD5 digest.
 */
package com.quaberio.chaindungeons.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings.Secure;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.quaberio.chaindungeons.GRFileUtility;
import com.quaberio.chaindungeons.MainActivity;

import java.security.MessageDigest;
import java.util.UUID;

public class GRDeviceInfo {
	/**
	* バイト型配列データを16進数の文字列に変換
	* @param [input] 16進数文字列に変換したいバイト型配列データ
	* @return 16進数表記の文字列
	*/
	public static String bytesToHexString(byte[] input) {
	   // Masking with 0xFF turns the signed byte into 0 to 255, and values under 16 get a leading
	   // zero so every byte becomes two characters: byte -1 gives "ff", byte 10 gives "0a", and an
	   // empty array gives an empty string.
	   StringBuffer buff = new StringBuffer( input.length * 2 );
	   for (int i = 0; i < input.length; i++) {
	     int ix = input[i] & 0xFF;
	     if ( ix < 16 ) {
	       buff.append(Integer.toHexString(0));
	     }
	     buff.append(Integer.toHexString(ix));
	   }
	   return buff.toString();
	}

	/**
	* Android端末の情報を元に現在時刻を付与したMD5ハッシュ文字列
	* (32桁の16進数表記の文字列）を取得します。
	*
	* @return ハッシュ化文字列
	*/
	public static String generateDeviceHash( String pass_key ) {
		String TAG = "";

		Log.d(TAG, "getDeviceHash in:");

		// android_idを取得（Androidの作業情報を取得）
		String android_id = Secure.getString(MainActivity.getAppContext().getContentResolver(),
				Secure.ANDROID_ID);
		// 取得した作業情報＋ベースとなるキーに現在時刻を付与
		String pre_hash_data = android_id + pass_key + System.currentTimeMillis();

		MessageDigest md = null;
		try {
			// ダイジェストを初期化（文字列MD5決めうち！）
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
		}
		md.reset(); // ハッシュリセット

		// ハッシュ値を求める
		byte[] bytes = pre_hash_data.getBytes();
		// The digest covers android_id, pass_key and the current milliseconds together, so the
		// hash differs between calls and an earlier result can't be reproduced from the same key.
		md.update(bytes);

		Log.d(TAG, "getDeviceHash out:");
		
		// バイト型配列を16進表記の文字列に変換後、文字列を返却 
		return bytesToHexString(md.digest());
	}

	/**
	 * Androidの端末情報を取得
	 * @return android端末のデバイス情報をカンマ区切りで連結したもの
	 */
	public static String generateDeviceInfo(){
		// Fields are joined in the order fingerprint, model, manufacturer, OS release, with no
		// trailing comma.
		String output = android.os.Build.FINGERPRINT + ',';		
		output += android.os.Build.MODEL + ',';		
		output += android.os.Build.MANUFACTURER + ',';		
		output += android.os.Build.VERSION.RELEASE;		

		
		return output;
	}
	
	public static String generateDeviceToken(String senderIDStr){
		MainActivity activity = MainActivity.getInstance();
		// デバイスにひもづけられたGCMのregistrationIdの取得
		SharedPreferences sharedPreferences = activity.getGcmPreferences(activity.getApplicationContext());
		String registrationId = sharedPreferences.getString("registration_id", null);
		// Callers get an empty string rather than null when no registration_id is stored.
		if( registrationId == null ){
			//GCMからのregistrationIDが取得できていない
			registrationId = "";
		}	
		
		return registrationId;	
	}

	
	public static String generateOSVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	

	public static String generatePlatform(){
		return android.os.Build.MODEL;
	}
	
	public static String generateVersion(){
		MainActivity activity = MainActivity.getInstance();
		PackageManager packageManager = activity.getPackageManager(); 
		PackageInfo packageInfo = null;

		try { 
			packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES); 	
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return packageInfo.versionName;
	}
	
	// 画面の対角サイズ（インチ）が6.5を超える場合はタブレット扱い
	public static String generateDeviceType(){
		Display disp = MainActivity.getInstance().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		disp.getMetrics(metrics);
		// Pixels divided by dots per inch give the physical size in inches; for example 1080x1920
		// at 400 dpi gives 2.7 by 4.8 inches, a diagonal of about 5.5, so the result is
		// "AndroidMobile".
		double x = metrics.widthPixels/metrics.xdpi;
		double y = metrics.heightPixels/metrics.ydpi;
		String str;
		if(Math.sqrt(x*x + y * y) > 6.5){
			str = "Android";
		}else{
			str = "AndroidMobile";
		}
		return str;
	}

	public static String generateUUID(){
		UUID uuid = UUID.randomUUID();
		String str = uuid.toString();
		return str;
	}

	/**
	* Facebook接続端末の情報を元にMD5ハッシュ文字列
	* (32桁の16進数表記の文字列）を取得します。
	*
	* @return facebook ハッシュ化文字列
	*/
	public static String getFacebookRecoverPassword(String passKey) {
		String TAG = "";

		Log.d(TAG, "getFacebookRecoverPassword in:");

		// 渡ってきた鍵
		String pre_hash_data = passKey;

		MessageDigest md = null;
		try {
			// ダイジェストを初期化（文字列MD5決めうち！）
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
		}
		// ハッシュ値を求める
		byte[] bytes = md.digest(pre_hash_data.getBytes()); // ハッシュ値を取得
		
		// バイト型配列を16進表記の文字列に変換しリターン
		StringBuffer buff = new StringBuffer();
		// The loop gives the same two-digits-per-byte hex as bytesToHexString; with no device id
		// or time mixed in, the same passKey always yields the same 32-character string.
		for(int i=0; i<bytes.length;i++){
			if((bytes[i] & 0xff) < 0x10){
				buff.append("0" + Integer.toHexString(bytes[i] & 0xff));
			}else{
				buff.append(Integer.toHexString(bytes[i] & 0xff));
			}
		}
		Log.d(TAG, "getFacebookRecoverPassword out:");

		return buff.toString();
	}

	/**
	 * MacAddressを取得する
	 * @return MacAddress
	 */
	public static String getMacAddress(String key){
		String macAddress;

		// A non-empty value already stored under key is returned as is; only an empty one triggers
		// the lookup below, and its result is then saved under the same key.
		macAddress = GRFileUtility.getPreferenceStringValue(key);

		if(macAddress.equals("")){
			//端末に紐づくandroid_idを取得する
			macAddress = Secure.getString(MainActivity.getContext().getContentResolver(),
					Secure.ANDROID_ID);

			Log.d("macAddress", "AndroidID = " + macAddress);
			//macアドレスの取得
			if(macAddress.length() == 0){
				// The Wi-Fi MAC address is consulted only when ANDROID_ID came back empty.
				WifiManager wifiManager = (WifiManager) MainActivity.getAppContext().getSystemService(Context.WIFI_SERVICE);
				macAddress = wifiManager.getConnectionInfo().getMacAddress();

				// 取得できなければWifiを一時的に有効にして一度だけ再取得し、Wifiを元の状態に戻す
				if(macAddress == null || "".equals(macAddress)){
					boolean wifiEnabled = wifiManager.isWifiEnabled();
					try{
						wifiManager.setWifiEnabled(true);
						macAddress = wifiManager.getConnectionInfo().getMacAddress();
						wifiManager.setWifiEnabled(wifiEnabled);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			GRFileUtility.setPreferenceValue(key,macAddress);
		}
		return macAddress;
	}
}
