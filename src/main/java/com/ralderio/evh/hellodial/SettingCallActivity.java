/*
 * Settings screen for call prompts. It controls whether to prompt logging lead calls and whether
 * to prompt adding unknown callers. It also picks manual or auto capture for those callers, and
 * the event that auto-captured leads go to. onCreate loads events with a placeholder first, fills
 * the controls from CallPref through initSetting, and only then attaches listeners. As a result,
 * the programmatic setChecked and check calls in initSetting do not mark the screen as changed.
 * Any later user change sets isChanged, so back or up shows a save-or-exit dialog. bSaveOnClick
 * validates, writes every value to CallPref and closes.
 */
package com.ralderio.evh.hellodial;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.model.Event;
import com.ralderio.evh.model.UBT;
import com.ralderio.evh.util.DialogUtils;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelrivel.RichSpinner;

import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.List;

public class SettingCallActivity extends AppCompatActivity {

    private SwitchMaterial swLogLeadCalls;
    private SwitchMaterial swUnknownCalls;
    private RadioGroup rgCaptureMode;
    private RichSpinner spEvents;

    private DBHandler dbHandler;
    private List<Event> eventList = new ArrayList<>();
    /**
     * Set by every control listener and never cleared; it only decides whether leaving asks for
     * confirmation.
     */
    boolean isChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_call);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swLogLeadCalls = findViewById(R.id.swLogLeadCalls);
        swUnknownCalls = findViewById(R.id.swUnknownCalls);
        rgCaptureMode = findViewById(R.id.rgCaptureMode);
        spEvents = findViewById(R.id.spEvents);

        FirebaseAnalytics.getInstance(this);

        dbHandler = DBHandler.getInstance(this);
        eventList = dbHandler.getAllEvents();
        // The placeholder takes index 0, so real events start at position 1, and save rejects
        // position 0 in auto mode.
        eventList.add(0, Event.selectEvent());
        ArrayAdapter<Event> eventArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, eventList);
        eventArrayAdapter.setDropDownViewResource(com.pelrivel.R.layout.support_simple_spinner_dropdown_item);
        spEvents.setAdapter(eventArrayAdapter);

        initSetting();

        swLogLeadCalls.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isChanged = true;
            // The tag marks that the user toggled this switch during the session; bSaveOnClick
            // checks whether an Integer tag is present.
            swLogLeadCalls.setTag(buttonView.getId());
        });

        swUnknownCalls.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The capture-mode group shows only while the switch is on. The event row, which is
            // the spinner's parent view, shows only when auto mode is also selected.
            rgCaptureMode.setVisibility(swUnknownCalls.isChecked() ? View.VISIBLE : View.GONE);
            ((View) spEvents.getParent()).setVisibility(swUnknownCalls.isChecked() && rgCaptureMode.getCheckedRadioButtonId() == R.id.rbAuto? View.VISIBLE : View.GONE);
            isChanged = true;
        });

        rgCaptureMode.setOnCheckedChangeListener((group, checkedId) -> {
            ((View) spEvents.getParent()).setVisibility(checkedId == R.id.rbAuto? View.VISIBLE : View.GONE);
            isChanged = true;
            // Stores the last chosen id so bSaveOnClick can tell whether the user picked auto or
            // manual.
            rgCaptureMode.setTag(checkedId);
        });
        
        spEvents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                isChanged = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back and the up button share this rule: confirm when something changed,
                // otherwise just finish.
                if (isChanged) confirmExit();
                else finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings_call, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (isChanged) confirmExit();
            else finish();
        }else if(item.getItemId() == R.id.action_info) {
            DialogUtils.learnMoreAlertDialog(this,
                    getString(R.string.log_calls),
                    getString(R.string.on_call_sub_title),
                    getString(R.string.on_call_desc),
                    getString(R.string.url_about_hellodial));
        }else if(item.getItemId() == R.id.action_save) {
            bSaveOnClick(null);
        }else if(item.getItemId() == R.id.action_exclude) {
            startActivity(new Intent(getApplicationContext(), IgnoredCallListActivity.class));
        }
        // Reached for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    private void initSetting() {
        swLogLeadCalls.setChecked(CallPref.canPromptLogCalls());
        swUnknownCalls.setChecked(CallPref.canPromptAddLead());
        rgCaptureMode.setVisibility(swUnknownCalls.isChecked()? View.VISIBLE : View.GONE);
        rgCaptureMode.check(CallPref.isAutoAddLead()? R.id.rbAuto : R.id.rbManual);
        ((View) spEvents.getParent()).setVisibility(swUnknownCalls.isChecked() && rgCaptureMode.getCheckedRadioButtonId() == R.id.rbAuto? View.VISIBLE : View.GONE);
        // Selects the entry for the stored event id without animating. The placeholder is not used
        // for this lookup.
        spEvents.setSelection(eventList.indexOf(dbHandler.getEvent(CallPref.getEventId())), false);
    }

    public void bSaveOnClick(View view) {
        int eventPosition = spEvents.getSelectedItemPosition();
        // Auto capture mode needs a real event while unknown-caller prompts are on; position 0 is
        // the placeholder entry
        if(swUnknownCalls.isChecked() && rgCaptureMode.getCheckedRadioButtonId() == R.id.rbAuto && eventPosition <= 0) {
            ((View) spEvents.getParent())
                    .startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            return;
        }
        // All four values are written even in manual mode, where the selected event, possibly the
        // placeholder, is still stored.
        CallPref.canPromptLogCalls(swLogLeadCalls.isChecked());
        CallPref.canPromptAddLead(swUnknownCalls.isChecked());
        CallPref.setAutoAddLead(rgCaptureMode.getCheckedRadioButtonId() == R.id.rbAuto);
        CallPref.setEventId(eventList.get(eventPosition).getId());
        DialogUtils.showToastShort(this, R.string.saved);
        // addUBT is called only for controls the user actually touched. The radio group records
        // one of two codes, depending on whether the last pick was auto.
        if (swLogLeadCalls.getTag() instanceof Integer) {
            dbHandler.addUBT(UBT.TransIds.Setting.PROMPT_LOG);
        }
        if(rgCaptureMode.getTag() instanceof Integer) {
            dbHandler.addUBT(Integer.parseInt(rgCaptureMode.getTag().toString()) == R.id.rbAuto?
                    UBT.TransIds.Setting.CAPTURE_AUTO : UBT.TransIds.Setting.CAPTURE_MANUAL);
        }
        finish();
    }

    public void confirmExit() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.hi_name, Account.getUserFirstName()))
                .content(getString(R.string.alert_save_change_whatsapp))
                .positiveText(R.string.save)
                .negativeText(getString(R.string.exit))
                .onPositive((dialog, which) -> {
                    bSaveOnClick(null);
                })
                .onNegative((dialog, which) -> {
                    // Only the discard path sets a result code; saving finishes without calling
                    // setResult.
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .show();
    }

    /**
     * Opens the same ignored-numbers screen as the exclude menu item.
     */
    public void openIgnoredNumbers(View view) {
        startActivity(new Intent(getApplicationContext(), IgnoredCallListActivity.class));
    }
}
