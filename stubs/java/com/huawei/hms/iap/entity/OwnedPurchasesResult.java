// Stand-in for HMS IAP's OwnedPurchasesResult: HMS isn't served on Maven Central.
package com.huawei.hms.iap.entity;

import java.util.List;

public final class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
    }

    /** The owned purchases, each an InAppPurchaseData JSON string. */
    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }
}
