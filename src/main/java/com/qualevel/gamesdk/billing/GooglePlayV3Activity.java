/*
 * Runs one Google Play in-app purchase behind a loading screen and reports the outcome through the
 * SDK purchase callback. onCreate reads productId, picks a Billing, checks Play Services and loads
 * the inventory. The inventory callback either redelivers and consumes owned purchases or asks the
 * server for an order id. That id goes into the purchase flow as developer payload and returns on
 * the Purchase. It is sent with the receipt for delivery, and a confirmed delivery consumes the
 * item. Failures go through purchaseException, which finishes the activity and reports 0.
 */
package com.qualevel.gamesdk.billing;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.qualevel.gamesdk.callback.CallbackInstance;
import com.qualevel.gamesdk.framework.AtlasApplicationImpl;
import com.mimetra.sdk.platform.AtlasGameSDK;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONObject;
import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.ResponseCodes;
import org.solovyev.android.checkout.RobotmediaDatabase;
import org.solovyev.android.checkout.RobotmediaInventory;
import org.solovyev.android.checkout.Sku;

public class GooglePlayV3Activity extends Activity {
    private final static String TAG = GooglePlayV3Activity.class.getSimpleName();

    protected ActivityCheckout mCheckout = null;
    private Billing billing;
    /**
     * Set only by PurchaseListener for a fresh purchase; purchases redelivered at load time leave
     * it null.
     */
    private Purchase receipt;
    private String purchaseSku;
    private Inventory mInventory;
    private PurchaseHandler purchaseHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Resource.getLayoutId(this, "sdk_activity_googlepay"));
        ImageView loadingImage = findViewById(Resource.getId(this, "pay_loading_image"));

        // Fades the loading image from opaque to clear and back, 800 ms each way, repeating
        // without end.
        final AnimatorSet loadingAnimator = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingImage, "alpha", 1f, 0);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.play(objectAnimator);
        loadingAnimator.setDuration(800);
        loadingAnimator.start();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        this.purchaseHandler = new PurchaseHandler(this, bundle);

        // The extras bundle must be present; productId is the SKU code that a loaded SKU must
        // equal exactly for the purchase to start.
        this.purchaseSku = bundle.getString("productId");

        // Reuses the application's shared Billing when there is one; otherwise builds a local
        // Billing with the same key source and Robotmedia fallback as CheckoutApplication.
        if (AtlasApplicationImpl.get() != null && AtlasApplicationImpl.get().getBilling() != null) {
             billing = AtlasApplicationImpl.get().getBilling();
        } else {
            billing = new Billing(this, new Billing.DefaultConfiguration() {

                @Override
                @Nonnull
                public String getPublicKey() {
                    String key = AtlasGameSDK.reflectSDKConfigValue("GOOGLE_API_KEY");
                    return key;
                }

                @Override
                @Nullable
                public Inventory getFallbackInventory(@Nonnull Checkout checkout, @Nonnull Executor onLoadExecutor) {
                    return RobotmediaDatabase.exists(GooglePlayV3Activity.this) ? new RobotmediaInventory(checkout, onLoadExecutor) : null;
                }
            });
        }

        mCheckout = Checkout.forActivity(this, billing);
        // The inventory loads only when Play Services are available; otherwise prepareCheckout has
        // already reported 10003 and finished the activity.
        if (prepareCheckout()) {
            reloadInventory(purchaseSku);
        }
    }

    private boolean prepareCheckout() {
        boolean isLibraryValid = false;
        final GoogleApiAvailability instance = GoogleApiAvailability.getInstance();

        int isGooglePlayServicesAvailable = instance.isGooglePlayServicesAvailable(this);
        Log.d(TAG, "prepareCheckout--------isGooglePlayServicesAvailable:" + isGooglePlayServicesAvailable);

        // Any status other than SUCCESS ends the flow, and the message is sent without its code
        // prefix.
        if (isGooglePlayServicesAvailable != ConnectionResult.SUCCESS) {
            Log.d(TAG, "prepare Checkout Library Error! status:" + isGooglePlayServicesAvailable);
            if (instance.isUserResolvableError(isGooglePlayServicesAvailable)) {

            }
            purchaseException(10003, "Google play Service is Unavailable!", false);
        } else {
            mCheckout.start(new Checkout.Listener() {
                @Override
                public void onReady(@Nonnull BillingRequests requests, @Nonnull String product, boolean billingSupported) {
                    System.out.println("-----------mCheckout------------" + product + "----------billingSupported:" + billingSupported);
                }

                @Override
                public void onReady(@Nonnull BillingRequests requests) {
                }
            });
            isLibraryValid = true;
        }

        return isLibraryValid;
    }

    private void reloadInventory(String productCode) {
        mInventory = mCheckout.makeInventory();
        // One request fetches both this SKU's details and every owned in-app purchase, so the
        // callback can choose between redelivering old purchases and buying.
        mInventory.load(Inventory.Request.create().
            loadSkus(ProductTypes.IN_APP, productCode)
            .loadPurchases(ProductTypes.IN_APP)
            , new InventoryLoadedCallback());
    }

    private void requestServerOrderId(Sku sku) {
        // The server order is created with the currency and amount of the store price for this
        // SKU.
        String currency = sku.detailedPrice.currency;
        String price = String.valueOf(sku.detailedPrice.amount);
        this.purchaseHandler.requestServerOrderId(currency, price, this.orderCallback);
    }

    private void requestServerSendGoods(Purchase purchase) {
        String productId = purchase.sku;
        // The payload is the server order id that purchase() passed as the tag, which ties the
        // receipt back to the server order.
        String orderId = purchase.payload;
        String data = purchase.data;
        String sign = purchase.signature;

        this.purchaseHandler.requestServerSendGoods(productId, data, sign, orderId, this.sendGoodsCallbackWithFinish);
    }

    private class InventoryLoadedCallback implements Inventory.Callback {
        public void onLoaded(@Nonnull final Inventory.Products products) {
            mCheckout.whenReady(new Checkout.EmptyListener() {
                public void onReady(@Nonnull BillingRequests requests) {
                    Inventory.Product product = products.get(ProductTypes.IN_APP);
                    if (product.supported) {
                        boolean foundFlag = false;
                        // 1. 获取所有已购买但未消耗的物品
                        List<Purchase> purchasedList = product.getPurchases();
                        // 2. 存在未完成的订单时，先补发货并消耗
                        if(null != purchasedList && !purchasedList.isEmpty()) {
                            // Owned purchases take precedence: while any exists, the requested SKU
                            // is not bought in this run. Each is sent to the server and consumed
                            // at once, without waiting for the answer. receipt stays null for
                            // them, so the consume in sendGoodsCallbackWithFinish does nothing.
                            for (Purchase item : purchasedList) {
                                Log.d(TAG, "存在未消耗的商品" + item.toString());
                                requestServerSendGoods(item);
                                consumeInventoryPurchase(item);
                            }
                        } else {
                            // 无未完成的订单，可以发起本次购买
                            final List<Sku> skuList = product.getSkus();
                            if(null != skuList && !skuList.isEmpty()) {
                                for (Sku item : skuList) {
                                    // A match starts the server order request; if no loaded SKU
                                    // matches, 10002 is reported instead.
                                    if(purchaseSku.equals(item.id.code)) {
                                        foundFlag = true;
                                        requestServerOrderId(item);
                                    }
                                }
                            }
                            if(!foundFlag) {
                                Log.d(TAG, "InventoryLoadedCallback--------foundFlag == false");
                                purchaseException(10002, "Can't purchase item", false);
                            }

                        }
                    }
                }
            });
        }
    }


    /**
     * Consuming makes the product purchasable again; a null purchase, such as receipt after a
     * redelivery, is ignored.
     */
    private void consumeInventoryPurchase(Purchase purchase) {
        if (purchase != null) {
            mCheckout.whenReady(new Checkout.EmptyListener() {
                @Override
                public void onReady(@Nonnull BillingRequests requests) {
                    requests.consume(purchase.token, new ConsumeListener());
                }
            });
        }
    }

    private class ConsumeListener extends BaseRequestListener<Object> {

        @Override
        public void onSuccess(@Nonnull Object result) {
            onConsumed();
        }

        /**
         * Cancels the purchase flow created by purchase(); an IllegalArgumentException from that
         * call is logged and dropped.
         */
        private void onConsumed() {
            try{
                mCheckout.getPurchaseFlow().cancel();
            }catch (IllegalArgumentException e){
                Log.e(TAG, "-----onConsumed---"+e.getMessage());
            }
        }

        @Override
        public void onError(int response, @Nonnull Exception e) {
            // Runs the same flow cleanup as on success before the base handler reports 10005 and
            // finishes the activity.
            onConsumed();
            super.onError(response, e);
        }
    }

    private abstract class BaseRequestListener<R> implements RequestListener<R> {
        @Override
        public void onError(int response, @Nonnull Exception e) {
            // Default failure for billing requests: code 10005 with the raw response number in the
            // message and no bracket prefix.
            Log.e("Checkout", "onError: response=" + response, e);
            purchaseException(10005, "Can't purchase item due to this:"+response, false);
        }
    }


    private void purchase(final String productId, final String tag) {
        // The flow has to exist before the request, because requests.purchase receives it through
        // getPurchaseFlow; tag is the server order id and becomes the purchase payload.
        mCheckout.createPurchaseFlow(new PurchaseListener());
        mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(@Nonnull BillingRequests requests) {
                requests.purchase(ProductTypes.IN_APP, productId, tag, mCheckout.getPurchaseFlow());
            }
        });
    }

    /**
     * finish() runs before the callback, so the activity is already closing when the caller learns
     * the result. With isCode true, code 10000 and "User Canceled" give "[10000]User Canceled";
     * with false only msg is sent.
     */
    private void purchaseException(int code, String msg, boolean isCode) {
        finish();
        Map<String, String> map = new HashMap<String, String>();
        if(isCode){
            map.put("msg", "["+code+"]"+msg);
        }else{
            map.put("msg", msg);
        }

        CallbackInstance.getInstance().getPurchaseCallback().onResult(0, map);
    }


    private class PurchaseListener extends BaseRequestListener<Purchase> {

        @Override
        public void onSuccess(@Nonnull Purchase purchase) {

            System.out.println("-----------onSuccess------------:"+purchase.sku);
            // Kept so that sendGoodsCallbackWithFinish can consume this purchase after the server
            // confirms delivery.
            receipt = purchase;
            // 向服务器请求发货
            requestServerSendGoods(purchase);
        }

        @Override
        public void onError(int response, @Nonnull Exception e) {
            // A user cancel reports 10000 and any other response reports 10005 with the exception
            // message, both with the code prefix. The base handler is not called, so the numeric
            // response is not included.
            if (response == ResponseCodes.USER_CANCELED) {
                purchaseException(10000, "User Canceled", true);
            } else {
                purchaseException(10005, e.getMessage(), true);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checkout needs the billing intent's result forwarded here, or PurchaseListener receives
        // no outcome.
        mCheckout.onActivityResult(requestCode, resultCode, data);
    }


    NetUtil.DataCallback<JSONObject> orderCallback = new NetUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject response) {
            // result 1 means the server created an order; the productId it returns, not
            // purchaseSku, is what gets bought, with orderId as the payload.
            if (response.optInt("result") == 1) {
                JSONObject data = response.optJSONObject("data");
                String orderId = data.optString("orderId");

                String productid = data.optString("productId");
                purchase(productid, orderId);
            } else {
                CommonUtils.showToast(GooglePlayV3Activity.this, response.optString("msg"));
                Log.d(TAG, "获取order id 失败");

                purchaseException(10002, response.optString("msg"), false);
            }
        }

        @Override
        public void callbackError(String error) {
            CommonUtils.showToast(GooglePlayV3Activity.this, error);

            // Transport errors show a toast, then report 10001 with the code prefix.
            purchaseException(10001, error, true);
        }
    };


    NetUtil.DataCallback<JSONObject> sendGoodsCallbackWithFinish = new NetUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject response) {
            int result = response.optInt("result");
            // Consumption starts before the success callback; for a redelivered purchase receipt
            // is null, so nothing is consumed here. Each success finishes the activity and reports
            // 1 with the server's productId.
            if (result == 1) {
                Log.d(TAG, "发货成功");
                // 消耗此次购买的商品
                consumeInventoryPurchase(receipt);
                JSONObject data = response.optJSONObject("data");
                purchaseHandler.reportFirstPurchaseEvent(GooglePlayV3Activity.this);
                finish();
                Map<String, String> info = new HashMap<String, String>();
                info.put("productId", data.optString("productId"));
                CallbackInstance.getInstance().getPurchaseCallback().onResult(1, info);
            } else {
                Log.d(TAG, "发货失败");
                // A server refusal reports 10002 without prefix; a fresh purchase stays
                // unconsumed, so the next inventory load finds it among owned purchases.
                purchaseException(10002, response.optString("msg"), false);
            }
        }

        @Override
        public void callbackError(String error) {
            CommonUtils.showToast(GooglePlayV3Activity.this, error);
            purchaseException(10001, error, true);
        }
    };

}
