package com.zaltaza.easycall.donate;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentLocationUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    private final List<String> found = new ArrayList<>();

    private void check(String allowed) {
        PaymentLocationUtils.getUserCountry(app, allowed, (isAuthorized, code) -> found.add(isAuthorized + " " + code));
    }

    @Test
    public void theNetworkCountryIsMatchedAgainstTheList() {
        telephony.setNetworkCountryIso("de");
        check(" US, DE ,FR ");
        check("US,FR");
        check("us,de");
        check(null);
        PaymentLocationUtils.getUserCountry(app, "DE", null);

        assertEquals(List.of("true DE", "false DE", "false DE", "false null"), found);
    }

    @Test
    public void aCdmaPhoneAsksByIp() throws Exception {
        telephony.setNetworkCountryIso("de");
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        check("DE");
        assertTrue(found.isEmpty());

        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("false null"), found);
    }
}
