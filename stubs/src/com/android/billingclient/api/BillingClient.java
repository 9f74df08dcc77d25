/* Stand-in for the Google Play Billing Library client (com.android.billingclient), which no registry
 * serves. Its API is this project's own, cut to what BillingGoogle calls: connect, ask which of some
 * products the account owns, launch a purchase. Results come on the main thread. The account has
 * paid for nothing: no product is owned and a purchase does not complete (USER_CANCELED), unless a
 * test gives the account products through setOwnedForTest. */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ERROR = 2;

    public interface Listener {
        /** products: the owned ones (a query) or the bought one (a purchase). */
        void onResult(int code, List<String> products);
    }

    private static final Set<String> s_Owned = new CopyOnWriteArraySet<>();
    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    private volatile boolean m_bConnected;

    /** Test hook: the account owns exactly these products from now on (none clears it). */
    public static void setOwnedForTest(String... products) {
        s_Owned.clear();
        s_Owned.addAll(Arrays.asList(products));
    }

    public void connect(Listener listener) {
        m_bConnected = true;
        reply(listener, OK, new ArrayList<>());
    }

    public boolean isReady() {
        return m_bConnected;
    }

    public void queryOwned(List<String> products, Listener listener) {
        List<String> owned = new ArrayList<>();
        for (String p : products)
            if (s_Owned.contains(p))
                owned.add(p);
        reply(listener, m_bConnected ? OK : ERROR, owned);
    }

    public void launchPurchase(Activity activity, String product, Listener listener) {
        if (!m_bConnected)
            reply(listener, ERROR, new ArrayList<>());
        else if (s_Owned.contains(product))
            reply(listener, OK, new ArrayList<>(Arrays.asList(product)));
        else
            reply(listener, USER_CANCELED, new ArrayList<>());
    }

    private void reply(Listener listener, int code, List<String> products) {
        m_Handler.post(() -> listener.onResult(code, products));
    }
}
