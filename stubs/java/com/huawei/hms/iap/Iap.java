// Stand-in for HMS IAP's entry point and client: HMS isn't served on Maven Central.
// Owned purchases are those of this process (none unless a test's own call, IapTestHooks, adds
// some); a purchase intent's resolution starts the payment screen (action ACTION_PAY) for result,
// and the host's answer is read back by parsePurchaseResultInfoFromIntent. Tasks complete
// asynchronously on the main thread.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public final class Iap {
    /** The payment screen's action; its extras are EXTRA_PRODUCT_ID and EXTRA_DEVELOPER_PAYLOAD. */
    public static final String ACTION_PAY = "com.huawei.hms.iap.action.PAY";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    /** Extras of the payment screen's result. */
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_DATA_SIGNATURE = "inAppDataSignature";

    static final int ORDER_STATE_SUCCESS = 0;
    static final int ORDER_STATE_FAILED = -1;
    static final int ORDER_STATE_CANCEL = 60000;
    static final int ORDER_STATE_PARAM_ERROR = 60001;
    static final int ORDER_PRODUCT_NOT_OWNED = 60052;

    // The account's owned purchases (InAppPurchaseData JSON), shared by every client of the process.
    private static final List<String> OWNED = new ArrayList<String>();

    private Iap() {
    }

    /**
     * The context is ignored, and each call returns a fresh client over the same process-wide
     * list, unlike the library, which ties the client to the given context.
     */
    public static IapClient getIapClient(Context context) {
        return new StandInClient();
    }

    static void addOwned(String inAppPurchaseData) {
        synchronized (OWNED) {
            OWNED.add(inAppPurchaseData);
        }
    }

    static void clearOwned() {
        synchronized (OWNED) {
            OWNED.clear();
        }
    }

    private static final class StandInClient implements IapClient {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public Task<OwnedPurchasesResult> obtainOwnedPurchases(final OwnedPurchasesReq req) {
            final TaskCompletionSource<OwnedPurchasesResult> source = new TaskCompletionSource<OwnedPurchasesResult>();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (req == null) {
                        source.setException(failure(ORDER_STATE_PARAM_ERROR, "request is null"));
                        return;
                    }
                    List<String> owned = new ArrayList<String>();
                    synchronized (OWNED) {
                        for (String data : OWNED) {
                            if (kindOf(data) == req.getPriceType()) {
                                owned.add(data);
                            }
                        }
                    }
                    source.setResult(new OwnedPurchasesResult(owned));
                }
            });
            return source.getTask();
        }

        @Override
        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(final ConsumeOwnedPurchaseReq req) {
            final TaskCompletionSource<ConsumeOwnedPurchaseResult> source =
                    new TaskCompletionSource<ConsumeOwnedPurchaseResult>();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (req == null || req.getPurchaseToken() == null || req.getPurchaseToken().isEmpty()) {
                        source.setException(failure(ORDER_STATE_PARAM_ERROR, "purchaseToken is empty"));
                        return;
                    }
                    String consumed = null;
                    synchronized (OWNED) {
                        Iterator<String> it = OWNED.iterator();
                        while (it.hasNext()) {
                            String data = it.next();
                            if (req.getPurchaseToken().equals(tokenOf(data))) {
                                it.remove();
                                consumed = data;
                                break;
                            }
                        }
                    }
                    if (consumed == null) {
                        source.setException(failure(ORDER_PRODUCT_NOT_OWNED, "product not owned"));
                    } else {
                        source.setResult(new ConsumeOwnedPurchaseResult(consumed));
                    }
                }
            });
            return source.getTask();
        }

        @Override
        public Task<PurchaseIntentResult> createPurchaseIntent(final PurchaseIntentReq req) {
            final TaskCompletionSource<PurchaseIntentResult> source = new TaskCompletionSource<PurchaseIntentResult>();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (req == null || req.getProductId() == null || req.getProductId().isEmpty()) {
                        source.setException(failure(ORDER_STATE_PARAM_ERROR, "productId is empty"));
                        return;
                    }
                    Intent pay = new Intent(ACTION_PAY);
                    pay.putExtra(EXTRA_PRODUCT_ID, req.getProductId());
                    pay.putExtra(EXTRA_DEVELOPER_PAYLOAD, req.getDeveloperPayload());
                    source.setResult(new PurchaseIntentResult(new Status(ORDER_STATE_SUCCESS, "success", pay)));
                }
            });
            return source.getTask();
        }

        /**
         * Reads the payment screen's answer. A missing returnCode counts as cancelled (60000), as
         * nothing was paid; a missing intent as failed (-1).
         */
        @Override
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            if (data == null) {
                return new PurchaseResultInfo(ORDER_STATE_FAILED, null, null);
            }
            return new PurchaseResultInfo(
                    data.getIntExtra(EXTRA_RETURN_CODE, ORDER_STATE_CANCEL),
                    data.getStringExtra(EXTRA_PURCHASE_DATA),
                    data.getStringExtra(EXTRA_DATA_SIGNATURE));
        }

        private static IapApiException failure(int code, String message) {
            return new IapApiException(new Status(code, message));
        }

        private static String tokenOf(String data) {
            try {
                return new InAppPurchaseData(data).getPurchaseToken();
            } catch (JSONException e) {
                return null;
            }
        }

        private static int kindOf(String data) {
            try {
                return new InAppPurchaseData(data).getKind();
            } catch (JSONException e) {
                return -1;
            }
        }
    }
}
