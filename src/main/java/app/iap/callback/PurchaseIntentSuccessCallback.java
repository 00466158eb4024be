/*
 * Logs a successful purchase-intent request, then passes the result object unchanged to the
 * PurchaseIntentListener given at construction through onPurchaseIntentResult. It pairs with
 * PurchaseIntentFailureCallback.
 */
package app.iap.callback;

import android.util.Log;

import com.huawei.hmf.tasks.OnSuccessListener;

import com.huawei.hms.iap.entity.PurchaseIntentResult;

public final class PurchaseIntentSuccessCallback implements OnSuccessListener<PurchaseIntentResult> {

    /**
     * Set once in the constructor and never checked for null. A null listener therefore surfaces
     * as a NullPointerException only when onSuccess runs.
     */
    public final PurchaseIntentListener listener;

    public PurchaseIntentSuccessCallback(PurchaseIntentListener purchaseIntentListener) {
        this.listener = purchaseIntentListener;
    }

    @Override
    public void onSuccess(PurchaseIntentResult purchaseIntentResult) {
        Log.i("IapRequestHelper", "createPurchaseIntent, success");
        this.listener.onPurchaseIntentResult(purchaseIntentResult);
    }
}
