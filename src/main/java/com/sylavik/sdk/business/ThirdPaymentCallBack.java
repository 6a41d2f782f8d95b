package com.sylavik.sdk.business;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sylavik.sdk.utils.NetUtil;

import org.json.JSONObject;

/**
 * Stores the server's third-party payment switch in "UpgradeAppBillingCache", where
 * Game37SDK.sqSDKInAppPurchase reads it.
 */
public class ThirdPaymentCallBack implements NetUtil.DataCallback<JSONObject> {

    public static final String THIRDPARTPAYMENTKEY = "thirdPartPaymentStatus";

    private Activity mActivity;

    public ThirdPaymentCallBack(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void callbackSuccess(JSONObject obj) {
        JSONObject data = obj.optJSONObject("data");
        // Without result 1 and a "data" object, the stored switch is left as it was.
        if (obj.optInt("result") == 1 && data != null) {
            // Only THIRD_PAYMENT 1 opens the switch. A missing value counts as closed.
            boolean open = data.optInt("THIRD_PAYMENT") == 1;
            Log.d("ThirdPaymentCallBack", "third payment:" + open);
            // commit() writes synchronously, so the value is on disk before this returns.
            mActivity.getSharedPreferences("UpgradeAppBillingCache", Context.MODE_PRIVATE).edit()
                    .putBoolean(THIRDPARTPAYMENTKEY, open).commit();
        }
    }

    @Override
    public void callbackError(String msg) {
        // An error leaves the previous switch in place.
        Log.d("ThirdPaymentCallBack", "third payment error:" + msg);
    }
}
