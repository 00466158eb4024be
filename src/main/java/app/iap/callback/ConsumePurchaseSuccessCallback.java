package app.iap.callback;

import android.util.Log;

import com.huawei.hmf.tasks.OnSuccessListener;

import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;

public final class ConsumePurchaseSuccessCallback implements OnSuccessListener {
    @Override
    public void onSuccess(Object obj) {
        // The cast throws ClassCastException for any other result type before the success line is
        // logged. A null obj passes the cast.
        ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult = (ConsumeOwnedPurchaseResult) obj;
        Log.i("IapRequestHelper", "consumeOwnedPurchase success");
    }
}
