package com.norrenex.lib_ui_base.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import ru.rustore.sdk.pay.RuStorePayClient;

/** Billing through the RuStore pay library; a payment can come back to the activity as an intent. */
public class BillingPay extends BillingGoogle {
    public BillingPay(Context context, Activity activity, BillingHandler handler, List<String> skus) {
        super(context, activity, handler, skus, new RuStorePayClient());
    }

    @Override
    public void initBilling(boolean bActivityStart, Intent intent) {
        // A payment result carried by the launching intent reaches the client before it connects.
        if (intent != null)
            onNewIntent(intent);
        super.initBilling(bActivityStart, intent);
    }

    /**
     * The cast holds because the only constructor passes a RuStorePayClient.
     */
    @Override
    public void onNewIntent(Intent intent) {
        ((RuStorePayClient) m_Client).onNewIntent(intent);
    }
}
