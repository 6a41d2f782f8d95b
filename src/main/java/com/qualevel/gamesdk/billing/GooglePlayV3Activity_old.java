/*
 * Runs one in-app purchase for the intent's "productId" while a loading image pulses. Billing
 * setup leads to an inventory query; owned purchases are consumed and sent for delivery, otherwise
 * a signed order request goes to the store server, and its order id becomes the developer payload
 * of the purchase flow. The bought item is consumed, then sent for delivery. Error paths call
 * purchaseException, which closes the activity and reports code 0, while the finishing delivery
 * reports code 1 with the product id.
 */
package com.qualevel.gamesdk.billing;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.qualevel.gamesdk.callback.CallbackInstance;
import com.qualevel.gamesdk.playbilling.IabHelper;
import com.qualevel.gamesdk.playbilling.IabResult;
import com.qualevel.gamesdk.playbilling.Inventory;
import com.qualevel.gamesdk.playbilling.Purchase;
import com.qualevel.gamesdk.playbilling.SkuDetails;
import com.mimetra.sdk.platform.AtlasGameSDK;
import com.sylavik.sdk.data.RequestEntity;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.DoRequestUtils;
import com.sylavik.sdk.utils.FBUtils;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 通过谷歌支付
 */
public class GooglePlayV3Activity_old extends Activity {

