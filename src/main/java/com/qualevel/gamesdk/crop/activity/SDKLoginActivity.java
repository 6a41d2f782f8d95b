/*
 * Sends a login request to the flow for one account type and returns the outcome to its caller as
 * a result code plus an intent whose extras include the type's ordinal. onCreate reads the type
 * ordinal, an auto-login flag and a logout flag from the starting intent and passes them to
 * handleCurrentType. Google login is handed to GoogleActivity, and onActivityResult maps its
 * result codes onto RESULT_SUCCESS, RESULT_FAILED, RESULT_ERROR or RESULT_CANCEL. Every other
 * activity result goes to the Facebook callback manager. Anonymous login stores an advertising id
 * or a device UUID before answering, and Facebook login answers from the FBUtils callback, all
 * through backResult.
 */
package com.qualevel.gamesdk.crop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mimetra.sdk.utils.LogUtils;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.DeviceUUIDFactory;
import com.sylavik.sdk.utils.FBUtils;
import com.sylavik.sdk.utils.SharedPreferencesHelper;
import com.sylavik.sdk.utils.StringVerifyUtil;

import java.util.Map;

public class SDKLoginActivity extends Activity {

    /** 日志标签 */
    public static final String TAG = SDKLoginActivity.class.getSimpleName();
    //前台登录的请求标识
    public static final int LOGIN_REQUEST_CODE = 30000;
    public static final int LOGIN_V3_REQUEST_CODE = 50000;
    //前台登录的结果标识
    public static final int RESULT_CANCEL = 30001;          //登录取消
    public static final int RESULT_FAILED = 30002;          //登录失败
    public static final int RESULT_SUCCESS = 30003;         //登录成功
    public static final int RESULT_ERROR = 30004;           //登录异常
    //前台绑定的请求标识
    public static final int BIND_REQUEST_CODE = 40000;

    //是否自动登录
    private boolean isAutoLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("-----SDKLoginActivity---onCreate-----");
        super.onCreate(savedInstanceState);

        UserType currentLoginType;
        Intent intent = getIntent();
        if(null != intent){
            //获取查询字段
            int typeOrder = intent.getIntExtra("type", 0);
            // Defaults to true when the extra is absent; it is read only by
            // handleGoogleSignResult.
            isAutoLogin = intent.getBooleanExtra("isAutoLogin", true);
            // The extra holds an enum ordinal, so a missing "type" gives 0 and picks the first
            // declared UserType constant; an ordinal outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            currentLoginType = UserType.values()[typeOrder];
        }else{
            // With no intent, the type saved in preferences is used instead.
            currentLoginType = SharedPreferencesHelper.getInstance().getUserType(SDKLoginActivity.this);
        }
        boolean isLogout = intent.getBooleanExtra("logout", false);

        LogUtils.LOGD(TAG, "current user type:"+currentLoginType + "(default:anymous_type)");

