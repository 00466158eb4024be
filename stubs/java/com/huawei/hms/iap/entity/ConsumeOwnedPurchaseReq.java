// Stand-in for HMS IAP's ConsumeOwnedPurchaseReq: HMS isn't served on Maven Central.
package com.huawei.hms.iap.entity;

/**
 * Request to consume an owned purchase by its token.
 */
public final class ConsumeOwnedPurchaseReq {
    private String purchaseToken;
    private String developerChallenge;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getDeveloperChallenge() {
        return developerChallenge;
    }

    public void setDeveloperChallenge(String developerChallenge) {
        this.developerChallenge = developerChallenge;
    }
}
