package com.draleza.sdk.pay.google.util;

/**
 * Stand-in for the in-app billing helper's SkuDetails: a product's id, price and currency.
 */
public class SkuDetails {

    private final String sku;
    private final String price;
    private final String currency;

    public SkuDetails(String sku, String price, String currency) {
        this.sku = sku;
        this.price = price;
        this.currency = currency;
    }

    public String getSku() {
        return sku;
    }

    public String getCurrentcy() {
        return currency;
    }

    public String getPriceInt() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails(" + sku + ", " + price + " " + currency + ")";
    }

}
