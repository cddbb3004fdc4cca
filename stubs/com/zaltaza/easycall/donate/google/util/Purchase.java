/*
 * Stand-in for the store's purchase record (see IabHelper): the product bought.
 */
package com.zaltaza.easycall.donate.google.util;

public class Purchase {

    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku;
    }
}
