// Stand-in for HMS IAP's InAppPurchaseData: HMS isn't served on Maven Central.
// A purchase as described by its JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public final class InAppPurchaseData {
    /** purchaseState when the JSON has none: not (yet) purchased. */
    public static final int STATE_INITIALIZED = -1;

    private final JSONObject json;

    public InAppPurchaseData(String inAppPurchaseData) throws JSONException {
        this.json = new JSONObject(inAppPurchaseData);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /** 0 purchased, 1 cancelled, 2 refunded; STATE_INITIALIZED when absent. */
    public int getPurchaseState() {
        return json.optInt("purchaseState", STATE_INITIALIZED);
    }

    /** The product type (priceType): 0 consumable, 1 non-consumable, 2 subscription. */
    public int getKind() {
        return json.optInt("kind", 0);
    }
}
