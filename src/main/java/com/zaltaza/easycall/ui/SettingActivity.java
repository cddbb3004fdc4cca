/*
 * Lets the user set the number to call, switch the background service on or off and tune motion
 * sensor sensitivity, storing each choice through PrefUtils as soon as it changes. Saved values
 * are read in onCreate to fill the widgets before their listeners are attached, so restoring the
 * screen writes nothing and starts nothing. A stored help state, stepped from 1 to 3 as the user
 * saves a number and turns the service on, decides which TapTargetView hint appears on entry and
 * from the help menu item. The low-sensitivity hint and warnings appear only when sensitivity is
 * below 4, since 8 < 12 - s holds only for s of 3 or less.
 */
package com.zaltaza.easycall.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltaza.easycall.R;
import com.zaltaza.easycall.service.ServiceHelper;
import com.zaltaza.easycall.utils.Constants;
import com.zaltaza.easycall.utils.PrefUtils;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.snackbar.Snackbar;

import static com.zaltaza.easycall.utils.LogUtils.LOGD;
import static com.zaltaza.easycall.utils.LogUtils.LOGE;
import static com.zaltaza.easycall.utils.LogUtils.makeLogTag;

public class SettingActivity extends AppCompatActivity {

    public static final String TAG = makeLogTag(SettingActivity.class);

    EditText mEnterPhoneNumber;
    Switch mOnStartService;
    SeekBar mSetSensitivitySensors;

    /**
     * Anchor view for every snackbar shown on this screen.
     */
    View mParentLayout;

    /**
     * Number read from preferences once in onCreate; later saves go straight to preferences and do
     * not update this field.
     */
    String mPhoneNumberString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(R.string.setting);

        mEnterPhoneNumber = findViewById(R.id.editTextEnterPhoneNumber);
        mOnStartService = findViewById(R.id.switch_start_service);
        mSetSensitivitySensors = findViewById(R.id.seekBarSensitivity);

        mParentLayout = findViewById(R.id.layoutParentSetting);

        // Null when no number was ever saved, since the preference default is null.
        mPhoneNumberString = PrefUtils.getLastCallNumber(this);

        if (!MainActivity.isEmpty(mPhoneNumberString)) {
            mEnterPhoneNumber.setText(mPhoneNumberString);
        }
        // A separate null guard is needed because length() on the null default would throw;
        // putting the selection at the end places the cursor after the restored number.
        if (mPhoneNumberString != null) {
            mEnterPhoneNumber.setSelection(mPhoneNumberString.length());
        }

        mEnterPhoneNumber.setFocusableInTouchMode(true);
        // Handles any editor action on the number field, not just Done; returning false each time
        // leaves the event unconsumed, so the widget's default handling still runs.
        mEnterPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // An empty field blocks saving and the later hints: it shows the number hint again
                // and moves the help state back to 1.
                if (TextUtils.isEmpty(mEnterPhoneNumber.getText().toString())) {

                    //Show Help
                    showHelpSettingsPhoneNumberEnter();
                    PrefUtils.setHelpState(SettingActivity.this, 1);
                    return false;
                }
                // Only the Done action saves; other actions on a non-empty field go straight to
                // the hints below.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String phoneNumber = mEnterPhoneNumber.getText().toString();
                    PrefUtils.setLastCallNumber(SettingActivity.this, phoneNumber);

                    PrefUtils.setHelpState(SettingActivity.this, 2);

