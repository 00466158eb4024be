package app.iap.callback;

import android.util.Log;

import com.huawei.hmf.tasks.OnSuccessListener;

import app.billing.purchase.OwnedPurchasesReceiver;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

public final class OwnedPurchasesSuccessCallback implements OnSuccessListener {

    public final OwnedPurchasesHandler listener;

    public OwnedPurchasesSuccessCallback(OwnedPurchasesHandler ownedPurchasesHandler) {
        this.listener = ownedPurchasesHandler;
    }

    @Override
    public void onSuccess(Object obj) {
        OwnedPurchasesResult ownedPurchasesResult = (OwnedPurchasesResult) obj;
        Log.i("IapRequestHelper", "obtainOwnedPurchases success");
        ((OwnedPurchasesReceiver) this.listener).onOwnedPurchasesResult(ownedPurchasesResult);
    }
}
