/*
 * Stand-in for the store's in-app billing client, which is not rebuilt here. It holds only what
 * PaymentHelper calls. Every purchase answers unpaid; only a test's own call to setPaidForTest
 * makes it answer paid.
 */
package com.zaltaza.easycall.donate.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    private static boolean sPaid = false;

    private int mPurchaseRequestCode = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: whether the purchases that follow are paid. */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        mPurchaseRequestCode = requestCode;
        if (sPaid) {
            listener.onIabPurchaseFinished(new IabResult(true, "Purchase successful."), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(false, "Purchase not paid."), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == mPurchaseRequestCode;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, new IabResult(true, "Consumed " + purchase.getSku() + "."));
    }
}
