/* Stand-in for the RuStore pay SDK client (ru.rustore.sdk.pay), which no registry serves. Its API is
 * this project's own, the same as the Google Play stand-in's (connect, ask which products the
 * account owns, launch a purchase; unpaid unless a test gives the account products through
 * setOwnedForTest), plus the intent a payment made in the store app returns with. */
package ru.rustore.sdk.pay;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;

public final class RuStorePayClient extends BillingClient {
    /** This stand-in ends every purchase inside launchPurchase, so no intent carries one. */
    public void onNewIntent(Intent intent) {
    }
}
