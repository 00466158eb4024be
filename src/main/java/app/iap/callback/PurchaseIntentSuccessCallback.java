package app.iap.callback;

import android.util.Log;

import com.huawei.hmf.tasks.OnSuccessListener;

import app.billing.purchase.PurchaseIntentHandler;
import com.huawei.hms.iap.entity.PurchaseIntentResult;

public final class PurchaseIntentSuccessCallback implements OnSuccessListener {

    public final PurchaseIntentListener listener;

    public PurchaseIntentSuccessCallback(PurchaseIntentListener purchaseIntentListener) {
        this.listener = purchaseIntentListener;
    }

    @Override
    public void onSuccess(Object obj) {
        PurchaseIntentResult purchaseIntentResult = (PurchaseIntentResult) obj;
        Log.i("IapRequestHelper", "createPurchaseIntent, success");
        ((PurchaseIntentHandler) this.listener).onPurchaseIntentResult(purchaseIntentResult);
    }
}
