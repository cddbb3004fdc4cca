package com.zaltaza.easycall.service;

import android.content.Context;
import android.content.Intent;

import com.zaltaza.easycall.utils.PrefUtils;

/**
 * Starts and stops the motion service, and stores whether it is on so the settings switch can be
 * restored.
 */
public class ServiceHelper {

    public static void startService(Context context) {
        PrefUtils.setServiceActive(context, true);
        context.startService(new Intent(context, MotionService.class));
    }

    public static void destroyService(Context context) {
        PrefUtils.setServiceActive(context, false);
        context.stopService(new Intent(context, MotionService.class));
    }
}
