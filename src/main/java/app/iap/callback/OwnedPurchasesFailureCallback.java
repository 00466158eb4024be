package app.iap.callback;

import android.util.Log;

import app.billing.purchase.OwnedPurchasesReceiver;

public final class OwnedPurchasesFailureCallback implements f.f.c.a.c_2 {

    public final OwnedPurchasesHandler listener;

    public OwnedPurchasesFailureCallback(OwnedPurchasesHandler ownedPurchasesHandler) {
        this.listener = ownedPurchasesHandler;
    }

    @Override
    public void a(Exception exc) {
        Log.e("IapRequestHelper", "obtainOwnedPurchases fail");
        ((OwnedPurchasesReceiver) this.listener).onOwnedPurchasesFailure(exc);
    }
}