        // This only starts the chosen flow; the activity finishes later, in backResult.
        handleCurrentType(currentLoginType, isLogout);
    }

    @Override
    protected void onStart() {
        System.out.println("-----SDKLoginActivity---onStart-----");
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.out.println("-----SDKLoginActivity---onConfigurationChanged----");
    }

    @Override
    protected void onStop() {
        System.out.println("-----SDKLoginActivity---onStop-----");
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only GoogleActivity's request code is handled here, and its result codes are translated
        // into this activity's codes together with the Google type.
        if (requestCode == GoogleActivity.RC_GOOGLE_SIGNIN) {
            switch (resultCode){
                case GoogleActivity.GOOGLE_SIGNIN_SUCCESS:
                    // data is read only on success, where GoogleActivity always attaches the code
                    // extra; the code is copied into a new bundle under "code".
                    String authCode = data.getStringExtra(GoogleActivity.GOOGLE_CODE);
                    LogUtils.LOGD(TAG, "onActivityResult-------------------GOOGLE_SIGNIN_SUCCESS");
                    //组织返回数据
                    Bundle bundle = new Bundle();
                    bundle.putString("code", authCode);
                    backResult(RESULT_SUCCESS, UserType.GOOGLE_TYPE, bundle);
                    break;

                case GoogleActivity.GOOGLE_SIGNIN_FAILED:
                    LogUtils.LOGD(TAG, "onActivityResult-------------------GOOGLE_SIGNIN_FAILED");
                    backResult(RESULT_FAILED, UserType.GOOGLE_TYPE, new Bundle());
                    break;

                case GoogleActivity.GOOGLE_SIGNIN_UNVALIABLE:
                    LogUtils.LOGD(TAG, "onActivityResult-------------------GOOGLE_SIGNIN_UNVALIABLE");
                    backResult(RESULT_ERROR, UserType.GOOGLE_TYPE, new Bundle());
                    break;

                // RESULT_CANCELED is Activity's own code, returned when GoogleActivity ends
                // without setting a result, for example on the back key.
                case RESULT_CANCELED:
                    backResult(RESULT_CANCEL, UserType.GOOGLE_TYPE, new Bundle());
                    break;

                // Any other code sets no result and leaves this activity open.
                default:
                    break;
            }
        }else{
            //Pass the activity result to the Facebook SDK
            FBUtils.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 处理Google登录回调结果
     */
    private void handleGoogleSignResult(){
        // The saved type falls back to the anonymous ordinal when nothing is stored.
        UserType lastLoginType = SharedPreferencesHelper.getInstance().getUserTypeWithDefault(SDKLoginActivity.this, UserType.ANYNOMOUS_TYPE.ordinal());
        //自动登录且上次登录类型不是Google时，改用匿名登录
        if(isAutoLogin && lastLoginType != UserType.GOOGLE_TYPE){
            handleCurrentType(UserType.ANYNOMOUS_TYPE, false);
        }else {
            //否则正常返回Google登录失败的回调
            backResult(RESULT_FAILED, UserType.GOOGLE_TYPE, new Bundle());
        }
    }

    /**
     * Starts the login flow for type; isLogout matters only for Google, where it makes
     * GoogleActivity sign out before signing in. A type that no case covers does nothing and sets
     * no result.
     */
    private void handleCurrentType(UserType type, final boolean isLogout){
        switch(type){
            case GOOGLE_TYPE:
                Intent googleIntent = new Intent(this, GoogleActivity.class);
                //传递isLogout参数，确定是否注销登录
                googleIntent.putExtra("logout", isLogout);
                // The result comes back to onActivityResult under RC_GOOGLE_SIGNIN.
                startActivityForResult(googleIntent, GoogleActivity.RC_GOOGLE_SIGNIN);
                break;
            case ANYNOMOUS_TYPE:

                // A stored advertising id means the anonymous identity is already known, so
                // success is returned at once with an empty bundle.
                String gpid = ApplicationPrefUtils.getGoogleAdveriseId(SDKLoginActivity.this);
                final Bundle bundle = new Bundle();
                if(StringVerifyUtil.isEmpty(gpid)){
                    // The id lookup runs on a new thread, and backResult is then called from that
                    // thread rather than the main one.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String gpid = CommonUtil.getGoogleAdvertisingId(SDKLoginActivity.this);
                            if(StringVerifyUtil.isEmpty(gpid)){
                                // With no advertising id available, a device UUID is stored as the
                                // direct login id, so one of the two preference values is set
                                // before success is reported.
                                String loginId = new DeviceUUIDFactory(SDKLoginActivity.this).getDeviceUUID().toString();
                                ApplicationPrefUtils.setDirectLoginId(SDKLoginActivity.this, loginId);
                            }else {
                                ApplicationPrefUtils.setGoogleAdveriseId(SDKLoginActivity.this, gpid);
                            }

                            backResult(RESULT_SUCCESS, UserType.ANYNOMOUS_TYPE, bundle);
                        }
                    }).start();
                }else {
                    backResult(RESULT_SUCCESS, UserType.ANYNOMOUS_TYPE, bundle);
                }
                break;
            case FACEBOOK_TYPE:
                FBUtils.getInstance().loginByFB(SDKLoginActivity.this, new FBUtils.FBCallback() {
                    @Override
                    public void successResponse(Map<String, Object> params) {
                        // Each value is cast to String and copied under the same key; a missing
                        // key gives a null entry, and a value of another type throws
                        // ClassCastException.
                        LogUtils.LOGD(TAG, "-------params------"+params.toString());

                        //参数封装
                        String businessToken = (String)params.get("businessToken");
                        String accessToken = (String)params.get("accessToken");
                        String name = (String)params.get("name");
                        String picture = (String)params.get("picture");
                        String fbid = (String)params.get("fbid");
                        String expiration = (String)params.get("expiration");

                        Bundle bundle = new Bundle();
                        bundle.putString("businessToken", businessToken);
                        bundle.putString("accessToken", accessToken);
                        bundle.putString("name", name);
                        bundle.putString("picture", picture);
                        bundle.putString("fbid", fbid);
                        bundle.putString("expiration", expiration);

                        backResult(RESULT_SUCCESS, UserType.FACEBOOK_TYPE, bundle);
                    }

                    @Override
                    public void failResponse(String errorStr) {
                        LogUtils.LOGD(TAG, "-------failResponse------"+errorStr);

                        // A null error text is replaced by a fixed message so the caller always
                        // finds "msg".
                        Bundle bundle = new Bundle();
                        if(errorStr!=null){
                            bundle.putString("msg", errorStr);
                        }else{
                            bundle.putString("msg", "Facebook login Exception");
                        }
                        backResult(RESULT_ERROR, UserType.FACEBOOK_TYPE, bundle);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 处理前台回调结果
     * @param resultCode  //结果状态
     * @param type  //账号类型
     * @param bundle //账号对象
     */
    private void backResult(int resultCode, UserType type, Bundle bundle){
        LogUtils.LOGD(TAG, "-----backResult------------"+resultCode);

        // Adds the type's ordinal under "type", so the caller learns which flow answered, e.g.
        // FACEBOOK_TYPE.ordinal() after a Facebook login.
        if(null != bundle){
            bundle.putInt("type", type.ordinal());
        }else{
            setResult(resultCode);
        }

        // This result, with the intent, replaces any result set above, and finish delivers it to
        // the starting activity.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }
}
