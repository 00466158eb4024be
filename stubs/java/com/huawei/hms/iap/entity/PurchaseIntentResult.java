// Stand-in for HMS IAP's PurchaseIntentResult: HMS isn't served on Maven Central.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public final class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    /** Its resolution starts the payment screen. */
    public Status getStatus() {
        return status;
    }
}
