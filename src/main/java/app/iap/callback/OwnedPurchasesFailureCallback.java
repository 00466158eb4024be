/*
 * Logs a failed owned-purchases query, then passes the same exception unchanged to the
 * OwnedPurchasesHandler given at construction.
 */
package app.iap.callback;

import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;

public final class OwnedPurchasesFailureCallback implements OnFailureListener {

    public final OwnedPurchasesHandler listener;

    public OwnedPurchasesFailureCallback(OwnedPurchasesHandler ownedPurchasesHandler) {
        this.listener = ownedPurchasesHandler;
    }

    @Override
    public void onFailure(Exception exc) {
        Log.e("IapRequestHelper", "obtainOwnedPurchases fail");
        // The log line comes first, so it is written even if the handler throws.
        this.listener.onOwnedPurchasesFailure(exc);
    }
}
