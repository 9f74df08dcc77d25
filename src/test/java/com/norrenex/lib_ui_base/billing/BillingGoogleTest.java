/*
 * Drives BillingGoogle inside a Robolectric activity. startBilling builds it with a handler that
 * records each callback as a string in m_Events, calls initBilling and drains the main looper so
 * that setup work posted there has run. The single test launches a purchase of SKU and expects
 * neither a pay nor an error callback. tearDown calls BillingClient.setOwnedForTest with no SKUs,
 * so owned purchases set by any test do not carry over into the next one.
 */
package com.norrenex.lib_ui_base.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingGoogleTest {
    private static final String SKU = "sku_mars_unlock_all_planets";
    /**
     * Written by the handler callbacks and read by the assertion. JUnit creates a new instance for
     * each test, so the list starts empty each time.
     */
    private final List<String> m_Events = new ArrayList<>();

    private BillingGoogle startBilling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingGoogle billing = new BillingGoogle(activity, activity, new BillingHandler(activity) {
            @Override
            public void onPayComplete(boolean bNeedUpdate) {
                m_Events.add("pay " + bNeedUpdate);
            }

            @Override
            public void onErrorMessage() {
                m_Events.add("error");
            }
        }, Collections.singletonList(SKU));
        billing.initBilling(true, null);
        // Runs queued main-looper work so billing setup has finished before the caller checks
        // isBillingReady.
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }

    @After
    public void tearDown() {
        BillingClient.setOwnedForTest();
    }

    @Test
    public void unpaidStoreCompletesNothing() {
        BillingGoogle billing = startBilling();
        assertTrue(billing.isBillingReady());
        billing.launchBilling(SKU);
        // The purchase flow may post its callbacks to the main looper, so the looper is drained
        // before the event list is compared with an empty one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), m_Events);
    }
}
