/*
 * Owns one Billing for the whole process and exposes it through a static accessor. The Billing
 * takes its public key from the SDK config entry GOOGLE_API_KEY. It offers a Robotmedia fallback
 * inventory only when that database exists on the device.
 */
package com.qualevel.gamesdk.billing;

import android.app.Application;

import com.mimetra.sdk.platform.AtlasGameSDK;

import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.RobotmediaDatabase;
import org.solovyev.android.checkout.RobotmediaInventory;

/**
 * 初始化 Billing library
 *
 */
public class CheckoutApplication extends Application {
	private static CheckoutApplication instance;
	@Nonnull
	private final Billing billing = new Billing(this, new Billing.DefaultConfiguration() {

		@Override
		@Nonnull
		public String getPublicKey() {
			String key = AtlasGameSDK.reflectSDKConfigValue("GOOGLE_API_KEY");
			return key;
		}

		@Override
		@Nullable
		public Inventory getFallbackInventory(@Nonnull Checkout checkout, @Nonnull Executor onLoadExecutor) {
			// billing is read when the fallback is requested, after the field initializer has
			// assigned it, so the anonymous class sees the finished field.
			return RobotmediaDatabase.exists(billing.getContext()) ?
					new RobotmediaInventory(checkout, onLoadExecutor) : null;
		}

	});

	/**
	 * instance is set in the constructor rather than in onCreate, so get() can return it as soon
	 * as the platform constructs the application.
	 */
	public CheckoutApplication   (){
		instance = this;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}


	@Nonnull
	public static CheckoutApplication get() {
		return instance;
	}

	@Nonnull
	public Billing getBilling() {
		return billing;
	}
}
