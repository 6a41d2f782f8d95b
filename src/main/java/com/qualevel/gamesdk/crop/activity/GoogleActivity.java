/*
 * Runs a Google sign-in and reports the outcome to the activity that started it, using its result
 * code and a "code" extra. onCreate checks that Play services are available, builds a client that
 * asks for a server auth code, the profile scope and the email, and reads the "logout" extra.
 * onStart connects the client. Once connected, onConnected either starts sign-in at once or signs
 * out first and starts sign-in from the handler. onActivityResult turns the sign-in result into
 * success or failure and finishes, while onConnectionFailed tries one resolution before failing.
 */
package com.qualevel.gamesdk.crop.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleActivity extends FragmentActivity implements
		GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

	/** 日志标签 */
	public static final String TAG = GoogleActivity.class.getSimpleName();
	//请求状态
	public static final int RC_GOOGLE_SIGNIN = 80000;
	//登录成功
	public static final int GOOGLE_SIGNIN_SUCCESS = 80001;
	//登录失败
	public static final int GOOGLE_SIGNIN_FAILED = 80002;
	//登录不可用
	public static final int GOOGLE_SIGNIN_UNVALIABLE = 80003;
	//账号code参数
	public static final String GOOGLE_CODE = "code";
	//登录请求状态码
	private static final int RC_GET_AUTH_CODE = 9003;
	/**
	 * Posted by the sign-out callback so that googleSignIn runs on the handler's thread.
	 */
	private static final int SIGNOUT_SUCC = 6001;
	/**
	 * Set on the first resolvable connection failure; any later failure ends the activity with
	 * GOOGLE_SIGNIN_FAILED instead of trying another resolution.
	 */
	private AtomicBoolean mresolveStatus = new AtomicBoolean(false);

	private static final int REQ_SIGN_IN = 55332;
	// 是否正在请求
	private boolean isRequesting = false;
	/**
	 * Guards onConnected so that one sign-in intent is launched per request; onActivityResult
	 * clears it so a later connection can request again.
	 */
	private AtomicBoolean requestStatus = new AtomicBoolean(false);
	// GoogleApiClient
	private GoogleApiClient mGoogleApiClient;
	//连接结果
	private ConnectionResult mConnectionResult;
	//账号code
	private String authCode;

	private Handler mHandler;

	//true - 需要注销Google账号  false - Google账号登录
	private boolean isLogout = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//判定Google移动服务是否可用
		if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS){
			// Returns GOOGLE_SIGNIN_UNVALIABLE with no data intent, before the handler or the
			// client is built.
			setResult(GOOGLE_SIGNIN_UNVALIABLE);
			finish();
			return;
		}

		//创建Google登录Handler
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.d(TAG, "------------> msg.what = " + msg.what);
				switch (msg.what){
					//Google登出完成之后发起登录
					case SIGNOUT_SUCC:
						// Runs after the sign-out callback has posted SIGNOUT_SUCC, so sign-in
						// always follows a finished sign-out.
						GoogleActivity.this.googleSignIn();
						break;

					default:
						break;
				}
			}

		};

		/**
		 * 配置登录
		 */
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
				.requestScopes(new Scope("profile"))
				.requestEmail()
				.build();

		/**
		 * 构建GoogleApiClient
		 */
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.addConnectionCallbacks(this)
				.build();
		//获取isLogout参数
		this.isLogout = getIntent().getBooleanExtra("logout", false);
	}

	/**
	 * Opens Google's sign-in screen, whose outcome returns to onActivityResult under
	 * RC_GET_AUTH_CODE. It is called from onConnected, or from the handler when a logout was
	 * requested.
	 */
	private void googleSignIn() {
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
	}

	@Override
	protected void onStart() {
		// Connecting here leads to onConnected or onConnectionFailed; onStop disconnects, so each
		// return to the foreground connects again.
		super.onStart();

		Log.d(TAG, "------------> isRequesting：" + isRequesting);
		Log.d(TAG, "------------> mGoogleApiClient.isConnecting()：" + mGoogleApiClient.isConnecting());
		Log.d(TAG, "------------> mGoogleApiClient.isConnected()：" + mGoogleApiClient.isConnected());

		//连接Google服务
		mGoogleApiClient.connect();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "------------> onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "------------> onStop");
		Log.d(TAG, "------------> mGoogleApiClient.isConnecting()：" + mGoogleApiClient.isConnecting());
		Log.d(TAG, "------------> mGoogleApiClient.isConnected()：" + mGoogleApiClient.isConnected());
		if (mGoogleApiClient != null &&
				(mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing the handler makes the sign-out callback's null check skip posting once the
		// activity is destroyed.
		mGoogleApiClient = null;
		mHandler = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, "------------> onActivityResult-resultCode:" + resultCode);

		// Only the sign-in request is handled; other request codes, including REQ_SIGN_IN from a
		// resolution, get no action here.
		if (requestCode == RC_GET_AUTH_CODE) {
			// Cleared so that a later onConnected can start another sign-in.
			requestStatus.set(false);

			// A missing data intent counts as failure; the code extra then holds authCode, which
			// is null unless an earlier sign-in in this instance succeeded.
			if(data == null){
				Intent intent = new Intent();
				intent.putExtra(GOOGLE_CODE, authCode);
				setResult(GOOGLE_SIGNIN_FAILED, intent);
				finish();
			}else{
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

				Log.d(TAG, "onActivityResult:GET_AUTH_CODE:success:" + result.getStatus().isSuccess());

				if (result.isSuccess()) {
					// Get account information
					GoogleSignInAccount acct = result.getSignInAccount();
					// This server auth code is the value returned to the caller under GOOGLE_CODE.
					authCode = acct.getServerAuthCode();
					Log.d(TAG, "onActivityResult||authCode received");
					//登录成功，回传code
					Intent intent = new Intent();
					intent.putExtra(GOOGLE_CODE, authCode);
					setResult(GOOGLE_SIGNIN_SUCCESS, intent);
					finish();
				}else{
					//登录失败，回传code
					Intent intent = new Intent();
					intent.putExtra(GOOGLE_CODE, authCode);
					setResult(GOOGLE_SIGNIN_FAILED, intent);
					finish();
				}
			}
		}
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

		Log.d("onConnectionFailed", "onConnectionFailed----------------------:" + connectionResult);
		mConnectionResult = connectionResult;

		if (mConnectionResult.hasResolution()) {
			// Only the first resolvable failure opens the resolution screen; a repeated one
			// finishes as failed.
			if (mresolveStatus.compareAndSet(false, true)) {
				try {
					connectionResult.startResolutionForResult(this, REQ_SIGN_IN);
				} catch (IntentSender.SendIntentException e) {
					Log.e(TAG, "Could not resolve.", e);
					// If the resolution intent cannot be sent, the client connects again;
					// mresolveStatus stays true, so another resolvable failure finishes with
					// GOOGLE_SIGNIN_FAILED.
					mGoogleApiClient.connect();
				}
			}else{
				setResult(GOOGLE_SIGNIN_FAILED);
				finish();
			}
		}else{
			setResult(GOOGLE_SIGNIN_FAILED);
			finish();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG, "-------0----------onConnected:");

		// compareAndSet lets sign-in start only once, even if onConnected runs again before a
		// result arrives.
		if(requestStatus.compareAndSet(false, true)){
			if(isLogout){
				Log.d(TAG, "-------1----------isLogout:" + isLogout);
				// The callback ignores the sign-out status and always posts SIGNOUT_SUCC, so
				// sign-in follows even if sign-out did not succeed.
				Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
						new ResultCallback<Status>() {
							@Override
							public void onResult(Status status) {
								//注销完成，移除Google账号绑定，开始Google登录
								if(mHandler != null){
									Message msg = mHandler.obtainMessage();
									msg.what = SIGNOUT_SUCC;
									mHandler.sendMessage(msg);
								}
							}
						}
				);
			}else{
				Log.d(TAG, "--------2---------isLogout:" + isLogout);
				googleSignIn();
			}
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

	}
}
