// Stand-in for the Google Play Billing client's BillingResult: the billing service can't be had here.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    /**
     * Kept but never exposed here, unlike the library's BillingResult, which has getDebugMessage
     * and a builder setter for it.
     */
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage == null ? "" : debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int responseCode;
        private String debugMessage = "";

        private Builder() {
        }

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return new BillingResult(responseCode, debugMessage);
        }
    }
}
