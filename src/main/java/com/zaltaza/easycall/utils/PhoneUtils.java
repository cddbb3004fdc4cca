package com.zaltaza.easycall.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import static com.zaltaza.easycall.utils.LogUtils.LOGD;
import static com.zaltaza.easycall.utils.LogUtils.makeLogTag;

public class PhoneUtils {

    /**
     * This is matched as a substring of the package name, not exactly.
     */
    public static final String PHONE_DIALER_PACKAGE = "com.android";
    private static final String TAG = makeLogTag(PhoneUtils.class);

    /**
     * Dial the entered number with com.android phone package
     */
    public static void dial(Activity activity, String number) {
        LOGD(TAG, "Call dialer->" + number);

        String uri = "tel:" + number;

        Uri target = Uri.parse(uri);

        List<Intent> targetExtras = new ArrayList<Intent>();

        // Both preferences are written before any dialer is looked up, so they stay set even when
        // no call starts.
        Intent intent = new Intent(Intent.ACTION_CALL, target);
        //Mark the next outgoing call for interception
        PrefUtils.setInterceptOutgoingCall(activity, true);
        //Store the last call number
        PrefUtils.setLastCallNumber(activity, number);

        List<ResolveInfo> res = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (!res.isEmpty()) {
            Intent intent2 = new Intent(Intent.ACTION_CALL, target);

            for (ResolveInfo resolveInfo : res) {

                // The first resolved activity whose package contains the prefix wins; later
                // matches are ignored.
                if (resolveInfo.activityInfo.packageName.contains(PHONE_DIALER_PACKAGE)) {

                    intent2.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    targetExtras.add(intent2);
                    break;
                }

            }

            // With no match nothing is launched and the outcome is only logged.
            if (!targetExtras.isEmpty()) {

                activity.startActivity(targetExtras.get(0));

            } else {
                LOGD(TAG, "target empty");
            }
        } else {
            LOGD(TAG, "res empty");
        }
    }
}
