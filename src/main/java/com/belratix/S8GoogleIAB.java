/*
 * Connects Google Play Billing to a Unity object: each billing result is reported through
 * UnityPlayer.UnitySendMessage to the callback target given to the constructor, with a method name
 * such as OnQueryInventorySucceeded and a plain or JSON string payload. init must run first,
 * because it builds the BillingClient that every other method uses and starts the connection. A
 * successful setup then fetches the billing config once and caches its JSON. queryInventory fills
 * an in-memory SKU details cache that purchaseProduct depends on, and consumeProduct queries owned
 * purchases again before consuming a match. Failed connections and config fetches are retried on
 * the main thread with a randomized, doubling delay that both paths share and that resets on
 * success.
 */
package com.belratix;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The same instance is registered as the listener for purchase updates, connection state, SKU
 * details and billing config, so all of those responses arrive in the callbacks of this class.
 */
public class S8GoogleIAB implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, BillingConfigResponseListener {
    private static final String TAG = "S8";

    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L; // 15 minutes

    /**
     * Static and bound to the main looper, so every delayed retry from any instance runs on the
     * main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final Context _context;
    private final String _unityCallbackTarget;
    private BillingClient _billingClient;
    private boolean _loggingEnabled;
    /**
     * Current retry delay, shared by the connection and config retry paths and reset to 1000 ms
     * whenever setup or a config fetch succeeds.
     */
    private long _reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    /**
     * SKU details keyed by product id. Only onSkuDetailsResponse fills it, and queryInventory,
     * sendQueryInventorySuccess and purchaseProduct read it.
     */
    private final Map<String, SkuDetails> _skuDetails = new HashMap<>();
    /**
     * Product ids with a pending consume call, used to drop a second consume of the same id until
     * the first callback arrives.
     */
    private final Set<String> _purchaseConsumptionInProgress = new HashSet<>();
    /**
     * Config JSON from the first successful fetch; it is only ever set, never cleared, so once
     * present it is never fetched again.
     */
    private String _billingConfigJson;
    /**
     * True while a getBillingConfigAsync request is outstanding, so overlapping calls to
     * GetBillingConfigJson start only one request.
     */
    private boolean _billConfigFetching;

    /**
     * Only stores the arguments; no billing work starts until init. purchaseProduct later casts
     * this context to Activity, so it must be one for purchases to launch.
     */
    public S8GoogleIAB(Context context, String unityCallbackTarget) {
        _context = context;
        _unityCallbackTarget = unityCallbackTarget;
    }

    /**
     * Must be called before queryInventory, purchaseProduct or consumeProduct, which all
     * dereference the client built here. Call enableLogging first to see this method's own logs.
     */
    public void init() {
        if (_loggingEnabled) {
            Log.d(TAG, "S8GoogleIAB.init");
        }

        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();
        _billingClient = BillingClient.newBuilder(_context.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .build();
        if (!_billingClient.isReady()) {
            if (_loggingEnabled) {
                Log.d(TAG, "S8GoogleIAB.init: BillingClient.startConnection()");
            }
            // The outcome arrives in onBillingSetupFinished or onBillingServiceDisconnected on
            // this object.
            _billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        // On success the backoff is reset, so a later disconnect starts again from 1000 ms, and
        // the config is then either fetched or resent from the cache.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (_loggingEnabled) {
                Log.d(TAG, "S8GoogleIAB.onBillingSetupFinished: OK");
            }
            _reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnBillingSupported", "");
            GetBillingConfigJson();
            return;
        }

        String message = billingResult.getDebugMessage();
        if (_loggingEnabled) {
            Log.e(TAG, "S8GoogleIAB.onBillingSetupFinished[" + responseCode + "]: " + message);
        }
        // Unity hears of each failed attempt, and another startConnection is scheduled with the
        // current backoff delay.
        UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnBillingNotSupported", message);
        retryBillingServiceWithExponentialBackoff();
    }

    /**
     * With a cached config it sends OnBillingConfigCountryCode at once. Otherwise it starts one
     * async fetch whose result goes to onBillingConfigResponse, which sends OnBillingConfigLoaded.
     * So Unity gets the loaded message on the first success and the country code message after
     * each later setup.
     */
    private void GetBillingConfigJson() {
        if (_billingConfigJson == null) {
            if (_billConfigFetching) {
                return;
            }
            _billConfigFetching = true;
            GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
            _billingClient.getBillingConfigAsync(params, this);
        } else {
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnBillingConfigCountryCode", _billingConfigJson);
        }
    }