	private static final String TAG = GooglePlayV3Activity_old.class.getSimpleName();
	private String purchaseSku;
	/**
	 * Set only when a delivery request is sent with finish true, so the success callback can
	 * report which product was delivered.
	 */
	private String callbackSku;
	/**
	 * Holds the intent extras and is extended in place with the signed order fields; localMoney
	 * and localCurrency stay unset when no order request was built, e.g. when only owned purchases
	 * were consumed, so first-purchase reporting falls back to its defaults.
	 */
	private Bundle purchaseBundle;
	/**
	 * Stays null when the key is missing and turns true only after setup succeeds; onDestroy
	 * disposes the helper only in that case.
	 */
	private AtomicBoolean iabSetupStatus = null;
	private IabHelper mIabHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Resource.getLayoutId(this, "sdk_activity_googlepay"));

		ImageView loadingView = findViewById(Resource.getId(this,
				"pay_loading_image"));
		AnimatorSet animatorSet = new AnimatorSet();
		// Fades alpha from 1 to 0 and back without end, 800 ms per leg, as a loading pulse.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingView,
				"alpha", 1, 0);
		objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		objectAnimator.setRepeatCount(Animation.INFINITE);
		animatorSet.play(objectAnimator);
		animatorSet.setDuration(800);
		animatorSet.start();

		Intent intent = getIntent();
		purchaseBundle = intent.getExtras();
		// String.valueOf turns a missing extra into the text "null" instead of throwing, so the
		// query then runs for that text.
		purchaseSku = String.valueOf(purchaseBundle.get("productId"));
		// 得到Base64编码的public key
		String googleKey = AtlasGameSDK
				.reflectSDKConfigValue("GOOGLE_API_KEY");
		// Without the key no helper is created, so mIabHelper stays null for the life of the
		// activity.
		if (TextUtils.isEmpty(googleKey)) {
			Log.d(TAG, "------onCreate--------reflectValueSDKConfigValue:"
					+ "GOOGLE_API_KEY" + " is null");
			purchaseException(10003,
					"GOOGLE_API_KEY is null", true);
		} else {
			iabSetupStatus = new AtomicBoolean(false);
			mIabHelper = new IabHelper(this, googleKey);
			mIabHelper.enableDebugLogging(true);
			mIabHelper.startSetup(setupListener);
		}
	}

	// 连接设置
	IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
		public void onIabSetupFinished(IabResult result) {
			if (result.isFailure()) {
				Log.d(TAG, "---onIabSetupFinished---" + result.getMessage());
				purchaseException(10003, result.getMessage(),
						true);
			} else {
				// Marks setup as done so onDestroy knows the helper needs disposing.
				iabSetupStatus.compareAndSet(false, true);
				// 获得订单信息
				ArrayList<String> skuList = new ArrayList<String>();
				skuList.add(purchaseSku);
				try {
					// Details are requested for this one SKU only, so its local price can be
					// signed into the order request.
					mIabHelper.queryInventoryAsync(true, skuList, null,
							queryFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					GooglePlayV3Activity_old.this.finish();
					e.printStackTrace();
				}
			}
		}
	};

	// 订单回调
	IabHelper.QueryInventoryFinishedListener queryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			if (result.isFailure()) {
				Log.d(TAG, "---onQueryInventoryFinished---result:"
						+ result.getMessage());
				purchaseException(10004, result.getMessage(),
						true);
			} else {
				List<Purchase> purchasedList = inv.getAllPurchases();
				Log.d(TAG, "-----onQueryInventoryFinished----"
						+ purchasedList.toString());
				// Any owned purchase, of this SKU or another, is consumed and delivered instead of
				// starting a new purchase; in this branch no order is requested and no purchase
				// flow starts.
				if (purchasedList.size() > 0) {
					// 存在已购买的商品
					Log.d(TAG, "-----onQueryInventoryFinished----"
							+ purchasedList.size());
					try {
						mIabHelper.consumeAsync(purchasedList,
								consumeMultiListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						GooglePlayV3Activity_old.this.finish();
						e.printStackTrace();
					}
				} else {
					// 不存在已购买的商品
					// 获取商品原地区原价
					String localCurrency = "";
					String localMoney = "";
					SkuDetails skuDetails = inv.getSkuDetails(purchaseSku);
					Log.d(TAG, "---skuDetails---:" + skuDetails);
					if (null != skuDetails) {
						// Currency (ISO 4217 currency code). For example, for
						// US price in US dollars, Currency = "USD"
						// PriceMicros (long): Price in micro-units, where
						// 1,000,000 micro-units equal one unit of the currency.
						// For example, if price is $1.50 (USD), Price = 1500000
						localCurrency = skuDetails.getCurrencyCode();
						localMoney = skuDetails.getPriceMicros();
					}
					String time = CommonUtils.getSystemTimeMillis();
					String scretKey = AtlasGameSDK
							.reflectSDKConfigValue("SECRETKEY");
					String loginAccount = UserInformation.getInstance()
							.getLOGIN_ACCOUNT();
					String gameId = AtlasGameSDK
							.reflectSDKConfigValue("PRODUCTID");
					String serverId = purchaseBundle.getString("serverId");
					String outOrderID = purchaseBundle.getString("cpOrderId");
					// The sign is the MD5 of these fields joined without separators in this order,
					// so the server must join them the same way; a null extra is joined as the
					// text "null".
					String originalSign = scretKey + gameId + serverId + loginAccount
							+ purchaseSku + outOrderID + localMoney
							+ localCurrency + time;
					String encryptionSign = CommonUtils
							.getMd5EncryptionStr(originalSign);
					purchaseBundle.putString("loginAccount", loginAccount);
					purchaseBundle.putString("localMoney", localMoney);
					purchaseBundle.putString("localCurrency", localCurrency);
					purchaseBundle.putString("sign", encryptionSign);
					purchaseBundle.putString("timeStamp", time);
					purchaseBundle.putString("gameId", gameId);
					purchaseBundle.putString("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
					RequestEntity requestEntity = new RequestEntity(
							purchaseBundle);
					Log.d(TAG, "---RequestEntity---:" + requestEntity);
					// On a result of 1, orderCallback starts the purchase flow with the order id
					// the server returns.
					DoRequestUtils.doRequest(GooglePlayV3Activity_old.this,
							orderCallback, new RequestModel(
									"https://store.example/en/google_play/submit",
									GooglePlayV3Activity_old.this,
									requestEntity));
				}
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			if (result.isFailure()) {
				// Response 1 and helper code -1005 are both reported as a user cancel with code
				// 10000; every other failure uses 10005 with the helper's message.
				if (result.getResponse() == 1
						|| result.getResponse() == -1005) {
					purchaseException(
							10000, "User Canceled", true);
				} else {
					purchaseException(
							10005,
							result.getMessage(), true);
				}
			} else {
				try {
					// Delivery is requested only after the consume succeeds; a failed consume is
					// reported with code 10006 and nothing is delivered.
					mIabHelper.consumeAsync(info, consumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					GooglePlayV3Activity_old.this.finish();
					e.printStackTrace();
				}
			}
		}
	};

	IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isFailure()) {
				purchaseException(10006,
						result.getMessage(), true);
			} else {
				asyncRequestSendGoods(purchase, true);
			}
		}
	};

	IabHelper.OnConsumeMultiFinishedListener consumeMultiListener = new IabHelper.OnConsumeMultiFinishedListener() {

		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases,
				List<IabResult> results) {
			int resultsSize = results.size();
			// Becomes true only when the final entry consumed successfully; earlier successes are
			// sent with finish false, so the activity closes and success is reported only through
			// the last entry. With three results where only index 2 succeeds, one finishing
			// request is sent; if index 2 fails, none finishes.
			boolean theLastNode = false;
			for (int startLocation = 0; startLocation < resultsSize; startLocation++) {
				// Results and purchases are read at the same index, so both lists are expected to
				// match in length and order.
				IabResult result = results.get(startLocation);
				if (result.isFailure()) {
					Log.d(TAG,
							"OnConsumeMultiFinishedListener----"
									+ purchases.get(startLocation).toString());
				} else {
					Log.d(TAG,
							"OnConsumeMultiFinishedListener----consume finished:"
									+ purchases.get(startLocation).getSku());
					Purchase purchasedItem = purchases.get(startLocation);
					if (startLocation == resultsSize - 1) {
						theLastNode = true;
					}
					asyncRequestSendGoods(purchasedItem, theLastNode);
				}
			}
		}
	};

	private void asyncRequestSendGoods(Purchase purchasedItem, boolean finish) {
		String time = CommonUtils.getSystemTimeMillis();
		String secrectKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
		String purchaseData = purchasedItem.getOriginalJson();
		String dataSignature = purchasedItem.getSignature();
		// The developer payload carries the server order id that orderCallback passed to
		// launchPurchaseFlow.
		String orderId = purchasedItem.getDeveloperPayload();
		// Signs the secret key, purchase JSON, signature, order id and time joined in that order.
		String encrytionSign = CommonUtils.getMd5EncryptionStr(secrectKey
				+ purchaseData + dataSignature + orderId + time);
		Bundle requesBundle = new Bundle();
		requesBundle.putString("gameId",
				AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
		requesBundle.putString("productId", purchasedItem.getSku());
		requesBundle.putString("timeStamp", time);
		requesBundle.putString("sign", encrytionSign);
		requesBundle.putString("purchaseData", purchaseData);
		requesBundle.putString("dataSignature", dataSignature);
		requesBundle.putString("orderId", orderId);
		requesBundle.putString("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
		RequestEntity requestEntity = new RequestEntity(requesBundle);

		// Only the finishing request records callbackSku and uses the callback that closes the
		// activity and reports success.
		if (true == finish) {
			this.callbackSku = purchasedItem.getSku();
			DoRequestUtils.doRequest(GooglePlayV3Activity_old.this,
					sendGoodsCallbackWithFinish, new RequestModel(
							"https://store.example/en/google_play/callback",
							GooglePlayV3Activity_old.this, requestEntity));
		} else {
			DoRequestUtils.doRequest(GooglePlayV3Activity_old.this,
					sendGoodsCallback, new RequestModel(
							"https://store.example/en/google_play/callback",
							GooglePlayV3Activity_old.this, requestEntity));
		}
	}

	NetUtil.DataCallback<JSONObject> orderCallback = new NetUtil.DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject response) {
			if (response.optInt("result") == 1) {
				JSONObject dataJsonObj = response.optJSONObject("data");
				String googleOrderId = dataJsonObj.optString("orderId");
				try {
					// 188 is passed as the request code; onActivityResult hands every result to
					// the helper, which completes this flow.
					mIabHelper.launchPurchaseFlow(
							GooglePlayV3Activity_old.this, purchaseSku,
							188,
							purchaseFinishedListener, googleOrderId);
				} catch (IabHelper.IabAsyncInProgressException e) {
					GooglePlayV3Activity_old.this.finish();
					e.printStackTrace();
				}

			} else {
				CommonUtils.showToast(GooglePlayV3Activity_old.this,
						response.optString("msg"));
				Log.d(TAG, "获取order id 失败");
				// A refusal from the server is reported with its message alone, without the
				// bracketed code.
				purchaseException(10002, response.optString("msg"), false);
			}
		}

		@Override
		public void callbackError(String error) {
			CommonUtils.showToast(GooglePlayV3Activity_old.this, error);
			purchaseException(10001, error, true);
		}
	};

	NetUtil.DataCallback<JSONObject> sendGoodsCallback = new NetUtil.DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject response) {
			int retValue = response.optInt("result");
			if (retValue == 1) {
				Log.d(TAG, "发货成功");
				SharedPreferences sp = getSharedPreferences("InAppBillingCache", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// The flag defaults to true, so the event is logged once per install, until the
				// preference has been written false.
				Boolean firstPruchase = sp.getBoolean("firstPurchase", true);
				if(firstPruchase){
					editor.putBoolean("firstPurchase", false);
					String priceInfo = purchaseBundle.getString("localMoney");
					String currency = purchaseBundle.getString("localCurrency");
					double price = 0;
					if(TextUtils.isEmpty(priceInfo)){
						price = 0.99;
						currency = "USD";
					}else{
						// localMoney is in micro-units, so "990000" gives 0.99.
						price = Double.valueOf(priceInfo) / 1000000;
					}
					FBUtils.getInstance().logPurchaseEvent(GooglePlayV3Activity_old.this, "first_purchase", price, currency);
				}
				// commit writes synchronously, so the cleared flag is stored before the next
				// purchase reads it.
				editor.commit();
			} else {
				purchaseException(10002, response.optString("msg"), false);
				Log.d(TAG, "发货失败");
			}
		}

		@Override
		public void callbackError(String error) {
			CommonUtils.showToast(GooglePlayV3Activity_old.this, error);
			purchaseException(10001,
					error, true);
		}
	};

	NetUtil.DataCallback<JSONObject> sendGoodsCallbackWithFinish = new NetUtil.DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject response) {
			if (response.optInt("result") == 1) {
				Log.d(TAG, "发货成功");
				SharedPreferences sp = getSharedPreferences("InAppBillingCache", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				Boolean firstPruchase = sp.getBoolean("firstPurchase", true);
				if(firstPruchase){
					editor.putBoolean("firstPurchase", false);
					String priceInfo = purchaseBundle.getString("localMoney");
					String currency = purchaseBundle.getString("localCurrency");
					double price = 0;
					if(TextUtils.isEmpty(priceInfo)){
						price = 0.99;
						currency = "USD";
					}else{
						price = Double.valueOf(priceInfo) / 1000000;
					}
					// This finishing path logs the event through logCustomEvent, while
					// sendGoodsCallback uses logPurchaseEvent for the same event name.
					FBUtils.getInstance().logCustomEvent(GooglePlayV3Activity_old.this, "first_purchase", price, currency);
				}
				editor.commit();
				// The activity is closed before the success callback runs, in the same order as
				// purchaseException.
				GooglePlayV3Activity_old.this.finish();
				Map<String, String> params = new HashMap<String, String>();
				params.put("productId", GooglePlayV3Activity_old.this.callbackSku);
				CallbackInstance.getInstance().getPurchaseCallback().onResult(1, params);
			} else {
				purchaseException(10002, response.optString("msg"), false);
				Log.d(TAG, "发货失败");
			}
		}

		@Override
		public void callbackError(String error) {
			CommonUtils.showToast(GooglePlayV3Activity_old.this, error);
			purchaseException(10001,
					error, true);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁BillingService
		if (mIabHelper != null) {
			if (iabSetupStatus.get())
				mIabHelper.disposeWhenFinished();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the helper so the purchase flow started with request code
		// 188 can complete.
		mIabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Closes the activity and reports code 0; with purchasedCode true the code is bracketed ahead
	 * of the message, so 10003 with "GOOGLE_API_KEY is null" becomes "[10003]GOOGLE_API_KEY is
	 * null".
	 */
	private void purchaseException(int resultCode, String errMsg, boolean purchasedCode) {
		finish();
		Map<String, String> purhcaseInfo = new HashMap<String, String>(); 
		if(purchasedCode){
			purhcaseInfo.put("msg", "[" + String.valueOf(resultCode) + "]" + errMsg);
		}else{
			purhcaseInfo.put("msg", errMsg);
		}
		CallbackInstance.getInstance().getPurchaseCallback().onResult(0, purhcaseInfo);
	}
	
}
