/*
 * Wraps Facebook login, profile and friend Graph queries, link sharing and game-request dialogs
 * behind a lazily created singleton. Every result comes back through FBCallback as SUCCESS, CANCEL
 * or FAILED with a Bundle payload. initFacebookSDK must run before anything else, because it
 * creates the static CallbackManager that the login, share and request dialogs register with. The
 * host Activity must pass its activity results to onActivityResult, or those registered callbacks
 * never fire. Friend lists come from asynchronous Graph requests and are parsed into Bundle arrays
 * keyed by the KEY_ constants.
 */
package com.mimetra.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {
	private static final String TAG = FacebookWrapper.class.getSimpleName();
	/**
	 * Status codes passed as the first argument of FBCallback.onResult. CANCEL and FAILED are
	 * always paired with a null payload.
	 */
	public static final Integer SUCCESS = 1;
	public static final Integer CANCEL = -1;
	public static final Integer FAILED = 0;

	public static final String KEY_FBID = "fbid";
	public static final String KEY_NAME = "name";
	public static final String KEY_PICTURE = "picture";
	public static final String KEY_ACCESS_TOKEN ="accessToken";
	public static final String KEY_PERMISSIONS = "permissions";
	public static final String KEY_EXPIRES = "expiration";

	/**
	 * Friend ids go under KEY_INVITE_TOKEN for invitable friends and under KEY_FBID for in-game
	 * friends, depending on FriendType.
	 */
	public static final String KEY_INVITE_TOKEN = "inviteToken";
	public static final String KEY_BUSINESS_TOKEN ="businessToken";
	public static final String KEY_REQUESTID ="request";
	public static final String KEY_FRIENDSID = "friendsId";
	public static final String KEY_POSTID ="postId";

	private static FacebookWrapper instance;


	/**
	 * Null until initFacebookSDK runs. Each init replaces it, so dialogs registered with an
	 * earlier manager no longer get results that onActivityResult forwards.
	 */
	private static CallbackManager callbackManager;
	/**
	 * Chooses the key under which friend ids are stored, and whether a game request is sent as a
	 * SEND gift.
	 */
	enum FriendType{
		INVITED,INGAME
	}

	/**
	 * 单例
	 * @return FacebookWrapper
	 */
	public static FacebookWrapper getInstance(){
		if (instance == null) {
			synchronized (FacebookWrapper.class) {
				if (instance == null) {
					instance = new FacebookWrapper();
				}
			}
		}

		return instance;
	}

	private FacebookWrapper(){

	}

	/**
	 * 初始化FacebookSDK
	 * @param context
	 */
	public void  initFacebookSDK(Context context){
		if (!FacebookSdk.isInitialized()){
			FacebookSdk.sdkInitialize(context);
		}
		// The SDK is initialized only once, but a new CallbackManager is created on every call.
		callbackManager = CallbackManager.Factory.create();
	}

	/**
	 * login for getting account info
	 * @param activity
	 * @param callback
	 */
	public void facebookGetAccountInfo(final Activity activity, final FBCallback<Integer, Bundle> callback){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// A valid, unexpired token is answered at once from the token with no network call: name
		// and picture are empty and no business token is included. Otherwise an interactive login
		// starts, and its outcome arrives only after onActivityResult forwards the activity
		// result.
		if (accessToken == null || accessToken.isExpired()) {
			Log.i(TAG, "2----facebookGetAccountInfo:-----request");
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>(){
				@Override
				public void onSuccess(LoginResult loginResult) {
					Log.i(TAG, "facebookGetAccountInfo onSuccess");
					getAccountInfoByFB(callback);
				}

				@Override
				public void onCancel() {
					Log.i(TAG, "facebookGetAccountInfo onCancel");
					// A cancelled login can still leave a current token, for example one from an
					// earlier session, so the profile is fetched anyway instead of reporting
					// CANCEL.
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					if (accessToken != null) {
						getAccountInfoByFB(callback);
					}else{
						callback.onResult(CANCEL, null);
					}
				}

				@Override
				public void onError(FacebookException error) {
					Log.e(TAG,"facebookGetAccountInfo onError message:" + error.getMessage());
					// On an authorization failure, an existing token is cleared so the next
					// attempt starts a fresh login.
					if (error instanceof FacebookAuthorizationException) {
						if (AccessToken.getCurrentAccessToken() != null) {
							LoginManager.getInstance().logOut();
						}
					}
					Log.e(TAG,"facebookGetAccountInfo FacebookException:" + error);
					callback.onResult(FAILED, null);
				}
			});
			LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile,user_friends"));
		} else {
			Log.i(TAG, "1----accessToken.getUserId():" + accessToken.getUserId());
			Bundle result = new Bundle();
			result.putString(KEY_FBID, accessToken.getUserId());
			result.putString(KEY_NAME, "");
			result.putString(KEY_PICTURE, "");
			result.putString(KEY_ACCESS_TOKEN, accessToken.getToken());
			result.putString(KEY_PERMISSIONS, accessToken.getPermissions().toString());
			result.putString(KEY_EXPIRES, accessToken.getExpires().toString());
			callback.onResult(SUCCESS, result);
		}
	}
	private void getAccountInfoByFB(final FBCallback<Integer, Bundle> callback){
		Bundle params = new Bundle();
		// picture.type(large) makes the picture come back as a nested object whose URL sits at
		// picture.data.url.
		params.putString("fields", "token_for_business,name,picture.type(large)");
		GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", params, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				try{
					// Any exception here, including an IOException from reading the HTTP status,
					// is caught by the outer handler and reported as FAILED.
					if(response.getConnection().getResponseCode() == 200){
						try {
							// getString throws when a field is absent, for example a missing
							// token_for_business, so an incomplete profile is reported as FAILED
							// instead of being returned partly filled.
							String fbid = response.getJSONObject().getString("id");
							String name = response.getJSONObject().getString("name");
							String pictureJson = response.getJSONObject().getString("picture");
							// getString renders the nested picture object as JSON text, which is
							// parsed again to reach data.url. A missing data object gives a
							// null-pointer exception, which the catch below reports as FAILED.
							String picture = new JSONObject(pictureJson).optJSONObject("data").optString("url");
							String businessToken = response.getJSONObject().getString("token_for_business");
							Bundle result = new Bundle();
							result.putString(KEY_FBID, fbid);
							result.putString(KEY_NAME, name);
							result.putString(KEY_PICTURE, picture);
							result.putString(KEY_BUSINESS_TOKEN, businessToken);
							// Token details come from the current token when the response arrives,
							// not from when the request was made.
							result.putString(KEY_ACCESS_TOKEN, AccessToken.getCurrentAccessToken().getToken());
							result.putString(KEY_PERMISSIONS,AccessToken.getCurrentAccessToken().getPermissions().toString());
							result.putString(KEY_EXPIRES,AccessToken.getCurrentAccessToken().getExpires().toString());
							callback.onResult(SUCCESS, result);
						} catch (Exception e) {
							e.printStackTrace();
							callback.onResult(FAILED, null);
						}
					} else {
						callback.onResult(FAILED, null);
					}
				} catch (Exception ex){
					ex.printStackTrace();
					callback.onResult(FAILED, null);
				}

			}
		});
		graphRequest.executeAsync();
	}

	/**
	 * get friends informations which have not login this App
	 * @param callback
	 */
	public void facebookGetInvitableFriendsInfo(final FBCallback<Integer, Bundle[]> callback){
		Log.i(TAG,"facebookGetInvitableFriendsInfo");
		doGraphRequestForGetFriends("me/invitable_friends",FriendType.INVITED,callback);
	}

	/**
	 * invite friends(Facebook friends) to login App
	 * @param activity
	 * @param message
	 * @param title
	 * @param inviteParams
	 * @param callback
	 */
	public void facebookInviteFriends(final Activity activity, final String message, final String title,
									  final String[] inviteParams, final FBCallback<Integer, Bundle> callback){
		// Invites carry no object data and keep the default action type, because INVITED skips the
		// SEND branch in showRequestDialog.
		showRequestDialog(activity,title,message,"",inviteParams,FriendType.INVITED,callback);
	}

	/**
	 * get friends informations which had login this App
	 * @param callback
	 */
	public void facebookGetInGameFriendsInfo(final FBCallback<Integer, Bundle[]> callback){
		Log.i(TAG,"facebookGetInGameFriendsInfo");
		doGraphRequestForGetFriends("me/friends",FriendType.INGAME,callback);
	}

	/**
	 * send gift for friends(Facebook friends)
	 * @param activity
	 * @param message
	 * @param title
	 * @param data
	 * @param sendParams
	 * @param callback
	 */
	public void facebookSendGift(final Activity activity, final String message, final String title,
								 final String data, final String[] sendParams, final FBCallback<Integer,Bundle> callback){
		showRequestDialog(activity,title,message,data,sendParams,FriendType.INGAME,callback);
	}

	/**
	 * share on Facebook
	 * @param activity
	 * @param title
	 * @param description
	 * @param imageUrl
	 * @param contentUrl
	 * @param callback
	 */
	public void facebookShare(final Activity activity, String title, String description, String imageUrl, String contentUrl, final FBCallback<Integer, Bundle> callback) {
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>(){
			@Override
			public void onSuccess(Sharer.Result result) {
				Log.i(TAG, "facebookShare onSuccess");
				Bundle bundle = new Bundle();
				bundle.putString(KEY_POSTID,result.getPostId());
				callback.onResult(SUCCESS, bundle);
			}

			@Override
			public void onCancel() {
				Log.i(TAG, "facebookShare onCancel");
				callback.onResult(CANCEL, null);
			}

			@Override
			public void onError(FacebookException error) {
				Log.e(TAG,"facebookShare onError error:" + error.getMessage());
				callback.onResult(FAILED, null);
			}
		});
		// If the share dialog cannot show link content, nothing is displayed and the callback is
		// never invoked.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentTitle(title)
					.setContentDescription(description)
					.setContentUrl(Uri.parse(contentUrl))
					.setImageUrl(Uri.parse(imageUrl))
					.build();
			shareDialog.show(linkContent);
		}
	}
	/**
	 * logout for clear Facebook info
	 */
	public void logoutByFB(){
		if (AccessToken.getCurrentAccessToken() != null) {
			LoginManager.getInstance().logOut();
		}
	}
	/**
	 * For Facebook request start result
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Must be called from the host Activity's onActivityResult, and only after
		// initFacebookSDK, since callbackManager is null until then.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * get friends information
	 * @param graphPath
	 * @param type
	 * @param callback
	 */
	private void doGraphRequestForGetFriends(String graphPath, final FriendType type, final FBCallback<Integer, Bundle[]> callback){
		Log.i(TAG,"getFriendsInfo type:" + type.toString());
		Bundle params = new Bundle();
		params.putString("fields", "id,name,picture.type(large)");
		// Up to 200 friends per request. Only this first page is read, and paging links in the
		// response are not followed.
		params.putInt("limit", 200);
		new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, params, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				JSONObject graphObject = response.getJSONObject();
				// A non-null response body is reported as SUCCESS even if parsing yields a null
				// array, for example when "data" is missing. Callers must therefore handle a null
				// array with SUCCESS.
				if (graphObject != null) {
					Log.e(TAG, "doGraphRequestForGetFriends graphObject.toString:" + graphObject.toString());
					callback.onResult(SUCCESS, getFriendsInfoFromJson(graphObject,type));
				} else {
					callback.onResult(FAILED, null);
				}
			}
		}).executeAsync();
	}
	/**
	 * Parse JSON data to Objects
	 * @param jsonObject
	 * @param type
	 * @return
	 */
	private Bundle[] getFriendsInfoFromJson(JSONObject jsonObject,FriendType type) {
		Bundle[] friends = null;
		if (jsonObject != null) {
			try {
				JSONArray friendsJson = jsonObject.getJSONArray("data");
				// The array matches the JSON list length, so three entries give three Bundles. If
				// a JSONException stops the loop partway, the Bundles already built remain and the
				// later slots stay null.
				friends = new Bundle[friendsJson.length()];
				for (int i = 0; i < friendsJson.length(); i++) {
					JSONObject obj = friendsJson.getJSONObject(i);
					Bundle friend = new Bundle();
					if (FriendType.INVITED == type){
						friend.putString(KEY_INVITE_TOKEN, obj.optString("id"));
					} else {
						friend.putString(KEY_FBID, obj.optString("id"));
					}
					friend.putString(KEY_NAME, obj.optString("name"));
					friend.putString(KEY_PICTURE, obj.optJSONObject("picture").optJSONObject("data").optString("url"));
					friends[i] = friend;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return friends;
	}

	/**
	 * show request dialog for invite or send
	 * @param activity
	 * @param title
	 * @param msg
	 * @param data
	 * @param friendsParams
	 * @param type
	 * @param callback
	 */
	private void showRequestDialog(Activity activity, String title, String msg, String data, String[] friendsParams, final FriendType type, final FBCallback<Integer, Bundle> callback){
		GameRequestDialog requestDialog = new GameRequestDialog(activity);
		requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				Log.i(TAG,"showRequestDialog onSuccess type=" + type.toString());
				Bundle bundle = new Bundle();
				bundle.putString(KEY_REQUESTID, result.getRequestId());
				// A successful request returns the request id plus the ids of the chosen
				// recipients.
				bundle.putStringArrayList(KEY_FRIENDSID,(ArrayList<String>)(result.getRequestRecipients()));
				callback.onResult(SUCCESS, bundle);
			}

			@Override
			public void onCancel() {
				Log.i(TAG, "showRequestDialog onCancel type=" + type.toString());
				callback.onResult(CANCEL, null);
			}

			@Override
			public void onError(FacebookException error) {
				Log.e(TAG, "showRequestDialog onError type=" + type.toString() + " error:" + error.getMessage());
				callback.onResult(FAILED, null);
			}
		});
		StringBuilder sb = new StringBuilder();
		// Joins the recipient ids with commas. For example, ["a","b"] builds "a,b," and the
		// substring below trims it to "a,b".
		for (int i = 0; i < friendsParams.length; i++) {
			sb.append(friendsParams[i]).append(",");
		}
		// This strips the trailing comma. An empty friendsParams gives no recipients.
		String recipients = sb.length() == 0 ? null : sb.substring(0, sb.length() - 1);
		GameRequestContent.Builder builder = new GameRequestContent.Builder();
		builder.setTitle(title).setMessage(msg).setTo(recipients);
		// Only in-game friends get a SEND action, with data as the object id of the gift.
		if (FriendType.INGAME == type) {
			builder.setActionType(GameRequestContent.ActionType.SEND).setObjectId(data);
		}
		GameRequestContent content = builder.build();
		requestDialog.show(content);
	}

	/**
	 * FacebookWrapper Callback for data init
	 * @param <K>
	 * @param <V>
	 */
	public static interface FBCallback<K, V> {
		public void onResult(K k, V v);
	}
}
