/*
 * Application-wide setup for the game SDK. onCreate configures the OkGo HTTP client and creates
 * the Checkout Billing object, whose public key comes from the SDK config. Static accessors expose
 * the application and the initialized instance.
 */
package com.qualevel.gamesdk.framework;

import android.app.Application;
import android.content.Context;

import com.mimetra.sdk.platform.AtlasGameSDK;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.OkHttpClient;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.RobotmediaDatabase;
import org.solovyev.android.checkout.RobotmediaInventory;

public class AtlasApplicationImpl {
    /**
     * Set by the constructor, so getApplication works even before onCreate runs.
     */
    private static Application mContext = null;
    /**
     * Assigned only at the end of onCreate, so get returns null before then, or if either init
     * step throws.
     */
    private static AtlasApplicationImpl instance = null;
    private Billing billing = null;

    public AtlasApplicationImpl(Application context) {
        mContext = context;
    }

    public void onCreate(Application app) {
        initOkGo(app);
        initCheckout(app);

        instance = this;
    }

    private void initOkGo(Application app) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(30000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
        // Connect, read and write timeouts are each 30000 ms (30 s). Responses are not cached, and
        // failed requests are retried up to 3 times.
        OkGo.getInstance().init(app).setOkHttpClient(builder.build()).setCacheMode(CacheMode.NO_CACHE).setCacheTime(-1)
                .setRetryCount(3);
    }

    public void initCheckout(Context context) {
        // The billing configuration is read lazily: the public key is fetched from the SDK config
        // entry GOOGLE_API_KEY each time the library asks for it.
        billing = new Billing(context, new Billing.DefaultConfiguration() {
            @Nonnull
            @Override
            public String getPublicKey() {
                final String s = AtlasGameSDK.reflectSDKConfigValue("GOOGLE_API_KEY");
                return s;
            }

            @Nullable
            @Override
            public Inventory getFallbackInventory(@Nonnull Checkout checkout, @Nonnull Executor onLoadExecutor) {
                // Offers the legacy Robotmedia purchase database as fallback inventory only if it
                // exists on the device; otherwise returns null, meaning no fallback.
                return RobotmediaDatabase.exists(billing.getContext()) ? new RobotmediaInventory(checkout, onLoadExecutor) : null;
            }
        });
    }

    @Nonnull
    public static AtlasApplicationImpl get() {
        return instance;
    }

    @Nonnull
    public static Application getApplication() {
        return mContext;
    }

    public Billing getBilling() {
        return billing;
    }
}
