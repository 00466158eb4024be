/*
 * Logs why consuming an owned purchase failed, under the IapRequestHelper tag. Nothing is passed
 * on or rethrown, so the failure is visible only in the log.
 */
package app.iap.callback;

import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;

import com.huawei.hms.iap.IapApiException;

public final class ConsumePurchaseFailureCallback implements OnFailureListener {

    @Override
    public void onFailure(Exception exc) {
        // An IapApiException carries a status code, so the code is logged instead of the message.
        if (exc instanceof IapApiException) {
            IapApiException iapApiException = (IapApiException) exc;
            Log.e("IapRequestHelper", "consumeOwnedPurchase fail, IapApiException returnCode: " + iapApiException.getStatusCode());
            return;
        }
        // String.valueOf turns a null message into the text "null", so the log call never gets a
        // null string.
        Log.e("IapRequestHelper", String.valueOf(exc.getMessage()));
    }
}
