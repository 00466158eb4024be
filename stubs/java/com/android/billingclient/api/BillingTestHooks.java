// Test-only controls of the Google Play Billing client stand-in (BillingClient): the billing service
// can't be had here, so only a test's own call can make a payment.
// Nothing in the app calls these.
package com.android.billingclient.api;

public final class BillingTestHooks {
    private BillingTestHooks() {
    }

    /** The next launchBillingFlow is paid: it delivers OK with a new purchase signed with signature. */
    public static void payNextFlow(String signature) {
        if (signature == null) {
            throw new IllegalArgumentException("signature");
        }
        BillingClient.setNextFlowPaid(signature);
    }

    /** No owned purchases, and the next flow is unpaid again. */
    public static void reset() {
        BillingClient.resetAccount();
    }
}
