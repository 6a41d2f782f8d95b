package com.qualevel.gamesdk.callback;

/**
 * Holds the game's callbacks between the SDK call and the activity or request that answers it.
 */
public class CallbackInstance {
	/**
	 * Created eagerly, one per process.
	 */
	private static final CallbackInstance instance = new CallbackInstance();

	/**
	 * Each slot holds one callback at a time. Setting one replaces the previous callback, and a
	 * getter returns null until its slot is set.
	 */
	private SDKCallback loginCallback;
	private SDKCallback bindCallback;
	private SDKCallback mUnbundCallback;
	private SDKCallback purchaseCallback;
	private SDKCallback getSkuDetatilCallback;

	private CallbackInstance() {
	}

	public static CallbackInstance getInstance() {
		return instance;
	}

	public SDKCallback getLoginCallback() {
		return loginCallback;
	}

	public void setLoginCallback(SDKCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	public SDKCallback getBindCallback() {
		return bindCallback;
	}

	public void setBindCallback(SDKCallback bindCallback) {
		this.bindCallback = bindCallback;
	}

	public SDKCallback getmUnbundCallback() {
		return mUnbundCallback;
	}

	public void setmUnbundCallback(SDKCallback mUnbundCallback) {
		this.mUnbundCallback = mUnbundCallback;
	}

	public SDKCallback getPurchaseCallback() {
		return purchaseCallback;
	}

	public void setPurchaseCallback(SDKCallback purchaseCallback) {
		this.purchaseCallback = purchaseCallback;
	}

	public SDKCallback getGetSkuDetatilCallback() {
		return getSkuDetatilCallback;
	}

	public void setGetSkuDetatilCallback(SDKCallback getSkuDetatilCallback) {
		this.getSkuDetatilCallback = getSkuDetatilCallback;
	}
}
