/*
 * Fakes in-app billing in memory: setup reports success without binding to Google Play, the public
 * key passed in is ignored so no signature is ever checked, and each purchase gets a random order
 * id and token.
 */
package com.draleza.sdk.pay.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the in-app billing helper IabHelper: a store shared by every helper that knows
 * no product until addProduct is called. A purchase starts the purchase screen (ACTION_PURCHASE)
 * for result and completes only when that screen returns RESULT_OK. Listeners are called
 * synchronously on the caller's thread.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    public static final String ACTION_PURCHASE = "com.android.vending.billing.stub.PURCHASE";
    public static final String EXTRA_SKU = "sku";

    private static final String TAG = "IabHelper";

    // the store, shared by every helper
    private static final Map<String, SkuDetails> products = new LinkedHashMap<String, SkuDetails>();
    private static final List<Purchase> owned = new ArrayList<Purchase>();

    public boolean mSetupDone = false;

    private final Context context;
    private boolean debugLog = false;

    // the purchase waiting for the purchase screen's result
    private boolean purchasePending = false;
    private int pendingRequestCode;
    private String pendingSku;
    private String pendingPayload;
    private OnIabPurchaseFinishedListener pendingListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        this.context = ctx;
    }

    public static void addProduct(String sku, String price, String currency) {
        synchronized (products) {
            products.put(sku, new SkuDetails(sku, price, currency));
        }
    }

    public static void clearStore() {
        synchronized (products) {
            products.clear();
            owned.clear();
        }
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupDone = true;
        logDebug("setup done");
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        synchronized (products) {
            for (Purchase purchase : owned) {
                inv.addPurchase(purchase);
            }
            if (querySkuDetails && moreSkus != null) {
                for (String sku : moreSkus) {
                    SkuDetails details = products.get(sku);
                    if (details != null) {
                        inv.addSkuDetails(details);
                    }
                }
            }
        }
        logDebug("inventory: " + inv.getAllPurchases().size() + " owned purchase(s)");
        if (listener != null) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * The billing sample throws IllegalStateException when setup is not done; here mSetupDone is
     * never checked, and a local ACTION_PURCHASE screen starts instead of Google Play's buy
     * intent.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        boolean known;
        synchronized (products) {
            known = products.containsKey(sku);
        }
        if (!known) {
            logDebug("unknown sku: " + sku);
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                        "Item unavailable: " + sku), null);
            }
            return;
        }
        purchasePending = true;
        pendingRequestCode = requestCode;
        pendingSku = sku;
        pendingPayload = extraData;
        pendingListener = listener;
        logDebug("launching purchase flow for " + sku);
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!purchasePending || requestCode != pendingRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = pendingListener;
        String sku = pendingSku;
        String payload = pendingPayload;
        clearPending();

        if (resultCode == Activity.RESULT_OK) {
            String packageName = context == null ? null : context.getPackageName();
            Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), packageName, sku,
                    UUID.randomUUID().toString(), payload);
            synchronized (products) {
                owned.add(purchase);
            }
            logDebug("purchase finished: " + purchase);
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        } else {
            logDebug("purchase canceled, resultCode " + resultCode);
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled"), null);
            }
        }
        return true;
    }

    /**
     * Consumes only from the in-memory list; the billing sample sends the token to Google Play on
     * a worker thread.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean removed = false;
        synchronized (products) {
            Iterator<Purchase> it = owned.iterator();
            while (it.hasNext()) {
                Purchase p = it.next();
                if (p.getToken() != null && purchase != null && p.getToken().equals(purchase.getToken())) {
                    it.remove();
                    removed = true;
                }
            }
        }
        IabResult result = removed
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Purchase not owned: " + purchase);
        logDebug(result.toString());
        if (listener != null) {
            listener.onConsumeFinished(purchase, result);
        }
    }

    /**
     * The billing sample's dispose also unbinds the billing service; with nothing bound, this only
     * resets setup and the pending purchase.
     */
    public void dispose() {
        mSetupDone = false;
        clearPending();
    }

    private void clearPending() {
        purchasePending = false;
        pendingSku = null;
        pendingPayload = null;
        pendingListener = null;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

}
