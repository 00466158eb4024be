// Stand-in for the Google Play Billing client: the billing service can't be had here.
// Connects when the Play Store package is installed, sells the products of the catalogue file
// /billing/catalogue.json (stubs/resources), keeps the owned purchases of this process and answers
// every purchase flow unpaid unless a test's own call (BillingTestHooks) made the next one paid.
// Results are delivered asynchronously on the main thread, like the real client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    static final String PLAY_STORE_PACKAGE = "com.android.vending";
    static final String CATALOGUE = "/billing/catalogue.json";

    // The account's state on this device, shared by every client of the process.
    private static final Object LOCK = new Object();
    private static final List<Purchase> OWNED = new ArrayList<Purchase>();
    private static String nextFlowSignature; // non-null: the next flow is paid, signed with it
    private static List<SkuDetails> catalogue;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(context, listener);
        }
    }

    /**
     * Readiness is decided once, from whether the Play Store package is installed, instead of by
     * binding to the Play billing service. This stub never calls onBillingServiceDisconnected and
     * has no endConnection or isReady, so a connected client stays ready.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        final BillingResult result;
        if (playStoreInstalled()) {
            ready = true;
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            ready = false;
            result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                    "Play Store (" + PLAY_STORE_PACKAGE + ") is not installed");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result);
            }
        });
    }

    /**
     * Answers synchronously from this process's owned list, never from the Play Store, so
     * purchases from earlier runs are gone. Any type other than INAPP gives OK with an empty list.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(
                    new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"),
                    new ArrayList<Purchase>());
        }
        List<Purchase> purchases = new ArrayList<Purchase>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (LOCK) {
                purchases.addAll(OWNED);
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    /**
     * Consuming only removes the purchase from this process's list; nothing reaches Play.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final BillingResult result;
        if (!ready) {
            result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        } else if (removeOwned(params.getPurchaseToken())) {
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase with this token");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    /**
     * Products come from the class-path catalogue, read once per process and then cached, not from
     * Play. Requested SKUs that are not in it are left out of the answer.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final BillingResult result;
        final List<SkuDetails> found = new ArrayList<SkuDetails>();
        if (!ready) {
            result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        } else if (params.getSkuType() == null || params.getSkuType().isEmpty()) {
            result = new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "SKU type can't be empty");
        } else {
            List<SkuDetails> products = catalogue();
            for (String sku : params.getSkusList()) {
                for (SkuDetails product : products) {
                    if (product.getSku().equals(sku) && product.getType().equals(params.getSkuType())) {
                        found.add(product);
                        break;
                    }
                }
            }
            result = new BillingResult(BillingResponseCode.OK, "");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(result, found);
            }
        });
    }

    /**
     * Starts the purchase flow. No payment can be made here: the flow ends with USER_CANCELED,
     * unless BillingTestHooks.payNextFlow was called, in which case it ends with a new owned
     * purchase of the product.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        SkuDetails skuDetails = params.getSkuDetails();
        if (skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "SkuDetails must be set");
        }

        String signature;
        synchronized (LOCK) {
            signature = nextFlowSignature;
            nextFlowSignature = null;
        }

        final BillingResult flowResult;
        final List<Purchase> purchases;
        if (signature == null) {
            flowResult = new BillingResult(BillingResponseCode.USER_CANCELED, "Payment not made");
            purchases = null;
        } else {
            Purchase purchase = newPurchase(skuDetails.getSku(), signature);
            synchronized (LOCK) {
                OWNED.add(purchase);
            }
            flowResult = new BillingResult(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(purchase);
        }
        // No purchase screen is shown and the activity is never used. The outcome goes straight to
        // the builder's listener, whereas the library shows Play's purchase UI from that activity.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(flowResult, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private boolean playStoreInstalled() {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The JSON holds only these six fields, and the signature is the string the test passed rather
     * than one made by Google Play.
     */
    private Purchase newPurchase(String sku, String signature) {
        Random random = new Random();
        long now = System.currentTimeMillis();
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d",
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", now);
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            return new Purchase(json.toString(), signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean removeOwned(String purchaseToken) {
        synchronized (LOCK) {
            Iterator<Purchase> it = OWNED.iterator();
            while (it.hasNext()) {
                if (it.next().getPurchaseToken().equals(purchaseToken)) {
                    it.remove();
                    return true;
                }
            }
            return false;
        }
    }

    private static List<SkuDetails> catalogue() {
        synchronized (LOCK) {
            if (catalogue == null) {
                catalogue = loadCatalogue();
            }
            return catalogue;
        }
    }

    private static List<SkuDetails> loadCatalogue() {
        InputStream in = BillingClient.class.getResourceAsStream(CATALOGUE);
        if (in == null) {
            throw new IllegalStateException("Product catalogue " + CATALOGUE + " is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            List<SkuDetails> products = new ArrayList<SkuDetails>();
            for (int i = 0; i < array.length(); i++) {
                products.add(new SkuDetails(array.getJSONObject(i).toString()));
            }
            return Collections.unmodifiableList(products);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable product catalogue " + CATALOGUE, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Used by BillingTestHooks only.

    static void setNextFlowPaid(String signature) {
        synchronized (LOCK) {
            nextFlowSignature = signature;
        }
    }

    static void resetAccount() {
        synchronized (LOCK) {
            OWNED.clear();
            nextFlowSignature = null;
        }
    }
}
