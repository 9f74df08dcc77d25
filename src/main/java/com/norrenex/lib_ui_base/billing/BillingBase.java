package com.norrenex.lib_ui_base.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norrenex.lib_ui_base.common.CrashLog;

import java.util.List;

/**
 * One store's billing. initBilling connects and restores an owned purchase of the skus through
 * onPayComplete(false); launchBilling buys, onPayComplete(true) once the purchase completes. Store
 * errors reach the user (onErrorMessage) only after a purchase was asked for.
 */
public abstract class BillingBase {
    protected final Context m_Context;
    protected final Activity m_Activity;
    protected final BillingHandler m_Handler;
    protected final List<String> m_Skus;
    /**
     * Volatile because store callbacks may arrive on other threads. Nothing here clears it, so
     * once a purchase is asked for, every later error reaches the user.
     */
    protected volatile boolean m_bLaunchAsked = false;

    protected BillingBase(Context context, Activity activity, BillingHandler handler, List<String> skus) {
        m_Context = context;
        m_Activity = activity;
        m_Handler = handler;
        m_Skus = skus;
    }

    public abstract void initBilling(boolean bActivityStart, Intent intent);

    public abstract boolean isBillingReady();

    public abstract void launchBilling(String sku);

    public abstract void onNewIntent(Intent intent);

    // Products the store reports as owned (restore) or just bought (purchase)
    protected void onOwned(List<String> products, boolean bPurchase) {
        // An empty list calls nothing, so the handler is never told that nothing is owned.
        if (!products.isEmpty())
            m_Handler.onPayComplete(bPurchase);
    }

    protected void onStoreError(String sWhat) {
        CrashLog.Log("Billing: " + sWhat + " failed");
        // Errors before any purchase request, such as at connect, are only logged.
        if (m_bLaunchAsked)
            m_Handler.onErrorMessage();
    }
}
