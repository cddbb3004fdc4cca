/*
 * Places a call to a given number through a phone app chosen by package name, first recording the
 * number and an interception flag in preferences.
 */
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

    public static final String PHONE_DIALER_PACKAGE = "com.android";
    private static final String TAG = makeLogTag(PhoneUtils.class);

    /**
     * Dial the entered number with com.android phone package
     */
    public static void dial(Activity activity, String number) {
        LOGD(TAG, "Call dialer->" + number);

        Uri target = Uri.parse("tel:" + number);

        List<Intent> targetIntents = new ArrayList<Intent>();

        Intent intent = new Intent(Intent.ACTION_CALL, target);
        //Mark the next outgoing call for interception
        PrefUtils.setInterceptOutgoingCall(activity, true);
        //Store the last call number
        PrefUtils.setLastCallNumber(activity, number);

        // Both preferences are already written at this point, so they stay set even when no
        // activity matches and no call starts.
        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (!resolveInfos.isEmpty()) {
            Intent dialerIntent = new Intent(Intent.ACTION_CALL, target);

            for (ResolveInfo resolveInfo : resolveInfos) {

                // Substring match on the package name; the first matching activity wins and the
                // loop stops, so the list holds at most one intent.
                if (resolveInfo.activityInfo.packageName.contains(PHONE_DIALER_PACKAGE)) {

                    dialerIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    targetIntents.add(dialerIntent);
                    break;
                }

            }

            if (!targetIntents.isEmpty()) {

                // ACTION_CALL places the call directly rather than opening a dialer screen first.
                activity.startActivity(targetIntents.get(0));

            } else {
                LOGD(TAG, "target empty");
            }
        } else {
            LOGD(TAG, "res empty");
        }
    }
}
