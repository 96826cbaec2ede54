/*
 * Bridges native game code and a Google Play wallet payment library. onCreate builds one listener
 * and registers it with the library along with the public key. The library then reports setup,
 * purchase, order, delivery, restore and network events to the listener methods, which wrap a
 * RESULT_ID code and a message in a GooglePayResult and pass it to native code. setUp is written
 * by the setup callbacks and gates launchGooglePlay, and language, set by updateLanguage, switches
 * the user texts between English and Traditional Chinese. getSkuDetails queries prices on the
 * calling thread and reports success only when every requested product is found.
 */
package com.tencent.wechatstorm.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pay.googlewaletsdk.entity.RequestInfo;
import com.pay.googlewalletsdk.GoogleWalletPayHelper;
import com.pay.googlewalletsdk.IPayListener;
import com.pay.googlewalletsdk.util.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class GooglePayHelper implements IPayListener{
	
	/**
	 * Result codes travel in GooglePayResult.flag so native code can tell which event fired.
	 */
	public static final int RESULT_ID_onLoginExpiry 				= 	1;

	public static final int RESULT_ID_onQueryProductInfoFailure 	= 	2;
	public static final int RESULT_ID_onOrderFinishSucess			= 	3;
	public static final int RESULT_ID_onOrderFinishFailuer			= 	4;
	public static final int RESULT_ID_onDeliverFinishSucess		= 	5;
	public static final int RESULT_ID_onDeliverFinishFailuer		= 	6;
	public static final int RESULT_ID_onSetUpFinishSucess			= 	7;
	public static final int RESULT_ID_onSetUpFinishFailure			= 	8;
	public static final int RESULT_ID_onPurchaseFinishSucess		= 	9;
	public static final int RESULT_ID_onPurchaseFinishFailuer		= 	10;
	public static final int RESULT_ID_onRestoreFinishFailue		= 	11;
	public static final int RESULT_ID_onNetWorkEorror				= 	12;
	public static final int RESULT_ID_onRestore				= 	13;
	
	/**
	 * Handed to the payment library in init.
	 */
	static final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2dpqkWqKzLnumbjbo6o4p1VR820xC6LGOanltIfuvDfzMYCU/NluJ30mrecu2zlmJLqH7oVG5icx+dM/zzwebMR5ZTXKj9J5AeF1FVxSJuZqoOKsV4dcqYQYh4XSTHaFgXF3kT89SlmWEgmd2M+zTS1Dzh9PEuJUaidgjlD2NMRHPUtPvdy/LZEIAicq7SgHcIim4juH42C1iis2raelFLY7hdNLn0iaXhUDr0tb4f5emuQtu1jFdc3nA5VBYMl0wNLgjIMB6yFbLnu8V/HvoKCLoA2yiiFH1Lk4OrlT8ZjxZ54VC2s2eWr2AydFDiN/4+kGNyeQkEq1N48cSnhZywIDAQAB";
	public static RequestInfo info = null;
	/**
	 * The single listener; once it is set, further onCreate calls do nothing.
	 */
	public static GooglePayHelper mContext = null;
	public static Handler mHandler = null;
	/**
	 * Any value other than "zh_tw", including null, keeps texts in English.
	 */
	static String language = null;
	/**
	 * 1 only after onSetUpFinishSucess; it starts at 0 and goes back to 0 on setup failure.
	 */
	public static int setUp = 0;

	/**
	 * Because of the guard, the first Activity passed in stays registered even if onCreate runs
	 * again.
	 */
	public static void onCreate(Activity context) {
		if (mContext == null) {
			mContext = new GooglePayHelper();
			mContext.init(context);
			mHandler = new Handler(Looper.getMainLooper());
		}
	}

	/**
	 * Registers this object as the library's listener, selects the release environment and turns
	 * on debug logging.
	 */
	public void init(Activity context) {
		GoogleWalletPayHelper.getInstance().init(context, publicKey, this);
		GoogleWalletPayHelper.getInstance().setEnv("release");
		GoogleWalletPayHelper.getInstance().setDebugLog(true);
		
	}
	
	/**
	 * Only -1005 gets its own text; every other code gets the generic one. For example, -1005 with
	 * language "zh_tw" gives "用戶取消", and 1001 with language null gives "Failed Payment".
	 */
	public String getErrorMessage(int errCode){
		String content = "Failed Payment";
        
		if(language != null && language.equals("zh_tw")){
			content = "支付失敗";
		}
		
		switch (errCode) {
		case -1005:
			content = "User cancelled";
			
			if(language != null && language.equals("zh_tw")){
				content = "用戶取消";
			}
			break;
		default:
			break;
		}
		return content;
	}

	/**
	 * Uses the same language rule as getErrorMessage.
	 */
	public static String getWaitStr(){
		String waitStr = "Please Wait";
		if(language != null && language.equals("zh_tw")){
			waitStr = "請稍等 ";
		}
		return waitStr;
	}
	
	public static void updateLanguage(String slanguage) {
		Log.d("GooglePayHelper", "updateLanguage language=" + slanguage);
		language = slanguage;
	}
	
	/**
	 * mContext stays set, so a later onCreate will not register with the library again.
	 */
	public static void Destory(){
		GoogleWalletPayHelper.getInstance().dispose();
	}

	/**
	 * The purchase outcome arrives later through the listener callbacks, not as a return value.
	 */
	public static void launchGooglePlay(int diamond, String openId, String accessToken, String pf, String pfKey, String sessionId, String sessionType, String productId)
	{
		Log.d("GooglePayHelper", "************************************************launchGooglePlay Start");
		Log.e("launchGooglePlay",productId);
		// Until setup has succeeded, native code gets a setup-failure result and no payment
		// starts.
		if (setUp != 1) {
			
			String content = "Sorry, Google paid setup failed.";
			if (language != null && language.equals("zh_tw")) {
				content = "對不起，谷歌支付設置失敗";
			}
			
			GooglePayResult result = new GooglePayResult(RESULT_ID_onSetUpFinishFailure, content);
			nativeOnGooglePlayResult(result);
			
			return;
		}
		
		// This local request is the one paid; the static info field is not touched.
		RequestInfo info = new RequestInfo();

		info.openid = openId;
		info.openkey = accessToken;
		info.session_id =  sessionId;
		info.session_type = sessionType;
		info.from = "wechat";
		info.productID = productId;
		// The diamond count is sent as text, for example 60 becomes "60".
		info.payItem = String.valueOf(diamond);
		info.pf = pf;
		info.isDepostGameCoin = true;
		// These fields are the same for every request: a consumable product, quantity 1, fixed
		// zone and item strings, and the base key type.
		info.productType = RequestInfo.productType.Consumable;
		info.changeKey = RequestInfo.changkeyType.Nonmal;
		info.quantity = 1;
		info.zoneid = "3";
		info.varItem = "1";
		info.pfkey = pfKey;
		info.setKey("changekey");
		info.keyType = RequestInfo.keytype.BaseKey;
		info.appid = "MIDAS_APP_ID_PLACEHOLDER";

		
		Log.d("GooglePayHelper", "************************************************launchGooglePlay "
				+ " openid:"
				+ info.openid + " " + "session_id:" + info.session_id + " "
				+ "session_type:" + info.session_type + " " 
				+ "from:" + info.from + " " + "productID:" + info.productID + " " + "payItem:" + info.payItem + " "
				+ "pf:" + info.pf + " "  + "isDepostGameCoin:" + info.isDepostGameCoin + " "
				+ "productType:" + info.productType + " " + "changeKey:" + info.changeKey + " " + "quantity:"
				+ info.quantity + " " + "zoneid:" + info.zoneid + " " + "varItem:" + info.varItem + " "
				+ "keyType:" + info.keyType + " " + "appid:" + info.appid
				);

		GoogleWalletPayHelper.getInstance().pay(info);
		
		Log.d("GooglePayHelper", "************************************************launchGooglePlay End");
	}
	
	public static void getSkuDetails(String[] productArr)
	{
		Log.d("GooglePayHelper", "************************************************getSkuDetails Start");
		Log.d("GooglePayHelper", "productArr size:" + productArr.length);
		
		ArrayList<String> productsList = new ArrayList<String> (Arrays.asList(productArr));

		for (String s : productsList)
			Log.d("GooglePayHelper", "product:"+s);
		
		// Runs synchronously on the caller's thread and returns details keyed by product id, or
		// null on failure.
		Map<String, SkuDetails> skudetails 
		= GoogleWalletPayHelper.getInstance().queryProductDetail("inapp", productsList);
		
		if (skudetails == null)
		{
			Log.d("GooglePayHelper", "skudetails == null");
			nativeProductDetailFailure();
		}
		else
		{
			ArrayList<SkuDetails> prices = new ArrayList<SkuDetails>();
			Log.d("GooglePayHelper", "length="+skudetails.size());
			// Walks the input array rather than the map, so prices follow productArr's order and
			// any extra map entries are ignored.
			for(int i = 0; i < productArr.length; i++){
				SkuDetails skuDetails = skudetails.get(productArr[i]);
				if(skuDetails != null){
					Log.d("GooglePayHelper", "prices"+i+"="+skuDetails.getPrice());
					prices.add(skuDetails);
				}
			}
			
			// Asking for 3 ids when only 2 are found gives failure. Duplicates still match:
			// ["a","a"] with "a" found adds it twice, 2 == 2, so it succeeds. An empty array
			// succeeds whenever the map is not null.
			if(prices.size() == productArr.length){
				nativeProductDetailSucess(prices);
			}
			else{
				Log.d("GooglePayHelper", "prices.size() != configProdList.length");
				nativeProductDetailFailure();
			}
		}
		
		Log.d("GooglePayHelper", "************************************************getSkuDetails End");
	}
	
	/**
	 * Returns true only when the library consumed the result; the Activity's onActivityResult
	 * should forward here.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean flag = false;
		
		 if (GoogleWalletPayHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) {
             Log.d("GooglePayHelper", "onActivityResult handled by IABUtil.");

             flag = true;
         }
		 
		 return flag;
	}

	@Override
	public void onDeliverFinishFailuer(RequestInfo requestInfo, String errorMessage, int code) {
		// 5004 is treated as an already completed delivery
		if(code == 5004){
			// Goes through the success path, so native code sees RESULT_ID_onDeliverFinishSucess.
			onDeliverFinishSucess(requestInfo);
		}
		else{
			// Any other code reaches native code as a delivery failure with the code attached, for
			// example "Failed Payment(1001)".
			Log.e("GooglePayHelper", "-----------------onDeliverFinishFailuer " + errorMessage + "(" + code + ")");
			
			GooglePayResult result = null;
			
			result = new GooglePayResult(RESULT_ID_onDeliverFinishFailuer, getErrorMessage(code) + "(" + code + ")");
			
			nativeOnGooglePlayResult(result);
		}
		
	}

	@Override
	public void onDeliverFinishSucess(RequestInfo requestInfo) {
		
		Log.i("GooglePayHelper", "---------------onDeliverFinishSucess");
		
		GooglePayResult result = new GooglePayResult(RESULT_ID_onDeliverFinishSucess, "");
		
		
		nativeOnGooglePlayResult(result);
		
	}

	@Override
	public void onLoginExpiry(RequestInfo requestInfo) {
		
		Log.e("GooglePayHelper", "-----------onLoginExpiry");
		
		GooglePayResult result = new GooglePayResult(RESULT_ID_onLoginExpiry, "");
		
		nativeOnGooglePlayResult(result);
	}

	@Override
	public void onNetWorkEorror(RequestInfo requestInfo, int code) {
		Log.e("GooglePayHelper", "-----------onNetWorkEorror");
		GooglePayResult result = new GooglePayResult(RESULT_ID_onNetWorkEorror, getErrorMessage(code) + "(" + code + ")");
		
		nativeOnGooglePlayResult(result);
	}

	@Override
	public void onOrderFinishFailuer(RequestInfo requestInfo, String errorMessage, int code) {
		
		Log.e("GooglePayHelper", "-----------onOrderFinishFailuer " + errorMessage + "(" + code + ")");
		
		GooglePayResult result = new GooglePayResult(RESULT_ID_onOrderFinishFailuer, getErrorMessage(code) + "(" + code + ")");
		nativeOnGooglePlayResult(result);
		
	}

	@Override
	public void onOrderFinishSucess(RequestInfo requestInfo) {
		Log.e("GooglePayHelper", "-----------onOrderFinishSucess");
		
		GooglePayResult result = new GooglePayResult(RESULT_ID_onOrderFinishSucess, "");
		
		nativeOnGooglePlayResult(result);
		
	}

	@Override
	public void onPurchaseFinishFailuer(RequestInfo requestinfo, String errorMessage,
			int code) {
		Log.e("GooglePayHelper", "-----------onPurchaseFinishFailuer");
		GooglePayResult result = null; 
		// An "Item Already Owned" purchase tells native code to wait (code 13) and then asks the
		// library to restore that product instead of reporting failure.
		if(errorMessage.contains("Item Already Owned")){
			
			result = new GooglePayResult(RESULT_ID_onRestore, "Waiting for delivery");
			
			nativeOnGooglePlayResult(result);
			
			Log.e("GooglePayHelper", "-----------restore");
			GoogleWalletPayHelper.getInstance().restorPay(requestinfo.productID);
		}
		else{
			
			Log.e("GooglePayHelper", "-----------onPurchaseFinishFailuer " + errorMessage + "(" + code + ")");
			result = new GooglePayResult(RESULT_ID_onPurchaseFinishFailuer, getErrorMessage(code) + "(" + code + ")");
			nativeOnGooglePlayResult(result);
		}

		
	}

	@Override
	public void onPurchaseFinishSucess(RequestInfo requestInfo) {
		
		Log.i("GooglePayHelper", "----------onPurchaseFinishSucess");
		GooglePayResult result  = new GooglePayResult(RESULT_ID_onPurchaseFinishSucess, "");
		nativeOnGooglePlayResult(result);
		
	}

	@Override
	public void onQueryProductInfoFailure(RequestInfo requestInfo) {
		Log.i("GooglePayHelper", "----------onQueryProductInfoFailure");
		
		
		// The result id 2 is passed as the error code, so the message reads "Failed Payment(2)" or
		// its Chinese form.
		GooglePayResult result = new GooglePayResult(RESULT_ID_onQueryProductInfoFailure, getErrorMessage(RESULT_ID_onQueryProductInfoFailure) + "(" + RESULT_ID_onQueryProductInfoFailure + ")");
		
		nativeOnGooglePlayResult(result);
		
	}

	@Override
	public void onRestoreFinishFailue(String errorMessage, int code) {
		Log.i("GooglePayHelper", "----------onRestoreFinishFailue " + errorMessage + "(" + code + ")");
		
		GooglePayResult result = new GooglePayResult(RESULT_ID_onRestoreFinishFailue, getErrorMessage(code) + "(" + code + ")");
		nativeOnGooglePlayResult(result);
		
		
	}

	@Override
	public void onSetUpFinishFailure(RequestInfo requestInfo, String errorMessage, int code) {
		Log.i("GooglePayHelper", "----------onSetUpFinishFailure " + errorMessage + "(" + code + ")");
		
		// Makes launchGooglePlay refuse payments until setup succeeds again.
		setUp = 0;
		
		GooglePayResult result = new GooglePayResult(RESULT_ID_onSetUpFinishFailure, getErrorMessage(code) + "(" + code + ")");
		nativeOnGooglePlayResult(result);
		
	}

	@Override
	public void onSetUpFinishSucess() {
		
		Log.i("GooglePayHelper", "----------onSetUpFinishSucess");
		
		// From here on launchGooglePlay is allowed to send payment requests.
		setUp = 1;
		
		GooglePayResult result = new GooglePayResult(RESULT_ID_onSetUpFinishSucess, "");
		nativeOnGooglePlayResult(result);
		
	}

	/**
	 * Declared native, so its body lives in the loaded native library; every listener callback
	 * ends here.
	 */
	public static native void nativeOnGooglePlayResult(
			GooglePayResult ret);

	public static native void nativeProductDetailSucess(
			ArrayList<SkuDetails> prices);

	public static native void nativeProductDetailFailure();
}
