// Stand-in for Google Play Billing's BillingClient (billing is not served; no store is reached).
// It connects at once and answers unpaid: no purchase, no history, and a purchase flow ends with
// USER_CANCELED. Product details come from catalog.json beside this file. Only a test's own call
// to addTestPurchase gives it a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.VisibleForTesting;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Purchases owned on this device; only addTestPurchase adds one. */
    private static final List<Purchase> owned = new ArrayList<>();
    /** Every purchase ever added, consumed ones included. */
    private static final List<Purchase> history = new ArrayList<>();
    private static List<SkuDetails> catalog;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @VisibleForTesting
    public static synchronized void addTestPurchase(Purchase purchase) {
        owned.add(purchase);
        history.add(purchase);
    }

    @VisibleForTesting
    public static synchronized void clearTestPurchases() {
        owned.clear();
        history.clear();
    }

    /**
     * The context is ignored here, while Play Billing needs it to bind to the store service.
     */
    public static Builder newBuilder(Context context) { return new Builder(); }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        // Setup is reported at once on the caller's thread, before startConnection returns, and
        // onBillingServiceDisconnected is never called; Play Billing reports setup later,
        // asynchronously.
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() { ready = false; }

    public boolean isReady() { return ready; }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : catalog()) {
            if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        // The response is delivered synchronously on the caller's thread, not later as in Play
        // Billing.
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        // No store to pay in: the flow ends as if the user closed it.
        new Handler(Looper.getMainLooper()).post(
            () -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (skuType.equals(typeOf(purchase.getSku()))) found.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), found);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        if (!ready) {
            responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
            return;
        }
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        try {
            synchronized (BillingClient.class) {
                for (Purchase purchase : history) {
                    if (skuType.equals(typeOf(purchase.getSku()))) {
                        records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
                    }
                }
            }
        } catch (JSONException e) {
            responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.ERROR), null);
            return;
        }
        responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records);
    }

    /** Only one-time products can be consumed; a consumed purchase is no longer owned. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            Purchase purchase = ownedByToken(params.getPurchaseToken());
            if (!ready) {
                code = BillingResponseCode.SERVICE_DISCONNECTED;
            } else if (purchase != null && SkuType.INAPP.equals(typeOf(purchase.getSku()))) {
                owned.remove(purchase);
                code = BillingResponseCode.OK;
            } else if (purchase != null) {
                code = BillingResponseCode.DEVELOPER_ERROR;
            }
        }
        responseListener.onConsumeResponse(result(code), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            Purchase purchase = ownedByToken(params.getPurchaseToken());
            if (!ready) {
                code = BillingResponseCode.SERVICE_DISCONNECTED;
            } else if (purchase != null) {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                    owned.set(owned.indexOf(purchase), new Purchase(json.toString(), purchase.getSignature()));
                    code = BillingResponseCode.OK;
                } catch (JSONException e) {
                    code = BillingResponseCode.ERROR;
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(result(code));
    }

    private static Purchase ownedByToken(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) return purchase;
        }
        return null;
    }

    private static String typeOf(String sku) {
        for (SkuDetails details : catalog()) {
            if (details.getSku().equals(sku)) return details.getType();
        }
        return null;
    }

    private static synchronized List<SkuDetails> catalog() {
        if (catalog == null) {
            List<SkuDetails> list = new ArrayList<>();
            try (InputStream in = BillingClient.class.getResourceAsStream("catalog.json")) {
                JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                for (int i = 0; i < array.length(); i++) {
                    list.add(new SkuDetails(array.getJSONObject(i).toString()));
                }
            } catch (Exception e) {
                throw new IllegalStateException("catalog.json of the billing stand-in cannot be read", e);
            }
            catalog = list;
        }
        return catalog;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public Builder enablePendingPurchases() { return this; }

        /**
         * A null listener is accepted and enablePendingPurchases is not required, whereas Play
         * Billing's build throws in either case.
         */
        public BillingClient build() { return new BillingClient(listener); }
    }
}
