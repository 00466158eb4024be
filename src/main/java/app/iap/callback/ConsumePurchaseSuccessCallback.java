package app.iap.callback;

import android.util.Log;

import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;

public final class ConsumePurchaseSuccessCallback implements f.f.c.a.d_2 {
    @Override
    public void a(Object obj) {
        // The cast throws ClassCastException for any other result type before the success line is
        // logged. A null obj passes the cast.
        ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult = (ConsumeOwnedPurchaseResult) obj;
        Log.i("IapRequestHelper", "consumeOwnedPurchase success");
    }
}
