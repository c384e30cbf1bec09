/*
 * Holds fields passed straight in; the billing sample's Purchase instead parses them from the
 * store's purchase JSON with a signature.
 */
package com.draleza.sdk.pay.google.util;

/**
 * Stand-in for the in-app billing helper's Purchase: one bought (not yet consumed) product.
 */
public class Purchase {

    private final String orderId;
    private final String packageName;
    private final String sku;
    private final String token;
    private final String developerPayload;

    public Purchase(String orderId, String packageName, String sku, String token, String developerPayload) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.token = token;
        this.developerPayload = developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase(orderId:" + orderId + ", packageName:" + packageName + ", sku:" + sku
                + ", token:" + token + ", developerPayload:" + developerPayload + ")";
    }

}
