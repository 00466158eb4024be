/*
 * Logs a failed purchase-intent request, then passes the same exception to the
 * PurchaseIntentListener given at construction through onPurchaseIntentFailure.
 */
package app.iap.callback;

import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;

public final class PurchaseIntentFailureCallback implements OnFailureListener {

    public final PurchaseIntentListener listener;

    public PurchaseIntentFailureCallback(PurchaseIntentListener purchaseIntentListener) {
        this.listener = purchaseIntentListener;
    }

    @Override
    public void onFailure(Exception exc) {
        Log.e("IapRequestHelper", "createPurchaseIntent, fail");
        // Runs after the log call, so the log line is written even if the listener throws.
        this.listener.onPurchaseIntentFailure(exc);
    }
}
