package com.zaltaza.easycall.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.zaltaza.easycall.ui.MainActivity;
import com.zaltaza.easycall.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MotionServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    private ServiceController<MotionService> run() {
        sensors.addSensor(accelerometer);
        return Robolectric.buildService(MotionService.class).create();
    }

    /** A reading of gravity plus the given acceleration, in m/s². */
    private Intent move(float beyondGravity) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, SensorManager.GRAVITY_EARTH + beyondGravity}).build());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aStrongMovementStartsMainActivity() {
        run();

        assertNull(move(4.5f));
        Intent started = move(5.5f);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        PrefUtils.setMotionSensorSensitivity(app, 9);
        assertEquals(MainActivity.class.getName(), move(3.5f).getComponent().getClassName());
    }

    @Test
    public void theScreenStateIsStoredWhileTheServiceRuns() {
        ServiceController<MotionService> service = run();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefUtils.isPhoneOpen(app));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefUtils.isPhoneOpen(app));

        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefUtils.isPhoneOpen(app));
        assertNull(move(8));
    }
}
