/*
 * Writes one info line under the IapRequestHelper tag when consuming an owned purchase succeeds;
 * the result object is ignored.
 */
package app.iap.callback;

import android.util.Log;

import com.huawei.hmf.tasks.OnSuccessListener;

import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;

public final class ConsumePurchaseSuccessCallback implements OnSuccessListener<ConsumeOwnedPurchaseResult> {
    @Override
    public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
        Log.i("IapRequestHelper", "consumeOwnedPurchase success");
    }
}
