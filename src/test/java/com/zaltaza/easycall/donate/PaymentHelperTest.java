package com.zaltaza.easycall.donate;

import android.app.Activity;

import com.zaltaza.easycall.R;
import com.zaltaza.easycall.donate.google.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private final List<String> consumed = new ArrayList<>();

    @After
    public void unpaid() {
        IabHelper.setPaidForTest(false);
    }

    private PaymentHelper helper(boolean isDonate) {
        PaymentHelper helper = new PaymentHelper(activity, "", isDonate, (sku, isSuccess, message) -> events.add(sku + " " + isSuccess + " " + message));
        IabHelper.OnConsumeFinishedListener consume = helper.mConsumeFinishedListener;
        helper.mConsumeFinishedListener = (purchase, result) -> {
            consumed.add(purchase.getSku());
            consume.onConsumeFinished(purchase, result);
        };
        return helper;
    }

    @Test
    public void aPaidDonationIsConsumedAndThanked() {
        IabHelper.setPaidForTest(true);
        helper(true).payment("donate", false);

        assertEquals(List.of("donate"), consumed);
        assertEquals(List.of("donate true " + activity.getString(R.string.donate_thanks_dialog)), events);
    }

    @Test
    public void paymentRules() {
        PaymentHelper helper = helper(false);
        assertFalse(helper.handleActivityResult(PaymentHelper.PAYMENT_REQUEST_CODE, Activity.RESULT_OK, null));

        helper.payment("donate", true);
        assertTrue(events.isEmpty());
        assertTrue(helper.handleActivityResult(PaymentHelper.PAYMENT_REQUEST_CODE, Activity.RESULT_OK, null));
        assertFalse(helper.handleActivityResult(42, Activity.RESULT_OK, null));

        // A test payment buys the reserved test product; a subscription is not consumed.
        IabHelper.setPaidForTest(true);
        helper.payment("donate", true);
        assertEquals(List.of("android.test.purchased true " + activity.getString(R.string.donate_thanks_dialog)), events);
        assertTrue(consumed.isEmpty());
    }
}
