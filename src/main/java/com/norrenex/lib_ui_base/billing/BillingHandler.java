package com.norrenex.lib_ui_base.billing;

import android.content.Context;

/**
 * What the app does with billing results. onPayComplete(false): an owned purchase was found at
 * start; onPayComplete(true): a purchase launched by the user has just completed.
 */
public abstract class BillingHandler {
    protected Context m_Context;

    public BillingHandler(Context context) {
        m_Context = context;
    }

    /**
     * bNeedUpdate is true only for a purchase just made, and false for one restored at start.
     */
    public abstract void onPayComplete(boolean bNeedUpdate);

    public abstract void onErrorMessage();
}
