/*
 * Logs a successful owned-purchases query, then passes the result object unchanged to the
 * OwnedPurchasesHandler given at construction. It pairs with OwnedPurchasesFailureCallback, which
 * reports failures to the same kind of handler.
 */
package app.iap.callback;

import android.util.Log;

import com.huawei.hmf.tasks.OnSuccessListener;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;

public final class OwnedPurchasesSuccessCallback implements OnSuccessListener<OwnedPurchasesResult> {

    /**
     * Set once in the constructor and never checked for null. A null handler therefore surfaces as
     * a NullPointerException only when onSuccess runs.
     */
    public final OwnedPurchasesHandler listener;

    public OwnedPurchasesSuccessCallback(OwnedPurchasesHandler ownedPurchasesHandler) {
        this.listener = ownedPurchasesHandler;
    }

    @Override
    public void onSuccess(OwnedPurchasesResult ownedPurchasesResult) {
        Log.i("IapRequestHelper", "obtainOwnedPurchases success");
        this.listener.onOwnedPurchasesResult(ownedPurchasesResult);
    }
}
