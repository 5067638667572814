/*
 * Stand-in for the Play billing service, which can't be had here (its client talks to the Play Store
 * over an obfuscated interface): only the members that S8GoogleIAB calls.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers on the main thread, as the real client does: connection OK, the country from the
 * device locale, details for each SKU asked and the purchases this client owns. It answers
 * unpaid: a billing flow opens and ends USER_CANCELED. Only tests set {@link #testPurchasesPaid};
 * then the flow yields a purchase that the client owns until it is consumed.
 */
public class BillingClient {
    public static boolean testPurchasesPaid = false;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Map<String, Purchase> ownedPurchases = new HashMap<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here; the real builder keeps it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The params are ignored here; in the real library, build() throws if pending purchases
         * were not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        // Here setup always reports OK and ready is set at once, whereas the real client must
        // connect to the Play Store and can report errors.
        ready = true;
        handler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        // The country comes from the device locale, unlike the real client, which returns the
        // country of the user's Play account.
        BillingConfig config = new BillingConfig(Locale.getDefault().getCountry());
        handler.post(() -> listener.onBillingConfigResponse(result(BillingResponseCode.OK, ""), config));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType()).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>(ownedPurchases.values());
        handler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    /**
     * No purchase screen is shown, while the real client opens the Play purchase UI over the
     * activity.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!testPurchasesPaid) {
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "The purchase was not paid."), null));
            return result(BillingResponseCode.OK, "");
        }
        try {
            String token = UUID.randomUUID().toString();
            Purchase purchase = new Purchase(new JSONObject().put("productId", params.getSkuDetails().getSku()).put("purchaseToken", token).toString(), "");
            ownedPurchases.put(token, purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult consumed = ownedPurchases.remove(token) != null
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "The purchase is not owned.");
        handler.post(() -> listener.onConsumeResponse(consumed, token));
    }
}
