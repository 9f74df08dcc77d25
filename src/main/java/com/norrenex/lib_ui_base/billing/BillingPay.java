package com.norrenex.lib_ui_base.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import ru.rustore.sdk.pay.RuStorePayClient;

/** Billing through the RuStore pay library; a payment can come back to the activity as an intent. */
public class BillingPay extends BillingBase {
    private final RuStorePayClient m_Client = new RuStorePayClient();

    public BillingPay(Context context, Activity activity, BillingHandler handler, List<String> skus) {
        super(context, activity, handler, skus);
    }

    @Override
    public void initBilling(boolean bActivityStart, Intent intent) {
        m_Client.connect((code, none) -> {
            if (code != RuStorePayClient.OK) {
                onStoreError("connect");
                return;
            }
            if (intent != null)
                m_Client.onNewIntent(intent);
            m_Client.queryOwned(m_Skus, (c, owned) -> {
                if (c == RuStorePayClient.OK)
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
        m_bLaunchAsked = true;
        m_Client.launchPurchase(m_Activity, sku, (code, bought) -> {
            if (code == RuStorePayClient.OK)
                onOwned(bought, true);
            else if (code != RuStorePayClient.USER_CANCELED)
                onStoreError("purchase");
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        m_Client.onNewIntent(intent);
    }
}
