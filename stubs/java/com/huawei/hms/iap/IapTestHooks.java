// Test-only controls of the HMS IAP stand-in (Iap): HMS isn't served on Maven Central, so only a
// test's own call can give the account an owned purchase. Nothing in the app calls these.
package com.huawei.hms.iap;

import com.huawei.hms.iap.entity.InAppPurchaseData;

import org.json.JSONException;

public final class IapTestHooks {
    private IapTestHooks() {
    }

    /** The account owns this purchase (an InAppPurchaseData JSON) until it is consumed. */
    public static void addOwnedPurchase(String inAppPurchaseDataJson) {
        if (inAppPurchaseDataJson == null) {
            throw new IllegalArgumentException("inAppPurchaseDataJson");
        }
        try {
            new InAppPurchaseData(inAppPurchaseDataJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not an InAppPurchaseData JSON: " + inAppPurchaseDataJson, e);
        }
        Iap.addOwned(inAppPurchaseDataJson);
    }

    /** No owned purchases. */
    public static void reset() {
        Iap.clearOwned();
    }
}
