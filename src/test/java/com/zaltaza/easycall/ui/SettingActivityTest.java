package com.zaltaza.easycall.ui;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.zaltaza.easycall.R;
import com.zaltaza.easycall.service.MotionService;
import com.zaltaza.easycall.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SettingActivity open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The views under the window that match, in drawing order. */
    static List<View> find(SettingActivity activity, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        List<View> queue = new ArrayList<>(List.of(activity.getWindow().getDecorView()));
        while (!queue.isEmpty()) {
            View view = queue.remove(0);
            if (match.test(view)) found.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                queue.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }

    /** The titles of the help overlays on screen. */
    static List<String> overlays(SettingActivity activity) throws Exception {
        Field title = TapTargetView.class.getDeclaredField("title");
        title.setAccessible(true);
        List<String> titles = new ArrayList<>();
        for (View view : find(activity, v -> v instanceof TapTargetView)) titles.add(title.get(view).toString());
        return titles;
    }

    private String snackbar(SettingActivity activity) {
        List<View> texts = find(activity, v -> v.getId() == com.google.android.material.R.id.snackbar_text);
        return ((TextView) texts.get(texts.size() - 1)).getText().toString();
    }

    @Test
    public void opensWithItsLayoutTitleAndHelpMenu() throws Exception {
        SettingActivity activity = open();

        assertEquals(app.getString(R.string.setting), activity.getTitle().toString());
        assertEquals(12, ((SeekBar) activity.findViewById(R.id.seekBarSensitivity)).getMax());
        assertEquals(7, ((SeekBar) activity.findViewById(R.id.seekBarSensitivity)).getProgress());
        assertNotNull(activity.findViewById(R.id.action_setting_help));
        assertTrue(overlays(activity).isEmpty());
    }

    @Test
    public void doneSavesTheNumberAndAnEmptyFieldShowsTheNumberHelp() throws Exception {
        SettingActivity activity = open();
        EditText number = activity.findViewById(R.id.editTextEnterPhoneNumber);

        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(PrefUtils.getLastCallNumber(app));
        assertEquals(1, PrefUtils.getHelpState(app));
        idle();
        assertEquals(app.getString(R.string.help_setting_activity_enter_number_title), overlays(activity).get(0));

        number.setText("5551234");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("5551234", PrefUtils.getLastCallNumber(app));
        assertEquals("5551234", ShadowToast.getTextOfLatestToast());
        assertEquals(2, PrefUtils.getHelpState(app));
        assertEquals("5551234", ((EditText) open().findViewById(R.id.editTextEnterPhoneNumber)).getText().toString());
    }

    @Test
    public void theSwitchStartsAndStopsTheServiceAndIsRestored() {
        SettingActivity activity = open();
        Switch service = activity.findViewById(R.id.switch_start_service);

        service.setChecked(true);
        assertEquals(MotionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(PrefUtils.isServiceActive(app));
        assertEquals(3, PrefUtils.getHelpState(app));
        idle();
        assertEquals(app.getString(R.string.warning_service_on), snackbar(activity));
        assertTrue(((Switch) open().findViewById(R.id.switch_start_service)).isChecked());

        service.setChecked(false);
        assertEquals(MotionService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(PrefUtils.isServiceActive(app));
        idle();
        assertEquals(app.getString(R.string.warning_service_off), snackbar(activity));
        assertFalse(((Switch) open().findViewById(R.id.switch_start_service)).isChecked());
    }

    @Test
    public void theSeekBarSavesEachValueAndWarnsBelowFour() {
        SettingActivity activity = open();
        SeekBar sensitivity = activity.findViewById(R.id.seekBarSensitivity);

        sensitivity.setProgress(3);
        assertEquals(3, PrefUtils.getMotionSensorSensitivity(app));
        idle();
        assertEquals(app.getString(R.string.warning_sensors_sensibility_min), snackbar(activity));

        sensitivity.setProgress(4);
        assertEquals(4, PrefUtils.getMotionSensorSensitivity(app));
        idle();
        assertEquals(app.getString(R.string.warning_sensors_sensibility_normal), snackbar(activity));
    }

    @Test
    public void theHelpOverlaysFollowTheHelpState() throws Exception {
        PrefUtils.setHelpState(app, 1);
        assertEquals(List.of(app.getString(R.string.help_setting_activity_enter_number_title)), overlays(open()));

        PrefUtils.setHelpState(app, 0);
        SettingActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_setting_help);
        idle();
        assertEquals(List.of(app.getString(R.string.help_setting_activity_enter_number_title)), overlays(activity));

        PrefUtils.setHelpState(app, 3);
        activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_setting_help);
        idle();
        assertEquals(List.of(app.getString(R.string.help_setting_activity_note_title)), overlays(activity));

        PrefUtils.setServiceActive(app, true);
        PrefUtils.setHelpState(app, 2);
        activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_setting_help);
        idle();
        assertTrue(overlays(activity).isEmpty());
    }

    @Test
    public void tappingTheSwitchOverlayTurnsTheSwitchOnAndShowsTheSensitivityHelpOnce() throws Exception {
        PrefUtils.setHelpState(app, 2);
        PrefUtils.setMotionSensorSensitivity(app, 2);
        SettingActivity activity = open();
        TapTargetView overlay = (TapTargetView) find(activity, v -> v instanceof TapTargetView).get(0);
        assertEquals(List.of(app.getString(R.string.help_setting_activity_switch_title)), overlays(activity));

        Field listener = TapTargetView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((TapTargetView.Listener) listener.get(overlay)).onTargetClick(overlay);

        assertTrue(((Switch) activity.findViewById(R.id.switch_start_service)).isChecked());
        assertTrue(PrefUtils.isServiceActive(app));
        assertEquals(3, PrefUtils.getHelpState(app));
        idle();
        assertEquals(1, Collections.frequency(overlays(activity), app.getString(R.string.help_setting_activity_seekbar_title)));
    }
}