                    // Reads back the stored value; apply() updates the in-memory preferences at
                    // once, so the toast shows the number just saved.
                    Toast.makeText(SettingActivity.this, PrefUtils.getLastCallNumber(SettingActivity.this), Toast.LENGTH_LONG).show();
                    LOGD(TAG, "Phone  = " + PrefUtils.getLastCallNumber(SettingActivity.this));
                    mEnterPhoneNumber.setCursorVisible(false);
                }

                // Show Help
                if (!mOnStartService.isChecked()) {
                    // With the service still off, the next step is the switch hint.
                    showHelpSettingsSwitch();
                }

                // Show Help
                if (mOnStartService.isChecked() && Constants.MIN_SENSOR_SENSITIVITY_RECOMMENDED_SHOW_HELP < (Constants.MAX_SENSOR_SENSITIVITY - PrefUtils.getMotionSensorSensitivity(SettingActivity.this))) {
                    // With the service on, the seek bar hint appears only for a stored sensitivity
                    // of 3 or less, e.g. 12 - 3 = 9, which is above 8.
                    showHelpSettingsSeekBar();
                }

                return false;
            }
        });


        // Check if the on start Service is on or not
        mOnStartService.setChecked(PrefUtils.isServiceActive(this));

        // The listener is attached only after the switch takes its stored state, so restoring that
        // state neither starts nor stops the service.
        mOnStartService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Turning the switch on starts the service and sets help to its last state, 3,
                // whatever the state was before.
                if (isChecked) {
                    ServiceHelper.startService(getApplicationContext());
                    PrefUtils.setHelpState(SettingActivity.this, 3);

                    // Show Help
                    if (Constants.MIN_SENSOR_SENSITIVITY_RECOMMENDED_SHOW_HELP < (Constants.MAX_SENSOR_SENSITIVITY - PrefUtils.getMotionSensorSensitivity(SettingActivity.this))) {
                        showHelpSettingsSeekBar();
                    }
                    LOGD(TAG, "Switch is on start service");
                    // A short snackbar here, while switching off uses an indefinite one that stays
                    // until it is replaced or dismissed.
                    Snackbar.make(mParentLayout, R.string.warning_service_on, Snackbar.LENGTH_SHORT).setAction(null, null).show();


                } else {
                    ServiceHelper.destroyService(getApplicationContext());
                    LOGD(TAG, "Switch is off start service");
                    Snackbar.make(mParentLayout, R.string.warning_service_off, Snackbar.LENGTH_INDEFINITE).setAction(null, null).show();
                }
            }
        });


        // Set Sensors Seek Bar
        mSetSensitivitySensors.setProgress(PrefUtils.getMotionSensorSensitivity(this));
        // The listener is set after the stored progress is applied, so restoring the bar neither
        // rewrites the preference nor shows a snackbar.
        mSetSensitivitySensors.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Stored on every change, including changes not made by the user, so the
                // preference always matches the bar's progress.
                PrefUtils.setMotionSensorSensitivity(SettingActivity.this, progress);


                // Progress below 4, e.g. 12 - 3 = 9, keeps the low warning up indefinitely.
                if (Constants.MIN_SENSOR_SENSITIVITY_RECOMMENDED_SHOW_HELP < (Constants.MAX_SENSOR_SENSITIVITY - progress)) {
                    Snackbar.make(mParentLayout, R.string.warning_sensors_sensibility_min, Snackbar.LENGTH_INDEFINITE).setAction(null, null).show();
                }

                // Exact complement of the check above, so each change shows exactly one snackbar;
                // progress 4 gives 12 - 4 = 8, which is not above 8, so the short normal message
                // appears.
                if (Constants.MIN_SENSOR_SENSITIVITY_RECOMMENDED_SHOW_HELP >= (Constants.MAX_SENSOR_SENSITIVITY - progress)) {
                    Snackbar.make(mParentLayout, R.string.warning_sensors_sensibility_normal, Snackbar.LENGTH_SHORT).setAction(null, null).show();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Show Help
        if (PrefUtils.getHelpState(this) == 1) {
            // On entry, state 1 means the field was left empty, so the number hint appears again.
            showHelpSettingsPhoneNumberEnter();
        }

        // State 2 means a number was saved; the switch hint shows only while the service is off.
        if (PrefUtils.getHelpState(this) == 2 && !mOnStartService.isChecked()) {
            showHelpSettingsSwitch();

        }


    }


    /**
     * In this Activity, there is a menu help item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_setting_help, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Picks a hint from the stored help state. Showing a hint does not change that state,
            // so at most one branch runs, and none runs for state 2 while the service is on.
            case R.id.action_setting_help:

                if (PrefUtils.getHelpState(this) == 0 || PrefUtils.getHelpState(this) == 1) {
                    showHelpSettingsPhoneNumberEnter();
                }

                if (PrefUtils.getHelpState(this) == 2 && !mOnStartService.isChecked()) {
                    showHelpSettingsSwitch();

                }

                if (PrefUtils.getHelpState(this) == 3) {
                    showHelpSettingsNote();

                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Non-cancelable hint on the number field, so it stays until the field itself is tapped; the
     * tap focuses the field and asks for the soft keyboard.
     */
    public void showHelpSettingsPhoneNumberEnter() {
        TapTargetView.showFor(this, TapTarget.forView(mEnterPhoneNumber, getString(R.string.help_setting_activity_enter_number_title), getString(R.string.help_setting_activity_enter_number_text))
                        .titleTextSize(20)
                        .descriptionTextSize(15)
                        .textTypeface(Typeface.SANS_SERIF)
                        .drawShadow(true)
                        .cancelable(false)
                        .tintTarget(true)
                        .transparentTarget(true)
                        .targetRadius(60)

                ,
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);


                        // Any exception while focusing or showing the keyboard is only logged and
                        // is not rethrown.
                        try {
                            mEnterPhoneNumber.requestFocus();
                            // open the soft keyboard to the edittext
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                            // SHOW_IMPLICIT is a soft request, which the system may decline.
                            imm.showSoftInput(mEnterPhoneNumber, InputMethodManager.SHOW_IMPLICIT);
                        } catch (Exception e) {
                            LOGE(TAG, "Error show keyboard");
                        }


                    }
                }
        );
    }


    /**
     * Cancelable hint pointed at the help menu item's view, reached from the menu once the help
     * state is 3; tapping it only dismisses it.
     */
    public void showHelpSettingsNote() {
        TapTargetView.showFor(this, TapTarget.forView(findViewById(R.id.action_setting_help), getString(R.string.help_setting_activity_note_title), getString(R.string.help_setting_activity_note_text))
                        .titleTextSize(20)
                        .descriptionTextSize(15)
                        .textTypeface(Typeface.SANS_SERIF)
                        .drawShadow(true)
                        .cancelable(true)
                        .tintTarget(true)
                        .transparentTarget(false)
                        .targetRadius(40)

                ,
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                    }
                }
        );
    }

    /**
     * Non-cancelable hint on the service switch; tapping it turns the switch on and sets the help
     * state to 3 directly, as the change listener also does when the switch was off.
     */
    private void showHelpSettingsSwitch() {
        TapTargetView.showFor(this, TapTarget.forView(mOnStartService, getString(R.string.help_setting_activity_switch_title), getString(R.string.help_setting_activity_switch_text))
                        .titleTextSize(20)
                        .descriptionTextSize(15)
                        .textTypeface(Typeface.SANS_SERIF)
                        .drawShadow(true)
                        .cancelable(false)
                        .tintTarget(true)
                        .transparentTarget(true)
                        .targetRadius(50)

                ,
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);


                        // Turning the switch on fires the change listener, which starts the
                        // service and may show the sensitivity help; only then is it not shown here.
                        boolean wasChecked = mOnStartService.isChecked();
                        mOnStartService.setChecked(true);

                        PrefUtils.setHelpState(SettingActivity.this, 3);

                        // Show Help
                        if (wasChecked && Constants.MIN_SENSOR_SENSITIVITY_RECOMMENDED_SHOW_HELP < (Constants.MAX_SENSOR_SENSITIVITY - PrefUtils.getMotionSensorSensitivity(SettingActivity.this))) {
                            showHelpSettingsSeekBar();
                        }
                    }
                }
        );
    }

    /**
     * Cancelable hint on the sensitivity bar, shown only when sensitivity is below 4; tapping it
     * only dismisses it.
     */
    private void showHelpSettingsSeekBar() {
        TapTargetView.showFor(this, TapTarget.forView(findViewById(R.id.seekBarSensitivity), getString(R.string.help_setting_activity_seekbar_title), getString(R.string.help_setting_activity_seekbar_text))
                        .titleTextSize(20)
                        .descriptionTextSize(15)
                        .textTypeface(Typeface.SANS_SERIF)
                        .drawShadow(true)
                        .cancelable(true)
                        .tintTarget(true)
                        .transparentTarget(true)
                        .targetRadius(90)

                ,
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                    }
                }
        );
    }


}
