/*
 * Bridges in-app billing to native code: storeOpen builds and sets up a shared IabHelper and then
 * queries details for a fixed SKU list, and startPurchase launches the purchase flow. The host
 * activity must pass onActivityResult to activityResultFunc, which records the receipt and reports
 * through the native storeResult. consumeProduct consumes a receipt and reports through
 * consumeResult, while checkUnfinishedPurchase looks for an owned, unconsumed receipt and reports
 * through checkUnfinishedPurchaseResult. The helper, open flag, result code and receipt fields are
 * all static, so every instance shares them, and the native side reads results back through the
 * static getters; storeClose disposes the helper and clears the open flag.
 */
package com.quaberio.chaindungeons.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quaberio.chaindungeons.lib.InAppBilling.IabHelper;
import com.quaberio.chaindungeons.lib.InAppBilling.IabResult;
import com.quaberio.chaindungeons.lib.InAppBilling.Inventory;
import com.quaberio.chaindungeons.lib.InAppBilling.Purchase;
import com.quaberio.chaindungeons.lib.InAppBilling.SkuDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GRStoreKit {
	public GRStoreKit(){
		// Resets the shared open flag, so creating any instance marks the helper as not open until
		// the next successful setup.
		isOpened = false;
	}
	
	
	
	// Debug tag, for logging
    static final String TAG = "GRStoreKit";

	// The helper object
    static IabHelper mHelper;

    static final int RC_REQUEST = 10000; // arbitrary request code for the purchase flow	
    /**
     * Filled by handleInventory with SKUs starting with "nc"; nothing in this class removes
     * entries.
     */
    static List<String> nonConsuActivityInstanceItem = new ArrayList<String>();
    
    //戻り値定数
    static final int STORE_STATE_NONE = 0;
    /**
     * Codes passed to storeResult and returned by getStoreResult; the native side sees only these
     * numbers, so changing a value changes what it receives.
     */
    static final int STORE_STATE_FINISH = 1;
    static final int STORE_STATE_RESTORED = 2;
    static final int STORE_STATE_CANCEL = 3;
    static final int STORE_STATE_ERROR = 4;
    static final int STORE_STATE_MULTIPLE = 5;
    static final int STORE_STATE_DEFERRED = 6;
    static final int STORE_STATE_MAX = 7;
    static final int STORE_STATE_FAILED = 8;
    /**
     * For consumeResult, 0 means consumed and 1 means failed. For checkUnfinishedPurchaseResult, 1
     * means an unconsumed receipt was found and copied into the static receipt fields, and 0 means
     * none was found or the check could not run.
     */
    static final int CONSUME_STATE_SUCCESS = 0;
    static final int CONSUME_STATE_ERROR = 1;
    static final int PURCHASE_STATE_CONSUMED = 0;
    static final int PURCHASE_STATE_UNCONSUMED = 1;
    
	static int StoreResultCode = STORE_STATE_NONE;			//ストアの実行結果
	
	/**
	 * Receipt fields are cleared by storeOpen and overwritten by activityResultFunc or the
	 * unfinished-purchase check. Price and currency change only when SKU details are known, so
	 * they may still hold values from an earlier purchase.
	 */
	static String purchase_data = null;			//レシートデータ
	static String purchase_signature = null;	//シグネチャ
	static String purchase_price = null;		//マイクロ通貨
	static String purchase_currency = null;		//ISO4217通貨文字列

	static boolean isOpened = false;			//ヘルパークラスのオープン状態
    static Inventory sku_inventory = null;				//sku情報格納変数
    /**
     * Set to true before the SKU query starts, so a repeated setup does not launch a second query;
     * set back to false on failure, so the next setup retries.
     */
    static boolean isGetSku = false;

    //sku情報取得完了コールバック
    private static IabHelper.QueryInventoryFinishedListener mSkuInventoryListener = new IabHelper.QueryInventoryFinishedListener(){
    	 //@Param result IABのレスポンスResult
   	     //@Param inventory 商品一覧
   	     //@return なし
 	    @Override
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	 		//mHelper変数がＮＵＬＬ
	 		if(mHelper == null){
				// With no helper, or on failure, the SKU listener reports
				// checkUnfinishedPurchaseResult(0), the same as finding no leftover receipt.
				Log.d("inventory","inventory sku null");
	 			isGetSku = false;
	 			checkUnfinishedPurchaseResult(CONSUME_STATE_SUCCESS);
	 			return;
	 		}
		 	//IBDの処理に失敗
	 		if (result.isFailure()) {
				Log.d("inventory","inventory sku fail");
	 			// handle error here
	 			// レコードまたはSharedPreference保存分にレシートが残っていないか確認
	 			isGetSku = false;
	 			checkUnfinishedPurchaseResult(CONSUME_STATE_SUCCESS);
	 			return;
	 		}
	 		else {
		 		Log.d("inventory","inventory sku success");
		 		//sku情報を静的変数にコピー
		 		sku_inventory = inventory;
		 		// Only a successful query sets sku_inventory; while it is null, both price lookups
		 		// leave price and currency untouched.
		 		isGetSku = true;
	 			return;
	 		}
 	    }
	};

	//未消費レシート確認コールバック
    private static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
 	    // @Param result IABのレスポンスResult
	    // @Param inventory 商品一覧
	    // @return なし
	    // 結局消費できなかった場合や、以前起動時に消費に失敗した残骸のレシート確認
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	 		//mHelper変数がＮＵＬＬの場合
	 		if(mHelper == null){
				Log.d("inventory","inventory got null");
	 			isGetSku = false;
	 			checkUnfinishedPurchaseResult(CONSUME_STATE_SUCCESS);
	 			return;
	 		}
		 	//IBDの処理に失敗
	 		if (result.isFailure()) {
				Log.d("inventory","inventory got fail");
	 			// handle error here
	 			// レコードまたはSharedPreference保存分にレシートが残っていないか確認
	 			isGetSku = false;
	 			checkUnfinishedPurchaseResult(CONSUME_STATE_SUCCESS);
	 			return;
	 		}
			else {
				Log.d("inventory","inventory got success");
				// 所持している商品一覧を取得（sku）
				Set<String> AllsetOwnedItems = inventory.getAllOwnedSkus();
				Iterator AllOwnedItemsit = AllsetOwnedItems.iterator();
				while (AllOwnedItemsit.hasNext()) {
					String Sku = (String) AllOwnedItemsit.next();
					
					Purchase purchase = inventory.getPurchase(Sku);
					//レシートが存在する場合
					if(purchase != null){
						
							//purchaseの文字変数に一時格納
		    			 	purchase_data = purchase.getOriginalJson();
				 			purchase_signature = purchase.getSignature();
			 				
				 			//sku単位の詳細情報取得（sku情報が未取得の場合はなし）
			 				SkuDetails detail = (sku_inventory != null) ? sku_inventory.getSkuDetails(Sku) : null;

			 				//詳細情報がある場合、価格情報をコピー
							if(detail != null){
			 					purchase_price = detail.getPriceMicro();
				 				purchase_currency = detail.getCurrency();
							}
			 				checkUnfinishedPurchaseResult(CONSUME_STATE_ERROR);
			 				return;
					}
					
				}
			}
			// Reached when no owned SKU has a purchase, including when the owned set is empty.
			checkUnfinishedPurchaseResult(CONSUME_STATE_SUCCESS);
 	    }
	};
	
 	/**
 	 * レシート消費コールバック
	 * @param [purchase] 購入に関するデータ
	 * @param [result] IABのレスポンスResult
	 * @return なし
	 */
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if(purchase == null){
				consumeResult(CONSUME_STATE_ERROR); //レシートの内容が不正
			}
			else{
				//レシートの消費結果を通知
				if (result.isSuccess()) {
					consumeResult(CONSUME_STATE_SUCCESS); //ゲーム内課金完了コールバック
				}
				else {
					consumeResult(CONSUME_STATE_ERROR);
				}
			}
		}
	};
	
	//購入完了コールバック（失敗時の結果コードのみ設定）
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
	 = new IabHelper.OnIabPurchaseFinishedListener() {
		
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			// Only failures are handled here: response 1 counts as a user cancel and anything else
			// as an error; success and the storeResult call are left to activityResultFunc.
			if(mHelper != null){
				if (result.isFailure()) {
					Log.d(TAG,"OnIabPurchaseFinished Failer: " + result.getResponse());
					if(result.getResponse() == 1){
						StoreResultCode = STORE_STATE_CANCEL;
					}
					else{
						StoreResultCode = STORE_STATE_ERROR;	//購入失敗
					}
				}
			}
		}
	};
	
	/**
	 * 商品購入開始
	 * @param [activity] 購入するActivity
	 * @param [sku] 商品ＳＫＵ
	 * @return なし
	 */
	public void startPurchase(Activity activity ,String sku){
		//ヘルパーが未登録の場合
		try{
			// isOpened becomes true only in the setup callback, so purchasing before setup
			// completes reports STORE_STATE_FAILED (8) at once.
			if(isOpened){
				mHelper.launchPurchaseFlow(activity, sku, RC_REQUEST,mPurchaseFinishedListener); //商品購入メソッド
			}
			else{
				storeResult(STORE_STATE_FAILED);
			}

		} catch (IllegalStateException e) {
			storeResult(STORE_STATE_ERROR);
			Log.d(TAG, e.toString());
		}catch (Exception e) {
			storeResult(STORE_STATE_ERROR);
			Log.d(TAG, e.toString());
		}
 	}



	/**
	 * Purchasing復元関数
	 * 現状androidには対応していない
	 * @return なし
	 */
	public static void PurchasingRestore(){
		// Sets the code without calling storeResult, so the caller has to read it with
		// getStoreResult.
		StoreResultCode = STORE_STATE_ERROR;
		return;
	}		
	
    /**
     * 消費関数（マネージャー型のライブラリ）
     * 
     * @param [purchase_data] 購入レシートデータ
     * @param [purchase_signature] レシートのシグネチャデータ
     * @return なし
     */
    public static void consumeProduct(String purchase_data,String purchase_signature){

    	try{
    	//非同期でレシート消費（消費結果コールバック）
    	Purchase purchase = new Purchase("inapp", purchase_signature , purchase_data);
       	// The receipt is rebuilt from its JSON and signature as an "inapp" item; malformed JSON, a
       	// null helper or an IllegalStateException from the helper all end in
       	// consumeResult(CONSUME_STATE_ERROR).
       	mHelper.consumeAsync(purchase, mConsumeFinishedListener);

    	}
		catch(JSONException e){
			consumeResult(CONSUME_STATE_ERROR);
			Log.d(TAG, e.toString());
		}catch (IllegalStateException e) {
			consumeResult(CONSUME_STATE_ERROR);
			Log.d(TAG, e.toString());
		}catch (Exception e) {
			consumeResult(CONSUME_STATE_ERROR);
			Log.d(TAG, e.toString());
		}

    	return;
    }
	
	
	/**
	 * Storeクローズ処理
	 * @return なし
	 * 
	 */
	public void storeClose(){
		String TAG = "GRStoreKit";
		Log.d(TAG, "store Close");
		
		//ヘルパークラスの破棄
		if (mHelper != null){

			mHelper.dispose();
			// Clearing the reference makes the listeners' null checks and activityResultFunc treat
			// the store as closed.
			mHelper = null;
		}
		
		isOpened = false;
		
		
	}
	
	/**
	 * Storeオープン処理
	 * @return なし
	 * 
	 */
	public void storeOpen(Context context, String base64PublicKey){
		String TAG = "GRStoreKit";
		Log.d(TAG, "storeOpen");

		//ヘルパー無効
		isOpened = false;
		//初期化（ゲーム内課金結果セットのリクエストトークン
		StoreResultCode = STORE_STATE_NONE;
		// Cleared so the getters don't return a receipt from before this open.
		purchase_data = null;
		purchase_signature = null;
		purchase_price = null;
		purchase_currency = null;
        mHelper = new IabHelper(context, base64PublicKey);

		//ヘルパークラスが異常
    	if (mHelper == null) {
    		storeResult(STORE_STATE_ERROR);	//開始失敗
    		Log.d(TAG, "Helper Null");
			return;
		}
    	
		//ヘルパーのデバック出力をを有効/無効にする
	    mHelper.enableDebugLogging(false);
		
		//ヘルパーの起動（設定終了コールバック）
        try {
            // Setup finishes asynchronously; isOpened is set only when the callback reports
            // success, and a failure reports STORE_STATE_ERROR through storeResult.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
								   public void onIabSetupFinished(IabResult result) {
									   //IBDの処理に失敗
									   if (result.isFailure()) {
										   storeResult(STORE_STATE_ERROR);	//開始失敗
										   Log.d(TAG, "setup failure");
										   return;
									   }

									   //ＩＢＤ側のヘルパー準備完了
									   Log.d(TAG, "setup success");

									   //ヘルパーオープン状態
									   isOpened = true;

									   //一度別のスレッドで問い合わせが行われている場合は、直前の呼び出しにより既に読み込み済み
									   if (sku_inventory == null && !isGetSku) {
										   //sku一覧の取得

										   List<String> skus = new ArrayList<String>();

										   skus.add("com.quaberio.chaindungeons.crystals1");//1
										   skus.add("com.quaberio.chaindungeons.crystals3");
										   skus.add("com.quaberio.chaindungeons.crystals5");
										   skus.add("com.quaberio.chaindungeons.crystals11");
										   skus.add("com.quaberio.chaindungeons.crystals30a");
										   skus.add("com.quaberio.chaindungeons.crystals60");
										   skus.add("com.quaberio.chaindungeons.crystals85");
										   skus.add("com.quaberio.chaindungeons.crystals115");
										   skus.add("com.quaberio.chaindungeons.crystals180");
										   skus.add("com.quaberio.chaindungeons.crystals380");//10
										   skus.add("com.quaberio.chaindungeons.firsttime1");//11
										   skus.add("com.quaberio.chaindungeons.firsttime3");
										   skus.add("com.quaberio.chaindungeons.firsttime5");
										   skus.add("com.quaberio.chaindungeons.firsttime11");
										   skus.add("com.quaberio.chaindungeons.firsttime30");
										   skus.add("com.quaberio.chaindungeons.firsttime60");
										   skus.add("com.quaberio.chaindungeons.firsttime85");
										   skus.add("com.quaberio.chaindungeons.firsttime115");
										   skus.add("com.quaberio.chaindungeons.firsttime180");
										   skus.add("com.quaberio.chaindungeons.firsttime380");//20
										   skus.add("com.quaberio.chaindungeons.apprentice");//21
										   skus.add("com.quaberio.chaindungeons.master");//22
										   skus.add("com.quaberio.chaindungeons.package1");//23
										   skus.add("com.quaberio.chaindungeons.package2");
										   skus.add("com.quaberio.chaindungeons.package3");
										   skus.add("com.quaberio.chaindungeons.package4");//26

										   skus.add("com.quaberio.chaindungeons.subscription30");
										   skus.add("com.quaberio.chaindungeons.premiumgacha");

										   isGetSku = true;
										   // Asks for details of these 28 SKUs; the answer arrives
										   // in mSkuInventoryListener, which keeps it for price
										   // lookups.
										   mHelper.queryInventoryAsync(true,skus, mSkuInventoryListener);
									   }
								   }
							   }
            );
        }
        //ＮＵＬＬＰＯＩＮＴの場合
        catch (NullPointerException e){
        	storeResult(STORE_STATE_ERROR);			//開始失敗
        	Log.d(TAG, "Helper startUp Failed");
		}
	}
	
	/**
	 * Activity OnActivityResult用メソッド
	 * @param [requestCode] リクエストコード
	 * @param [resultCode] 結果コード
	 * @param [data] data
	 * @return 処理が実行された場合はtrueが返る
	 */
	public boolean activityResultFunc(int requestCode, int resultCode, Intent data){
		String TAG = "GRStoreKit";
		// ヘルパーに結果を処理させる（mHelperがnullまたは処理されなかった場合はfalseを返す）
	    if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) return false;

	    // dataがない場合はキャンセル扱い（1）、それ以外はレスポンスコードを取得
	    int response = ( data == null) ? 1 :
	    	data.getIntExtra("RESPONSE_CODE", 0);
		
	    Log.d(TAG, "Purchase Finish(Result:" +  resultCode + " response:" + response +" storeResult:" + StoreResultCode + ")");
		
		// Response 0 is a completed purchase: the receipt and signature extras are stored, and the
		// productId in the receipt JSON selects the SKU details for price and currency. A JSON
		// parse failure is only logged, and the result is still FINISH.
		if ( response == 0) {
			purchase_data = data.getStringExtra("INAPP_PURCHASE_DATA");
			purchase_signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			
			try{
				//レシートから商品IDを取得する（sku情報が未取得の場合はなし）
				JSONObject obj = new JSONObject( purchase_data );
				SkuDetails detail = (sku_inventory != null) ? sku_inventory.getSkuDetails( obj.optString("productId") ) : null;

				//勘定価格情報をコピー
				if(detail != null){
					purchase_price = detail.getPriceMicro();
					purchase_currency = detail.getCurrency();
				}
			}
			catch(JSONException e){
				Log.d(TAG, e.toString());
			}
			StoreResultCode = STORE_STATE_FINISH;	//購入成功
		}else if( response == 1){
			StoreResultCode = STORE_STATE_CANCEL;	//購入キャンセル
		}
		
		// A response other than 0 or 1, such as 7, leaves StoreResultCode at whatever value it
		// already held, and that value is reported here; this call happens every time the helper
		// handled the result.
		storeResult(StoreResultCode); //購入結果コールバックを呼び出す
		
		return true;
	}


	/**
	 * 支払いレシート残骸の確認
	 * @return なし
	 */
	public void checkUnfinishedPurchase(){
		try{
			if(isOpened == true){
				//消費していないレシートが存在ないか取得（無ければNULL）
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
			else{
				// When the store is not open, or the query throws, the check reports 0, meaning no
				// leftover receipt.
				checkUnfinishedPurchaseResult(0);
			}

		} catch (IllegalStateException e) {
			checkUnfinishedPurchaseResult(0);
			Log.d(TAG, e.toString());
		}catch (Exception e) {
			checkUnfinishedPurchaseResult(0);
			Log.d(TAG, e.toString());
		}
	}
	
	//ヘルパー状態を戻す
	public boolean isOpened()
	{
		return isOpened;
	}
 
	//以下ＦＬ用のゲッターセッター	
	//ストアからの購入結果情報を取得する
	static public int getStoreResult(){
		return StoreResultCode;
	}
	//レシートのjsonデータを取得する
	static public String getParchaseData(){
		return purchase_data;
	}
	//レシートのシグネチャを取得する
	static public String getSignature(){
		return purchase_signature;
	}
	
	/**
	 * Price in micro-units as a string, so 1.2 units of getCurrency() reads as 1200000; it stays
	 * null until SKU details have matched a purchase.
	 */
	static public String getPriceMicro(){
		return purchase_price;
	}
	
	static public String getCurrency(){
		return purchase_currency;
	}
	
	/**
	 * Implemented in native code; calling any of these three before the library that provides them
	 * is loaded throws UnsatisfiedLinkError.
	 */
	static public native void storeResult(int code);				//購入の結果コールバック
	
	static public native void consumeResult(int code);			//消費の結果コールバック
	
	static public native void checkUnfinishedPurchaseResult(int code);	//支払いレシート残骸のコールバック
	
	//在庫課金商品処理（"nc"で始まるskuは非消費型として保持、それ以外は消費）
	static public void handleInventory(Purchase purchase) {
		// Consumption runs asynchronously and reports through mConsumeFinishedListener, which
		// calls consumeResult; "nc" SKUs are only recorded and never consumed here.
		if (purchase.getSku().substring(0, 2).equals("nc")) {
			nonConsuActivityInstanceItem.add(purchase.getSku());
		} else {
			try {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} catch (IllegalStateException e) {
				consumeResult(CONSUME_STATE_ERROR);
				Log.d(TAG, e.toString());
			}
		}
	}
}
