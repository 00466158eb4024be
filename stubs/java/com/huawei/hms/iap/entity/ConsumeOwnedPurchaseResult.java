// Stand-in for HMS IAP's ConsumeOwnedPurchaseResult: HMS isn't served on Maven Central.
package com.huawei.hms.iap.entity;

public final class ConsumeOwnedPurchaseResult {
    private final String consumePurchaseData;

    public ConsumeOwnedPurchaseResult(String consumePurchaseData) {
        this.consumePurchaseData = consumePurchaseData;
    }
}
