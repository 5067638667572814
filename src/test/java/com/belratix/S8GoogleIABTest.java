/*
 * Tests S8GoogleIAB against the billing stub. Each test builds the activity, connects and idles so
 * the setup messages are logged, then reads through ShadowLog what the Unity object Store
 * received, as "method payload" strings, many with a JSON payload. The stub answers purchases
 * unpaid unless testPurchasesPaid is set, and tearDown resets that static so paid purchases don't
 * carry into other tests.
 */
package com.belratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class S8GoogleIABTest {
    private S8GoogleIAB iab;

    @Before
    public void setUp() {
        iab = new S8GoogleIAB(Robolectric.buildActivity(S8UnityPlayerActivity.class).setup().get(), "Store");
        iab.init();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        BillingClient.testPurchasesPaid = false;
    }

    /** Messages that the Unity object "Store" received since the last call, as "method message". */
    private static List<String> received() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg.substring("Store ".length()));
        }
        // Clearing the log makes each call return only the messages since the previous one, so
        // tests call received() first to discard setup output.
        ShadowLog.clear();
        return messages;
    }

    private static JSONObject payload(String message, String method) throws Exception {
        assertTrue(message, message.startsWith(method + " "));
        return new JSONObject(message.substring(method.length() + 1));
    }

    @Test
    public void initReportsSupportAndCountryThenCountryCodeOnReconnect() throws Exception {
        List<String> messages = received();
        // OnBillingSupported has an empty payload, which leaves a trailing space.
        assertEquals("OnBillingSupported ", messages.get(0));
        assertEquals("US", payload(messages.get(1), "OnBillingConfigLoaded").getString("countryCode"));

        iab.onBillingServiceDisconnected();
        // The reconnect after a disconnect is delayed, so the looper is advanced one second. This
        // second config answer is reported as OnBillingConfigCountryCode rather than
        // OnBillingConfigLoaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        messages = received();
        assertEquals("OnBillingSupported ", messages.get(0));
        assertEquals("US", payload(messages.get(1), "OnBillingConfigCountryCode").getString("countryCode"));
    }

    @Test
    public void notSupportedRetriesConnection() {
        received();
        // Response code 3 is BILLING_UNAVAILABLE. Its debug message goes to Unity, and a reconnect
        // follows within a second.
        iab.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(3).setDebugMessage("Billing unavailable").build());
        assertEquals("OnBillingNotSupported Billing unavailable", received().get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("OnBillingSupported ", received().get(0));
    }

    @Test
    public void inventoryListsAskedSkusOrFailsWithoutSkus() throws Exception {
        received();
        iab.queryInventory(new String[] {"gems_100", "gems_500"});
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray skus = payload(received().get(0), "OnQueryInventorySucceeded").getJSONArray("skus");
        assertEquals(2, skus.length());
        assertTrue(skus.toString().contains("gems_100") && skus.toString().contains("gems_500"));

        iab.queryInventory(new String[0]);
        // The empty-array failure is already logged without idling, so it is reported
        // synchronously.
        assertEquals("OnQueryInventoryFailed No SKUs provided.", received().get(0));
    }

    @Test
    public void unpaidOrUnknownPurchaseFails() throws Exception {
        iab.queryInventory(new String[] {"gems_100"});
        shadowOf(Looper.getMainLooper()).idle();
        received();

        iab.purchaseProduct("gems_999");
        // A SKU missing from the inventory fails at once with code 5, DEVELOPER_ERROR, under
        // PurchaseFailedEvent. The unpaid flow instead gives code 1, USER_CANCELED, under
        // OnPurchaseFailed.
        assertEquals("5", payload(received().get(0), "PurchaseFailedEvent").getString("responseCode"));
        iab.purchaseProduct("gems_100");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", payload(received().get(0), "OnPurchaseFailed").getString("responseCode"));
    }

    @Test
    public void paidPurchaseIsConsumedOnce() throws Exception {
        BillingClient.testPurchasesPaid = true;
        iab.queryInventory(new String[] {"gems_100"});
        shadowOf(Looper.getMainLooper()).idle();
        received();

        iab.purchaseProduct("gems_100");
        shadowOf(Looper.getMainLooper()).idle();
        String purchase = payload(received().get(0), "OnPurchaseSucceeded").getJSONArray("purchases").getString(0);
        // The purchase JSON holds the store's original JSON as a string, so it is parsed twice to
        // reach productId.
        assertEquals("gems_100", new JSONObject(new JSONObject(purchase).getString("originalJson")).getString("productId"));

        iab.consumeProduct("gems_100");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(purchase, received().get(0).substring("OnConsumePurchaseSucceeded ".length()));
        iab.consumeProduct("gems_100");
        shadowOf(Looper.getMainLooper()).idle();
        // The first consume removes the purchase, so the second finds nothing owned for the SKU
        // and names the SKU in its failure.
        assertEquals("OnConsumePurchaseFailed Could not find sku: gems_100", received().get(0));
    }
}
