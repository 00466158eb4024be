package app.iap.callback;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;

/**
 * Both owned-purchases callbacks deliver their results to a holder of this type.
 */
public interface OwnedPurchasesHandler {
    void onOwnedPurchasesResult(OwnedPurchasesResult result);

    void onOwnedPurchasesFailure(Exception e);
}
