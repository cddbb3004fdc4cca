package com.zaltaza.easycall.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.zaltaza.easycall.broadcastReceiver.BroadcastReceiverIsPhoneOpen;
import com.zaltaza.easycall.ui.MainActivity;
import com.zaltaza.easycall.utils.Constants;
import com.zaltaza.easycall.utils.PrefUtils;

import static com.zaltaza.easycall.utils.LogUtils.LOGD;
import static com.zaltaza.easycall.utils.LogUtils.makeLogTag;

/**
 * Runs while the settings switch is on: keeps the screen receiver registered and starts
 * MainActivity, which dials the saved number, when the phone is moved harder than the stored
 * sensitivity allows.
 */
public class MotionService extends Service implements SensorEventListener {

    public static final String TAG = makeLogTag(MotionService.class);

    private BroadcastReceiverIsPhoneOpen mScreenReceiver;
    private SensorManager mSensorManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Screen on and off reach only receivers registered in code.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenReceiver = new BroadcastReceiverIsPhoneOpen();
        registerReceiver(mScreenReceiver, filter);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;

        // A higher stored sensitivity lowers the threshold, as the settings' warnings measure it.
        if (acceleration > Constants.MAX_SENSOR_SENSITIVITY - PrefUtils.getMotionSensorSensitivity(this)) {
            LOGD(TAG, "Motion " + acceleration + ", calling");
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        mSensorManager.unregisterListener(this);
        unregisterReceiver(mScreenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
