/*
 * Implements BillingBase over a BillingClient. initBilling connects and, on success, queries the
 * owned skus, and launchBilling starts a purchase flow. Each callback reports to BillingBase's
 * onOwned or onStoreError. The protected constructor lets a subclass pass another client.
 */
package com.norrenex.lib_ui_base.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;

import java.util.List;

/** Billing through Google Play. */
public class BillingGoogle extends BillingBase {
    protected final BillingClient m_Client;

    public BillingGoogle(Context context, Activity activity, BillingHandler handler, List<String> skus) {
        this(context, activity, handler, skus, new BillingClient());
    }

    protected BillingGoogle(Context context, Activity activity, BillingHandler handler, List<String> skus,
                            BillingClient client) {
        super(context, activity, handler, skus);
        m_Client = client;
    }

    @Override
    public void initBilling(boolean bActivityStart, Intent intent) {
        // Owned purchases are queried only after a successful connect; a failed connect reports an
        // error and stops.
        m_Client.connect((code, none) -> {
            if (code != BillingClient.OK) {
                onStoreError("connect");
                return;
            }
            // Skus found owned here are a restore, so onOwned gets bPurchase false.
            m_Client.queryOwned(m_Skus, (c, owned) -> {
                if (c == BillingClient.OK)
                    onOwned(owned, false);
                else
                    onStoreError("query purchases");
            });
        });
    }

    @Override
    public boolean isBillingReady() {
        return m_Client.isReady();
    }

    @Override
    public void launchBilling(String sku) {
        // Set before the launch, so any later store error, including one from connect or query,
        // reaches the user through onErrorMessage.
        m_bLaunchAsked = true;
        m_Client.launchPurchase(m_Activity, sku, (code, bought) -> {
            // A user cancel ends silently; other failures go to onStoreError.
            if (code == BillingClient.OK)
                onOwned(bought, true);
            else if (code != BillingClient.USER_CANCELED)
                onStoreError("purchase");
        });
    }

    // Play answers a purchase through its listener, never through an intent
    @Override
    public void onNewIntent(Intent intent) {
    }
}
