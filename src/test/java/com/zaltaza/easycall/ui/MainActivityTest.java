package com.zaltaza.easycall.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.zaltaza.easycall.R;
import com.zaltaza.easycall.donate.google.util.IabHelper;
import com.zaltaza.easycall.utils.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        IabHelper.setPaidForTest(false);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void networkCountry(String iso) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(iso);
    }

    @Test
    public void withNoSavedNumberItOpensTheSettings() {
        MainActivity activity = start();

        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withASavedNumberItCallsItThroughTheDialer() {
        PrefUtils.setLastCallNumber(app, "5551234");
        assertNull(shadowOf(start()).getNextStartedActivity());

        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.server.telecom";
        dialer.activityInfo.name = "com.android.server.telecom.CallActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CALL, Uri.parse("tel:5551234")), dialer);
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().apply();
        PrefUtils.setLastCallNumber(app, "5551234");

        Intent call = shadowOf(start()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        assertEquals(dialer.activityInfo.name, call.getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(PrefUtils.PREF_IS_INTERCEPT_OUTGOING_CALL, false));
        assertEquals("5551234", PrefUtils.getLastCallNumber(app));
    }

    @Test
    public void donateInAnAllowedCountryGoesThroughTheBillingFlow() {
        networkCountry("de");
        MainActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.action_donate);
        assertEquals(0, ShadowToast.shownToastCount());

        IabHelper.setPaidForTest(true);
        shadowOf(activity).clickMenuItem(R.id.action_donate);
        assertEquals(app.getString(R.string.donate_thanks_dialog), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donateOutsideTheAllowedCountriesShowsTheMessage() throws Exception {
        networkCountry("ru");
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_donate);
        assertEquals(app.getString(R.string.donate_google_android_market_not_supported), ShadowToast.getTextOfLatestToast());

        // With no network country the IP lookup runs; nothing answers it here.
        networkCountry("");
        IabHelper.setPaidForTest(true);
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_donate);
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.donate_google_android_market_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSettingsItemOpensTheSettings() {
        PrefUtils.setLastCallNumber(app, "5551234");
        MainActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
