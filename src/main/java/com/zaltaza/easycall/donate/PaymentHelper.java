package com.zaltaza.easycall.donate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.zaltaza.easycall.R;
import com.zaltaza.easycall.donate.google.util.IabHelper;
import com.zaltaza.easycall.donate.google.util.IabResult;
import com.zaltaza.easycall.donate.google.util.Purchase;

/**
 * Helper for donate payment.
 *
 * Interface of callback to payment process
 */
public class PaymentHelper {

    private static final String mDebugTag = PaymentHelper.class.getCanonicalName();
    private Activity mActivity;
    private PaymentEventCallback mEventCallBack = null;

    private IabHelper mHelper;

    private boolean mDebugLog = false;
    private String mSignatureBase64 = null;
    // Is one time or subscription?
    private boolean mIsDonate = false;
    /** Request code for launching the payment UI. */
    public static final int PAYMENT_REQUEST_CODE = 1001;

    /**
     * Initialize payment services.
     * @param activity        Caller activity
     * @param signatureBase64 Signature of purchases.
     * @param isDonate        true, if one time product. false,if subscription product.
     */
    public PaymentHelper(Activity activity, String signatureBase64, boolean isDonate,
                         PaymentEventCallback eventCallBack) {
        mActivity = activity;
        mSignatureBase64 = signatureBase64;
        // Debug logging is on only when the installed app is marked debuggable. Every logDebug
        // call checks this flag.
        mDebugLog = (0 != (mActivity.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        mIsDonate = isDonate;
        mEventCallBack = eventCallBack;

        // Setup runs asynchronously. mHelper exists once the constructor returns, but a purchase
        // may start before setup has reported back.
        init();
    }

    /**
     * Start payment of an in-app product.
     *
     * @param sku     Product ID
     * @param isTest  true if test payment. Otherwise production payment.
     */
    public void payment(String sku, boolean isTest) {
        logDebug("Purchase products");

        String productId = sku;
        if (isTest) {
            // The real product is swapped for the reserved test product id, so the purchase flow
            // runs without a real charge.
            productId = "android.test.purchased";
            logDebug("Test payment sku:" + productId);
        }

        // The result comes back under PAYMENT_REQUEST_CODE. The calling activity must pass
        // onActivityResult to handleActivityResult for this purchase to finish.
        mHelper.launchPurchaseFlow(mActivity, productId, "inapp", PAYMENT_REQUEST_CODE,
                mPurchaseFinishedListener, null);
    }

    /**
     * Call it to handle activity result to payment service.
     *
     * @param requestCode Called request code
     * @param resultCode  The result code
     * @param data        Data
     * @return true,if handled.false, if ignored.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        logDebug("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // This stays false when mHelper is null or IabHelper does not claim the request. The
        // caller can then handle the result itself.
        boolean handled = false;

        // Pass on the activity result to the helper for handling
        if (null != mHelper && mHelper.handleActivityResult(requestCode, resultCode, data)) {
            handled = true;
        }

        if (handled) {
            logDebug("onActivityResult handled by IabHelper.");
        } else {
            logDebug("Perform any handling of activity results not related to Payment");
        }

        return handled;
    }

    /**
     *  Initialize payment system
     */
    private void init() {
        mHelper = new IabHelper(mActivity, mSignatureBase64);

        logDebug("Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                logDebug("Setup finished.");

                // A failed setup reaches the caller as a null sku with isSuccess false. A
                // successful setup sends no event.
                if (!result.isSuccess()) {
                    // There was a problem with the setup.
                    if (null != mEventCallBack) {
                        mEventCallBack.onEvent(null, false,
                                mActivity.getString(R.string.donate_google_android_market_not_supported));
                    }
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

            }
        });
    }

    /**
     * Interface to be implemented by caller to handle request and response from payment service.
     */
    public interface PaymentEventCallback {
        /**
         * Call this function if event occurs.
         *
         * @param sku      Product ID if happened.
         * @param isSuccess true if success, otherwise false.
         * @param message  Message. Use it as you like.
         */
        void onEvent(String sku, boolean isSuccess, String message);
    }

    /**
     * This only logs. The outcome of consumption is never passed on to mEventCallBack.
     */
    protected IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            logDebug("Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                logDebug("Consumption successful. Provisioning.");
            }

            logDebug("End consumption flow.");
        }
    };

    protected IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            logDebug("Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                logDebug("Purchase successful.");

                // Only one-time donations are consumed, so the same product can be bought again.
                // Subscription purchases are left as they are.
                if (mIsDonate) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }

                // Success is reported right away, without waiting for consumption. A failed
                // purchase sends no event to the caller.
                if (null != mEventCallBack) {
                    // This stays null when the result carries no Purchase object.
                    String productID = null;
                    if (null != purchase) {
                        productID = purchase.getSku();
                    }

                    mEventCallBack.onEvent(productID, true,
                            mActivity.getString(R.string.donate_thanks_dialog));
                }
            }
        }
    };

    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(mDebugTag, message);
        }
    }
}
