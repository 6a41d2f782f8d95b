/*
 * Builds the same signed store-server requests as the billing activity, one for an order id and
 * one for delivery, around a caller-supplied Bundle shared across calls. requestServerOrderId
 * writes the local price, sign and account fields back into that bundle, and
 * reportFirstPurchaseEvent later reads localMoney and localCurrency from it; called before any
 * order request, it falls back to 0.99 USD. Each delivery request is also saved under the app's
 * private files directory, keyed by its order id, before it is sent.
 */
package com.qualevel.gamesdk.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.mimetra.sdk.platform.AtlasGameSDK;
import com.sylavik.sdk.data.RequestEntity;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.DoRequestUtils;
import com.sylavik.sdk.utils.FBUtils;
import com.sylavik.sdk.utils.NetUtil;

import java.io.File;

import org.json.JSONObject;

public class PurchaseHandler {
	
	private Context context;
	/**
	 * The caller's bundle, kept by reference and modified in place by requestServerOrderId.
	 */
	private Bundle requesBundle;

	public PurchaseHandler(Context context, Bundle giveBundle){
		this.context = context;
		this.requesBundle = giveBundle;
	}
	
	/**
	 * 向服务端请求订单Id
	 */
	public void requestServerOrderId(String localCurrency, String localMoney, NetUtil.DataCallback<JSONObject> orderCallback){
		String time = CommonUtils.getSystemTimeMillis();
		String scretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
		String loginAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();
		String gameId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
		String serverId = this.requesBundle.getString("serverId");
		String outOrderID = this.requesBundle.getString("cpOrderId");
		String purchaseSku = this.requesBundle.getString("productId");
		// Same field order as the activity's order sign, so equal inputs give the same MD5; a null
		// field is joined as the text "null".
		String originalSign = scretKey + gameId + serverId + loginAccount
				+ purchaseSku + outOrderID + localMoney
				+ localCurrency + time;
		String encryptionSign = CommonUtils
				.getMd5EncryptionStr(originalSign);
		this.requesBundle.putString("loginAccount", loginAccount);
		this.requesBundle.putString("localMoney", localMoney);
		this.requesBundle.putString("localCurrency", localCurrency);
		this.requesBundle.putString("sign", encryptionSign);
		this.requesBundle.putString("timeStamp", time);
		this.requesBundle.putString("gameId", gameId);
		this.requesBundle.putString("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
		RequestEntity requestEntity = new RequestEntity(
				this.requesBundle);
		DoRequestUtils.doRequest(this.context,
				orderCallback, new RequestModel(
						"https://store.example/en/google_play/submit",
						this.context,
						requestEntity));
	}
	
	/**
	 * 向服务端请求发货
	 */
	public void requestServerSendGoods(String productSku, String purchaseData, String dataSignature, String orderId, NetUtil.DataCallback<JSONObject> orderCallback){
		String time = CommonUtils.getSystemTimeMillis();
		String secrectKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
		String encrytionSign = CommonUtils.getMd5EncryptionStr(secrectKey
				+ purchaseData + dataSignature + orderId + time);
		// A new local bundle shadows the field, so a delivery request never changes the shared
		// order bundle.
		Bundle requesBundle = new Bundle();
		requesBundle.putString("gameId",
				AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
		requesBundle.putString("productId", productSku);
		requesBundle.putString("timeStamp", time);
		requesBundle.putString("sign", encrytionSign);
		requesBundle.putString("purchaseData", purchaseData);
		requesBundle.putString("dataSignature", dataSignature);
		requesBundle.putString("orderId", orderId);
		requesBundle.putString("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
		RequestEntity requestEntity = new RequestEntity(requesBundle);
		
		// 把requestEntity以orderId为名保存在私有文件目录中
		File checkoutPath = this.context.getFilesDir();
		// The entity is saved before the request goes out, so it is already stored when the
		// request fails.
		SerializableHandle.saveSerialzableObject(checkoutPath.getAbsolutePath(), orderId, requestEntity);
		
		DoRequestUtils.doRequest(PurchaseHandler.this.context,
				orderCallback, new RequestModel(
						"https://store.example/en/google_play/callback",
						PurchaseHandler.this.context,
						requestEntity));
	}
	
	public void reportPurchaseExceptionEvent(){
		
	}
	
	/**
	 * 首次支付事件
	 */
	public void reportFirstPurchaseEvent(Context context){
		// Shares the "InAppBillingCache" preferences and "firstPurchase" flag with the activity,
		// so a first purchase logged by either path stops both from logging it again.
		SharedPreferences sp = context.getSharedPreferences("InAppBillingCache", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Boolean firstPruchase = sp.getBoolean("firstPurchase", true);
		if(firstPruchase){
			editor.putBoolean("firstPurchase", false);
			String priceInfo = this.requesBundle.getString("localMoney");
			String currency = this.requesBundle.getString("localCurrency");
			double price = 0;
			if(TextUtils.isEmpty(priceInfo)){
				price = 0.99;
				currency = "USD";
			}else{
				// localMoney is in micro-units, so "4990000" gives 4.99.
				price = Double.valueOf(priceInfo) / 1000000;
			}
			FBUtils.getInstance().logCustomEvent(context, "first_purchase", price, currency);
		}
		editor.commit();
	}

}
