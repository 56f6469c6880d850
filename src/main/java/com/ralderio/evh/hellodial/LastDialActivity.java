/*
 * Takes a CallLogInfo from the launch extras and loads the lead whose local id it carries. It then
 * fills the header, the outcome and stage spinners and the contact buttons. Speech input and typed
 * text both end up in the note field. Saving from the menu checks the lead's lock, copies the
 * chosen stage and adds one log line to the lead's notes. It then writes the lead and queues a
 * sync on a background thread before closing, and the lead loaded in onCreate is the one object
 * the save edits.
 */
package com.ralderio.evh.hellodial;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.BundleCompat;

import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.jobworker.HelloSyncWorker;
import com.ralderio.evh.model.LeadStage;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.util.DateUtils;
import com.ralderio.evh.util.DialogUtils;
import com.ralderio.evh.util.PhoneUtils;
import com.ralderio.evh.util.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.cytalor.dialer.R;
import io.cytalor.dialer.databinding.ActivityLastDialBinding;

/**
 * After a call with a lead: shows the lead and logs how the call went, the lead's stage and a note
 * on the lead. The lead is saved as modified, so the background sync sends it.
 */
public class LastDialActivity extends AppCompatActivity {

    private ActivityLastDialBinding binding;
    private DBHandler dbHandler;
    private CallLogInfo callLog;
    private Visitor visitor;

    /**
     * Registered as a field so it exists before the activity starts, which the activity result API
     * requires.
     */
    private final ActivityResultLauncher<Intent> speech = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    ArrayList<String> said = result.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first candidate is kept, which the recognizer ranks as most likely.
                    if (said != null && !said.isEmpty()) {
                        // Spoken text is appended, never replacing what was typed.
                        binding.tNote.append(" " + said.get(0));
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLastDialBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        dbHandler = DBHandler.getInstance(this);
        // The call log's id is the lead's local id.
        callLog = BundleCompat.getSerializable(getIntent().getExtras(), "CallLogInfo", CallLogInfo.class);
        // A missing extra and an unknown id both result in a null lead.
        visitor = callLog == null ? null : dbHandler.getVisitorDetailsById(callLog.getId());
        if (visitor == null || visitor.getId() == null) {
            DialogUtils.showToastShort(this, R.string.lead_not_found);
            finish();
            // Returning here stops the rest of onCreate from touching the missing lead.
            return;
        }

        setTitle(visitor.getEventName());
        binding.tvLeadName.setText(visitor.getFullName());
        binding.tvDesignation.setText(visitor.getDesignation());
        binding.tvOrgName.setText(visitor.getOrganizationName());
        binding.tvMobile.setText(callLog.getNumber());
        binding.tvMore.setVisibility(View.GONE);
        // The score is rounded for the badge; for example, 72.6 shows as 73.
        binding.badgeLeadScore.setText(String.valueOf(Math.round(visitor.getLeadScore())));
        binding.tvLeadStage.setText(visitor.getLeadStage());
        binding.tvPotential.setText(visitor.getPotential());

        binding.spCallHappen.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.call_outcome)));
        List<LeadStage> stages = dbHandler.getAllLeadStages();
        binding.spLeadStage.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, stages));
        // The spinner starts on the lead's current stage. With no match it stays on the first
        // item, and with several matches the last one wins.
        for (int i = 0; i < stages.size(); i++) {
            if (stages.get(i).getStage().equals(visitor.getLeadStage())) {
                binding.spLeadStage.setSelection(i);
            }
        }

        binding.bSpeak.setOnClickListener(this::speakOnClick);
        binding.fabSms.setOnClickListener(v -> startContact(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + callLog.getNumber()))));
        // The email button shows only when the lead has an address.
        binding.fabEmail.setVisibility(TextUtils.isNotNull(visitor.getEmail()) ? View.VISIBLE : View.GONE);
        binding.fabEmail.setOnClickListener(v -> startContact(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + visitor.getEmail()))));
        // Each WhatsApp button's tag names the app it opens; it shows only when that app is there.
        for (View fab : new View[]{binding.fabWA, binding.fabWAB}) {
            String pkg = fab.getTag().toString();
            fab.setVisibility(PhoneUtils.isAppInstalled(this, pkg) ? View.VISIBLE : View.GONE);
            // The link keeps only digits, so +1 (555) 010-2000 becomes 15550102000, and setPackage
            // sends the intent to that one app.
            fab.setOnClickListener(v -> startContact(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://wa.me/" + callLog.getNumber().replaceAll("[^0-9]", ""))).setPackage(pkg)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_last_dial, menu);
        // The inflated menu holds the save action handled below.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            saveOnClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void speakOnClick(View view) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.add_notes));
        try {
            // On devices without a speech recognizer this throws, and the user gets a toast
            // instead.
            speech.launch(intent);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showToastLong(this, R.string.speech_not_supported);
        }
    }

    private void startContact(Intent intent) {
        try {
            // A missing SMS, mail or WhatsApp handler shows a generic error instead of crashing.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showToastShort(this, R.string.error_has_occured);
        }
    }

    private void saveOnClick() {
        // A lead with lock status 0 is not changed: an alert shows and nothing is written.
        if (visitor.getLeadLockStatus() == 0) {
            DialogUtils.showLockStatusAlert(this);
            return;
        }
        LeadStage stage = (LeadStage) binding.spLeadStage.getSelectedItem();
        // No selection, as with an empty stage list, leaves the lead's stage as it was.
        if (stage != null) {
            visitor.setLeadStageId(stage.getId());
            visitor.setLeadStage(stage.getStage());
        }
        // One line per call on the lead's notes: type, duration, time, outcome and the note.
        StringBuilder log = new StringBuilder()
                .append(CallLogInfo.toCallTypeString(this, callLog.getType())).append(" ")
                .append(callLog.toDurationString()).append(" (")
                .append(DateUtils.dateTimeFormatter(new Date(callLog.getDate()), DateUtils.FORMAT_LONG_DATE_TIME)).append("): ")
                .append(binding.spCallHappen.getSelectedItem());
        // The note is trimmed, so a note made only of speech loses its leading space. An empty
        // note adds nothing after the outcome.
        String note = binding.tNote.getText().toString().trim();
        if (!note.isEmpty()) {
            log.append(". ").append(note);
        }
        // The new line goes under the earlier notes. A first call gives just the line; a second
        // call gives the old line, a newline, then the new one.
        visitor.setNotes(TextUtils.isNotNull(visitor.getNotes()) ? visitor.getNotes() + "\n" + log : log.toString());

        AsyncTask.execute(() -> {
            // The write runs before the sync is queued, so the worker finds the updated row.
            dbHandler.updateVisitor(visitor);
            // A lead the server does not hold yet goes with the next post of new leads.
            if (visitor.getServerVisitorId() == null) {
                HelloSyncWorker.syncPostVisitor();
            } else {
                HelloSyncWorker.syncPutVisitor();
            }
            // The screen closes only after the write has finished.
            runOnUiThread(this::finish);
        });
    }
}
