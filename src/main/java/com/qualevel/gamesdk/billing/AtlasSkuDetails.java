/*
 * Looks up Google Play in-app SKU prices for a list of product codes and hands them to the SDK's
 * sku-detail callback as a map from code to price text. The constructor binds a Checkout and an
 * Inventory to the activity only when the application object supplies a Billing. getSkuDetails
 * starts that Checkout and loads the SKUs. InventoryLoadedCallback then builds the map once
 * Checkout is ready and stops it. Without a Billing, the callback gets 0 with an empty map at
 * once.
 */
package com.qualevel.gamesdk.billing;

import android.app.Activity;

import com.qualevel.gamesdk.callback.CallbackInstance;
import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.framework.AtlasApplicationImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Sku;

/**
 * Google Store 每个SKU的详细信息
 * 获取SKU的详细信息 {@link Sku}
 */
public class AtlasSkuDetails {
    private Activity mActivity=null;
    protected Checkout mCheckout=null;
    private Inventory mInventory;

    public  AtlasSkuDetails(Activity activity){
        mActivity=activity;
        // mCheckout and mInventory both stay null unless this check passes, and getSkuDetails
        // tests mCheckout to detect that case.
        if (AtlasApplicationImpl.get()!=null&&AtlasApplicationImpl.get().getBilling()!=null){
            mCheckout = Checkout.forActivity(activity, AtlasApplicationImpl.get().getBilling());
            mInventory=mCheckout.makeInventory();
        }
    }

    public void getSkuDetails(List<String> skuCodes){
        if (null==mCheckout){
            Map<String,String> map=new HashMap<String,String>();
            CallbackInstance.getInstance().getGetSkuDetatilCallback().onResult(0,map);
            return;
        }

        // The start listener only prints readiness; the prices come from the inventory load queued
        // next, whose callback waits on whenReady.
        mCheckout.start(new Checkout.Listener() {
            @Override
            public void onReady(@Nonnull BillingRequests requests, @Nonnull String product, boolean billingSupported) {
                System.out.println("-----------mCheckout------------"+product+"----------billingSupported:"+billingSupported);
            }

            @Override
            public void onReady(@Nonnull BillingRequests requests) {

            }
        });
        mInventory.load(Inventory.Request.create().loadSkus(ProductTypes.IN_APP, skuCodes), new InventoryLoadedCallback() );
    }
    private class InventoryLoadedCallback implements Inventory.Callback {
        @Override
        public void onLoaded(@Nonnull final Inventory.Products products) {
            // whenReady delays building the answer until the billing connection opened by start()
            // is up.
            mCheckout.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(@Nonnull BillingRequests requests) {
                        final Inventory.Product product = products.get(ProductTypes.IN_APP);
                        SDKCallback callback =CallbackInstance.getInstance().getGetSkuDetatilCallback();
                        Map<String,String> map=new HashMap<String, String>();
                        // Result 1 means in-app billing is supported, even when the map is empty;
                        // 0 means unsupported. For codes ["a","b"] where the store knows only "a",
                        // the map holds one entry keyed "a" with its price text.
                        if (product.supported){
                            List<Sku> skus=product.getSkus();
                            if (null!=skus&&!skus.isEmpty()){
                                for (Sku item:skus){
                                    map.put(item.id.code,item.price);
                                }
                            }
                            callback.onResult(1,map);
                        }else{
                            callback.onResult(0,map);
                        }
                        // the prices are answered: release the billing connection
                        mCheckout.stop();
                    }
            });
        }
    }

}