    @Override
    public void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig) {
        // Cleared before the result is checked so the retry scheduled on failure can issue a new
        // request.
        _billConfigFetching = false;
        final int responseCode = billingResult.getResponseCode();
        // An OK code with a null config counts as a failure and is retried.
        if (responseCode == BillingClient.BillingResponseCode.OK && billingConfig != null) {
            if (_loggingEnabled) {
                Log.d(TAG, "S8GoogleIAB.onBillingConfigResponse: OK");
            }
            _reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
            String configJson = serializeBillingConfig(billingConfig);
            _billingConfigJson = configJson;
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnBillingConfigLoaded", configJson);
            return;
        }
        String message = billingResult.getDebugMessage();
        if (_loggingEnabled) {
            Log.e(TAG, "S8GoogleIAB.onBillingConfigResponse[" + responseCode + "]: " + message);
        }
        // A failed config fetch sends nothing to Unity, unlike a failed setup; it only schedules
        // another attempt.
        retryBillingConfigWithExponentialBackoff();
    }

    @Override
    public void onBillingServiceDisconnected() {
        if (_loggingEnabled) {
            Log.d(TAG, "S8GoogleIAB.onBillingServiceDisconnected");
        }
        // The client is not rebuilt; the same instance is reconnected after the backoff delay.
        retryBillingServiceWithExponentialBackoff();
    }

    private void retryBillingServiceWithExponentialBackoff() {
        if (_loggingEnabled) {
            Log.d(TAG, "S8GoogleIAB.retryBillingServiceWithExponentialBackoff: Waiting " + _reconnectMilliseconds + "ms to retry connection..");
        }

        // Inside the lambda, this is the S8GoogleIAB instance, so the reconnect result again lands
        // in onBillingSetupFinished.
        handler.postDelayed(() -> {
            if (_loggingEnabled) {
                Log.d(TAG, "S8GoogleIAB.retryBillingServiceWithExponentialBackoff: BillingClient.startConnection()");
            }
            _billingClient.startConnection(this);
        }, _reconnectMilliseconds);

        // The delay just posted is the old value. The next one is twice that, capped at 15
        // minutes, then multiplied by a random factor in [0, 1). Example: from 1000 ms the next
        // delay falls between 0 and 2000 ms; from 600000 ms the cap gives 900000 times the factor.
        // Because the factor is below 1, successive delays do not always rise.
        _reconnectMilliseconds = Math.round(Math.min(_reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS) * Math.random());
    }

    /**
     * Uses the same backoff as the connection retry but re-runs GetBillingConfigJson. It shares
     * _reconnectMilliseconds, so a failure on either path changes the other path's next wait.
     */
    private void retryBillingConfigWithExponentialBackoff() {
        if (_loggingEnabled) {
            Log.d(TAG, "S8GoogleIAB.retryBillingConfigWithExponentialBackoff: Waiting " + _reconnectMilliseconds + "ms to retry connection..");
        }

        handler.postDelayed(() -> {
            if (_loggingEnabled) {
                Log.d(TAG, "S8GoogleIAB.retryBillingConfigWithExponentialBackoff: BillingClient.getBillingConfigAsync");
            }
            // Going through GetBillingConfigJson means no duplicate request is made if a fetch is
            // already outstanding or the config has since been cached.
            GetBillingConfigJson();
        }, _reconnectMilliseconds);

        _reconnectMilliseconds = Math.round(Math.min(_reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS) * Math.random());
    }

    /**
     * Reports only through Unity: OnQueryInventoryFailed, or OnQueryInventorySucceeded sent later
     * by sendQueryInventorySuccess.
     */
    public void queryInventory(String[] skus) {
        if (_loggingEnabled) {
            Log.d(TAG, "S8GoogleIAB.queryInventory");
        }

        // Fails at once instead of waiting for a connection, so the caller must call again after
        // OnBillingSupported.
        if (!_billingClient.isReady()) {
            if (_loggingEnabled) {
                Log.e(TAG, "S8GoogleIAB.queryInventory: BillingClient is not ready.");
            }
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnQueryInventoryFailed", "BillingClient is not ready.");
            return;
        }

        if (skus == null || skus.length == 0) {
            if (_loggingEnabled) {
                Log.e(TAG, "S8GoogleIAB.queryInventory: No SKUs provided.");
            }
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnQueryInventoryFailed", "No SKUs provided.");
            return;
        }

        // Only query the Play Store for SKU details when none are cached yet.
        if (_skuDetails.isEmpty()) {
            if (_loggingEnabled) {
                Log.d(TAG, "S8GoogleIAB.queryInventory: BillingClient.querySkuDetailsAsync()");
            }

            SkuDetailsParams.Builder skuBuilder = SkuDetailsParams.newBuilder();
            skuBuilder.setType(BillingClient.SkuType.INAPP);
            skuBuilder.setSkusList(Arrays.asList(skus));
            // Only one-time (INAPP) products are requested. The reply goes to
            // onSkuDetailsResponse, which fills the cache and then continues to
            // sendQueryInventorySuccess.
            _billingClient.querySkuDetailsAsync(skuBuilder.build(), this);
            return;
        }

        // Once the cache holds anything, the skus passed to this call are not used, and the reply
        // lists only the cached details.
        sendQueryInventorySuccess();
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (_loggingEnabled) {
            Log.d(TAG, "S8GoogleIAB.onSkuDetailsResponse");
        }

        int responseCode = billingResult.getResponseCode();
        String responseMessage = billingResult.getDebugMessage();

        if (responseCode != BillingClient.BillingResponseCode.OK) {
            if (_loggingEnabled) {
                Log.e(TAG, "S8GoogleIAB.onSkuDetailsResponse[" + responseCode + "]: " + responseMessage);
            }
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnQueryInventoryFailed", responseCode + " " + responseMessage);
            return;
        }

        // An OK reply with no details leaves the cache empty, so the next queryInventory queries
        // the Play Store again.
        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
            if (_loggingEnabled) {
                Log.e(TAG, "S8GoogleIAB.onSkuDetailsResponse: SKU Details null or empty.");
            }
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnQueryInventoryFailed", "SKU Details null or empty.");
            return;
        }

        if (_loggingEnabled) {
            Log.d(TAG, "S8GoogleIAB.onSkuDetailsResponse: OK");
        }

        // The cache is replaced, not merged; within one reply, details with the same id overwrite
        // each other and the last one wins.
        _skuDetails.clear();
        for (SkuDetails details : skuDetailsList) {
            _skuDetails.put(details.getSku(), details);
        }
        sendQueryInventorySuccess();
    }

    /**
     * Queries owned one-time purchases and reports either a failure or one JSON payload that
     * combines them with every cached SKU detail.
     */
    private void sendQueryInventorySuccess() {
        if (_loggingEnabled) {
            Log.d(TAG, "S8GoogleIAB.sendQueryInventorySuccess");
        }

        _billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (BillingResult billingResult, List<Purchase> list) -> {
            int responseCode = billingResult.getResponseCode();
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                String message = billingResult.getDebugMessage();
                if (_loggingEnabled) {
                    Log.e(TAG, "S8GoogleIAB.sendQueryInventorySuccess: Error while querying purchases [" + responseCode + "]: " + message);
                }
                UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnQueryInventoryFailed", responseCode + " " + message);
                return;
            }
            // The payload holds purchases as a list of per-purchase JSON strings and skus as a
            // list of raw detail JSON strings. A key is left out when its list is empty, so with
            // nothing owned the payload holds only skus.
            String purchasesJson = serializeInventory(list, _skuDetails.values());
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnQueryInventorySucceeded", purchasesJson);
        });
    }

    /**
     * Needs details cached by an earlier queryInventory. A successful launch only means the
     * purchase screen opened; the outcome comes later through onPurchasesUpdated.
     */
    public void purchaseProduct(String sku) {
        if (_loggingEnabled) {
            Log.d(TAG, "S8GoogleIAB.purchaseProduct");
        }

        SkuDetails skuDetails = _skuDetails.get(sku);
        if (skuDetails == null) {
            String message = "Could not find sku: " + sku;
            if (_loggingEnabled) {
                Log.e(TAG, "S8GoogleIAB.purchaseProduct: " + message);
            }
            // An unknown id is reported to the Unity method PurchaseFailedEvent as error JSON with
            // the DEVELOPER_ERROR code.
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "PurchaseFailedEvent", serializeError(BillingClient.BillingResponseCode.DEVELOPER_ERROR, message));
            return;
        }

        if (_loggingEnabled) {
            Log.d(TAG, "S8GoogleIAB.purchaseProduct: BillingClient.launchBillingFlow(" + sku + ")");
        }

        BillingFlowParams launchFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // Throws ClassCastException if the context passed to the constructor is not an Activity.
        BillingResult result = _billingClient.launchBillingFlow((Activity) _context, launchFlowParams);
        int responseCode = result.getResponseCode();
        String message = result.getDebugMessage();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            if (_loggingEnabled) {
                Log.e(TAG, "S8GoogleIAB.purchaseProduct[" + responseCode + "]: " + message);
            }
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnPurchaseFailed", serializeError(responseCode, message));
        } else {
            if (_loggingEnabled) {
                Log.d(TAG, "S8GoogleIAB.purchaseProduct: BillingClient.launchBillingFlow: OK");
            }
        }
    }

    /**
     * Receives the results of flows launched by purchaseProduct. Any non-OK code, including a user
     * cancel, goes to OnPurchaseFailed with the code and message as JSON.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (_loggingEnabled) {
            Log.d(TAG, "S8GoogleIAB.onPurchasesUpdated");
        }

        int responseCode = billingResult.getResponseCode();
        String responseMessage = billingResult.getDebugMessage();

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases == null) {
                if (_loggingEnabled) {
                    Log.e(TAG, "S8GoogleIAB.onPurchasesUpdated: Null purchases list.");
                }
                UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnPurchaseFailedWithBadResponse", "Null purchases list.");
                return;
            }

            if (_loggingEnabled) {
                Log.d(TAG, "S8GoogleIAB.onPurchasesUpdated: " + purchases.size() + " purchase(s)");
                for (int i = 0; i < purchases.size(); ++i) {
                    Purchase purchase = purchases.get(i);
                    Log.d(TAG, "S8GoogleIAB.onPurchasesUpdated: #" + i + " - " + String.join(",", purchase.getSkus()));
                }
            }
            // Passing null for the details leaves out the skus key, and an empty purchase list
            // yields {}. Purchases are only reported here; consuming them is left to
            // consumeProduct.
            String purchasesJson = serializeInventory(purchases, null);
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnPurchaseSucceeded", purchasesJson);
        } else {
            if (_loggingEnabled) {
                Log.e(TAG, "S8GoogleIAB.onPurchasesUpdated.BillingResult[" + responseCode + "]: " + responseMessage);
            }
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnPurchaseFailed", serializeError(responseCode, responseMessage));
        }
    }

    /**
     * Finds the purchase by product id in a fresh purchase query rather than in earlier
     * onPurchasesUpdated data, so it acts only on purchases the Play Store still lists as owned.
     */
    public void consumeProduct(String sku) {
        if (_loggingEnabled) {
            Log.d(TAG, "S8GoogleIAB.consumeProduct");
        }

        if (sku == null || sku.isEmpty()) {
            if (_loggingEnabled) {
                Log.e(TAG, "S8GoogleIAB.consumeProduct: Provided sku is null or empty.");
            }
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnConsumePurchaseFailed", "Provided sku is null or empty.");
            return;
        }

        _billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnConsumePurchaseFailed", "Unable to refresh purchases.");
                return;
            }

            // Stops at the first single-SKU purchase with this id and skips multi-SKU purchases.
            // If none matches, OnConsumePurchaseFailed names the id.
            for (Purchase purchase : purchases) {
                ArrayList<String> skuList = purchase.getSkus();
                if (skuList.size() != 1) {
                    if (_loggingEnabled) {
                        Log.e(TAG, "S8GoogleIAB.consumeProduct: Skipping comparing against a purchase has more than one SKU!");
                    }
                    continue; // we aren't checking purchases with multiple skus for consumption
                }
                if (sku.equals(skuList.get(0))) {
                    consumePurchase(purchase);
                    return;
                }
            }

            if (_loggingEnabled) {
                Log.e(TAG, "S8GoogleIAB.consumeProduct: Could not find sku: " + sku);
            }
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnConsumePurchaseFailed", "Could not find sku: " + sku);
        });
    }

    /**
     * Repeats the single-SKU check, then consumes by purchase token.
     */
    private void consumePurchase(final Purchase purchase) {
        if (_loggingEnabled) {
            Log.d(TAG, "S8GoogleIAB.consumePurchase");
        }

        ArrayList<String> skus = purchase.getSkus();
        if (skus.size() != 1) {
            if (_loggingEnabled) {
                Log.e(TAG, "");
            }
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnConsumePurchaseFailed", "Attempting to consume a purchase with an unsupported amount of SKUs: " + skus.size());
            return;
        }
        String sku = skus.get(0);
        // Serialized before the async call so that the success message carries this purchase's
        // originalJson and signature.
        String purchaseJson = serializePurchase(purchase);

        // A second request for an id that is already being consumed returns without any Unity
        // message; the first request's callback reports the outcome.
        if (_purchaseConsumptionInProgress.contains(sku)) {
            if (_loggingEnabled) {
                Log.w(TAG, "S8GoogleIAB.consumePurchase: Consumption already in progress for sku: " + sku);
            }
            return;
        }
        _purchaseConsumptionInProgress.add(sku);

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        if (_loggingEnabled) {
            Log.d(TAG, "S8GoogleIAB.consumePurchase: BillingClient.consumeAsync(" + sku + ")");
        }
        _billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
            if (_loggingEnabled) {
                Log.d(TAG, "S8GoogleIAB.consumePurchase: Received BillingClient.consumeAsync callback..");
            }

            // Removed before the result is checked, so a failed consume can be retried with a new
            // consumeProduct call.
            _purchaseConsumptionInProgress.remove(sku);

            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                if (_loggingEnabled) {
                    Log.d(TAG, "S8GoogleIAB.consumePurchase: OK");
                }
                UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnConsumePurchaseSucceeded", purchaseJson);
                return;
            }
            String message = billingResult.getDebugMessage();
            if (_loggingEnabled) {
                Log.e(TAG, "S8GoogleIAB.consumePurchase: Error while consuming purchase [" + responseCode + "]: " + message);
            }
            UnityPlayer.UnitySendMessage(_unityCallbackTarget, "OnConsumePurchaseFailed", responseCode + " " + message);
        });
    }

    /**
     * Logs the change even when logging is off; the flag gates every other log in this class.
     */
    public void enableLogging(final boolean enable) {
        Log.d(TAG, "S8GoogleIAB.enableLogging: " + enable);
        _loggingEnabled = enable;
    }

    // ----------------------- helper serialization functions --------------------

    private String serializeBillingConfig(BillingConfig config) {
        // Produces a single-key object, countryCode mapped to the config's country code.
        Map<String, Object> configDetails = new HashMap<>();
        configDetails.put("countryCode", config.getCountryCode());
        return new JSONObject(configDetails).toString();
    }

    /**
     * Packs the raw purchase JSON and its signature, each as a string value, into one object used
     * both in inventory lists and in consume replies.
     */
    private String serializePurchase(Purchase purchase) {
        Map<String, Object> purchaseDetails = new HashMap<>();
        purchaseDetails.put("originalJson", purchase.getOriginalJson());
        purchaseDetails.put("signature", purchase.getSignature());

        return new JSONObject(purchaseDetails).toString();
    }

    private String serializeError(int responseCode, String message) {
        Map<String, Object> errorDetails = new HashMap<>();
        // The code is stored as a string, so a code of 5 becomes "5".
        errorDetails.put("responseCode", String.valueOf(responseCode));
        errorDetails.put("message", message);

        return new JSONObject(errorDetails).toString();
    }

    /**
     * Each list entry is already a JSON string, so inner objects appear escaped inside string
     * arrays rather than as nested objects. Key order follows the HashMap and is not fixed.
     */
    private String serializeInventory(List<Purchase> purchases, Collection<SkuDetails> skuDetailsList) {
        Map<String, Object> data = new HashMap<>();
        if (purchases != null && !purchases.isEmpty()) {
            List<String> serializedPurchases = new ArrayList<>();
            for (Purchase purchase : purchases) {
                serializedPurchases.add(serializePurchase(purchase));
            }
            data.put("purchases", serializedPurchases);
        }
        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
            List<String> serializedSkus = new ArrayList<>();
            for (SkuDetails details : skuDetailsList) {
                serializedSkus.add(details.getOriginalJson());
            }
            data.put("skus", serializedSkus);
        }
        return new JSONObject(data).toString();
    }
}
