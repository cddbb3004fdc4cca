/*
 * Keeps a screen-on flag in preferences up to date by writing true through PrefUtils when a
 * screen-on broadcast arrives and false on screen-off, so other code can read the last known
 * screen state.
 */
package com.zaltaza.easycall.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltaza.easycall.utils.LogUtils;
import com.zaltaza.easycall.utils.PrefUtils;

public class BroadcastReceiverIsPhoneOpen extends BroadcastReceiver {

    public static final String TAG = LogUtils.makeLogTag(BroadcastReceiverIsPhoneOpen.class);

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            PrefUtils.setPhoneOpen(context, true);

            LogUtils.LOGD(TAG, "Intent action is ON");
        }

        // Any action other than screen-off, screen-on included, reaches the else branch below.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            PrefUtils.setPhoneOpen(context, false);

            LogUtils.LOGD(TAG, "Intent action is OFF");
        }
        else {

        LogUtils.LOGD(TAG, "Intent action is another");
        }
    }
}
