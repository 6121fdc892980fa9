/*
 * Preference screen whose summaries follow the current values, with the password protection box
 * tied to LockPatternActivity. Preferences are read and themeHelper is attached before
 * super.onCreate, and the helper is detached in onDestroy. startLockPatternSetup uses request code
 * 1 and startLockPatternVerify uses request code 2. onActivityResult checks the box after a
 * successful setup and unchecks it after a successful compare. onResume and onPause report to
 * SessionTracker.
 */
package com.lorlatia.xswriter.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.fgjf.gjr.R;
import com.lorlatia.xswriter.helper.LifecycleHelper;
import com.lorlatia.xswriter.helper.SessionTracker;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

public class SettingActivity extends SherlockPreferenceActivity {
    protected LifecycleHelper themeHelper;
    /**
     * Read from preferences in onCreate before super.onCreate runs.
     */
    boolean eveningMode = false;
    SharedPreferences preferences;

    void setEditSummary(EditTextPreference pref, String value) {
        pref.setSummary(value);
    }

    void setListSummary(ListPreference list, String value) {
        // Falls back to the first entry when the value matches no entry value; with entry values
        // [a, b, c], "b" shows entry 1 and "z" shows entry 0.
        int index = 0;
        for (int i = 0; i < list.getEntryValues().length; ++i) {
            if (list.getEntryValues()[i].equals(value)) {
                index = i;
                break;
            }
        }
        list.setSummary(list.getEntries()[index]);
    }

    private void initListPreference(String preferenceKey) {
        ListPreference pref = (ListPreference) findPreference(preferenceKey);
        // The summary is set from the stored value now, and the listener is given this activity
        // for later changes.
        setListSummary(pref, pref.getValue());
        pref.setOnPreferenceChangeListener(new ListSummaryChangeListener(this));
    }

    protected void startLockPatternSetup(CheckBoxPreference pref) {
        Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
                this, LockPatternActivity.class);
        // Request code 1 marks a setup result in onActivityResult.
        this.startActivityForResult(intent,
                1);
    }

    public void startLockPatternVerify(CheckBoxPreference pref) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // If protection is stored as off, no activity starts and onActivityResult is never
        // reached.
        boolean useLockPattern = prefs.getBoolean("password_protection_v2", false);
        if (useLockPattern) {
            Intent intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null,
                    this, LockPatternActivity.class);
            this.startActivityForResult(intent,
                    2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CheckBoxPreference cb = (CheckBoxPreference) findPreference("password_protection_v2");
        switch (requestCode) {
        case 1:
            // Only a completed setup turns protection on; any other result leaves the box as it
            // was.
            if (resultCode == RESULT_OK) {
                cb.setChecked(true);
            }
            break;
        case 2:
            switch (resultCode) {
            case RESULT_OK:
                // Only a successful compare turns protection off; a failed or cancelled compare
                // leaves it on.
                cb.setChecked(false);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        eveningMode = preferences.getBoolean("evening_mode", false);

        // Attached before super.onCreate and detached after super.onDestroy, so the helper spans
        // the whole lifecycle.
        themeHelper = new LifecycleHelper();
        themeHelper.attach(this);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CheckBoxPreference eveningModePref = (CheckBoxPreference) findPreference("evening_mode");
        eveningModePref.setOnPreferenceChangeListener(new EveningModeChangeListener(this, eveningModePref));
        CheckBoxPreference passwordProtectionPref = (CheckBoxPreference) findPreference("password_protection_v2");
        passwordProtectionPref.setOnPreferenceChangeListener(
                new PasswordProtectionChangeListener(this, passwordProtectionPref));

        initListPreference("editor_speed_unit");
        initListPreference("screen_orientation");

        EditTextPreference editTextPref = (EditTextPreference) findPreference("save_root_location");
        // Shows the stored save location as the summary; the change listener receives this
        // activity.
        setEditSummary(editTextPref, editTextPref.getText());
        editTextPref.setOnPreferenceChangeListener(new SaveRootChangeListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        themeHelper.detach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // SessionTracker is paused here and resumed in onResume, so the two calls stay paired.
        SessionTracker.pause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        SessionTracker.resume(this);
        themeHelper.resume();
        super.onResume();
    }
}
