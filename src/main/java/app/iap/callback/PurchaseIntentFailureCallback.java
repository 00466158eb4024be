package app.iap.callback;

import android.util.Log;

import app.billing.purchase.PurchaseIntentHandler;

public final class PurchaseIntentFailureCallback implements f.f.c.a.c_2 {

    public final PurchaseIntentListener listener;

    public PurchaseIntentFailureCallback(PurchaseIntentListener purchaseIntentListener) {
        this.listener = purchaseIntentListener;
    }

    @Override
    public void a(Exception exc) {
        Log.e("IapRequestHelper", "createPurchaseIntent, fail");
        ((PurchaseIntentHandler) this.listener).onPurchaseIntentFailure(exc);
    }
}
