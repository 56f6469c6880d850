/*
 * Shows a short screen after a call with a number that the CallLogInfo extra supplies, and closes
 * at once if the extra is missing. When CallPref enables auto-add, a background thread saves the
 * caller as a lead under the configured event and may pass the call on to LastDialActivity.
 * Otherwise a 25-second countdown runs and then closes the screen. The add, ignore, SMS, call and
 * WhatsApp buttons each end through tvCounterOnCLick, which stops the timer and finishes.
 */
package com.ralderio.evh.hellodial;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.BundleCompat;

import com.ralderio.evh.activity.QuickAddActivity;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.model.ContactItem;
import com.ralderio.evh.model.Country;
import com.ralderio.evh.model.Event;
import com.ralderio.evh.model.LeadStage;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.util.DateUtils;
import com.ralderio.evh.util.DialogUtils;
import com.ralderio.evh.util.LocaleUtils;
import com.ralderio.evh.util.PhoneUtils;
import com.ralderio.evh.util.TextUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.pelrivel.RichTextView;

import io.cytalor.dialer.CallManager;
import io.cytalor.dialer.R;

import java.util.Date;
import java.util.List;

public class UnknownCallActivity extends AppCompatActivity {
    private String number;
    private CallLogInfo callLog;
    private MaterialTextView tvPhone;
    private FloatingActionButton fabAdd, fabWA, fabWAB;
    private CountDownTimer countDownTimer;
    private RichTextView tvCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unknown_call);

        tvPhone = findViewById(R.id.tvPhone);
        fabAdd = findViewById(R.id.fabAdd);
        fabWA = findViewById(R.id.fabWA);
        fabWAB = findViewById(R.id.fabWAB);
        tvCounter = findViewById(R.id.tvCounter);

        callLog = BundleCompat.getSerializable(getIntent().getExtras(), "CallLogInfo", CallLogInfo.class);
        if (callLog == null) {
            finishAndRemoveTask();
            return;
        }

        number = callLog.getNumber();
        tvPhone.setText(number);

        // Ticks once a second and shows whole seconds left, with the remainder dropped: 24999 ms
        // left shows 24. When it runs out, the activity finishes.
        countDownTimer = new CountDownTimer(25000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCounter.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                finish();
            }
        };

        if (CallPref.isAutoAddLead()) {
            fabAdd.setVisibility(View.GONE);
            DialogUtils.showpDialog(this);
            // checkAddVisitor does database work, so it runs off the UI thread. Its result is
            // handed back to the UI thread to update the views.
            AsyncTask.execute(() -> {
                Visitor visitor = checkAddVisitor();
                boolean promptLog = CallPref.canPromptLogCalls();
                runOnUiThread(() -> {
                    DialogUtils.hidepDialog();
                    // A null visitor means the event was inactive and nothing was saved, so the
                    // add button comes back for manual adding.
                    if (visitor != null && visitor.getId() != null) {
                        DialogUtils.showToastShort(getApplicationContext(), R.string.lead_from_call);
                        if (promptLog) {
                            Intent intent = new Intent(getApplicationContext(), LastDialActivity.class);
                            // The new lead's id is set on the call log, so LastDialActivity logs
                            // the call against that lead.
                            callLog.setId(visitor.getId());
                            intent.putExtra("CallLogInfo", callLog);
                            startActivity(intent);
                            finishAndRemoveTask();
                        }
                    } else {
                        fabAdd.setVisibility(View.VISIBLE);
                    }
                });
            });
        } else {
            countDownTimer.start();
            // Each WhatsApp button's tag holds the package it opens, and the button is shown only
            // if that package is installed.
            fabWA.setVisibility(PhoneUtils.isAppInstalled(getApplicationContext(), fabWA.getTag().toString()) ? View.VISIBLE : View.GONE);
            fabWAB.setVisibility(PhoneUtils.isAppInstalled(getApplicationContext(), fabWAB.getTag().toString()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Calling onFinish directly closes the screen now, whether or not the timer was ever started.
     * The view argument is unused, so null is accepted.
     */
    public void tvCounterOnCLick(View view) {
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }

    public void fabAddOnClick(View view) {
        Intent intent = new Intent(getApplicationContext(), QuickAddActivity.class);
        intent.putExtra("mobile", callLog.getNumber());
        intent.putExtra("firstName", callLog.getName());
        // "M_CAL" marks a lead added by hand from this screen; auto-added leads use "M_ATCAL".
        intent.putExtra("lead_source", "M_CAL");

        StringBuilder notes = new StringBuilder("\n")
                .append(getString(R.string.type)).append(": ").append(CallLogInfo.toCallTypeString(view.getContext(), callLog.getType())).append("\n")
                .append(getString(R.string.duration)).append(": ").append(CallLogInfo.toDurationString(callLog.getDuration())).append("\n")
                .append(getString(R.string.timestamp)).append(": ").append(DateUtils.dateTimeFormatter(new Date(callLog.getDate()), DateUtils.FORMAT_LONG_DATE_TIME));

        intent.putExtra("notes", getString(R.string.lead_from_call) + notes);
        startActivity(intent);
        tvCounterOnCLick(view);
    }

    public void fabIgnoreOnClick(View view) {
        String name = callLog.getName();
        AsyncTask.execute(() -> {
            DBHandler dbHandler = DBHandler.getInstance(getApplicationContext());
            // The number as the call gave it, which the exact match of isIgnoreCall compares.
            dbHandler.addIgnoreCall(new ContactItem(number, name));
            view.post(() -> {
                // An unknown caller has no name: the toast names the number then.
                DialogUtils.showToastShort(getApplicationContext(), getString(R.string.added_exclude_list, TextUtils.isNotNull(name) ? name : number));
                tvCounterOnCLick(view);
            });
        });
    }

    public void fabSmsOnClick(View view) {
        if (TextUtils.isNull(number)) {
            DialogUtils.showToastShort(getApplicationContext(), R.string.mobile_invalid);
            return;
        }
        try {
            // smsto: opens a messaging app with the number filled in. If no app handles it, the
            // exception is caught and the screen stays open.
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
            smsIntent.putExtra("sms_body", "");
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(smsIntent);
            tvCounterOnCLick(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fabCallOnClick(View view) {
        CallManager.call(this, number, 0);
        tvCounterOnCLick(view);
    }

    public void openWhatsapp(View view) {
        if (TextUtils.isNull(number)) {
            DialogUtils.showToastShort(getApplicationContext(), R.string.mobile_invalid);
            return;
        }
        try {
            // wa.me takes digits only, so spaces, dashes and the plus sign are removed: "+91
            // 98-76" becomes "919876".
            String digits = number.replaceAll("[^0-9]", "");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + digits));
            // setPackage sends the link to the exact app named in the tapped button's tag. If that
            // app is missing, startActivity throws and the toast below is shown.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage(view.getTag().toString());
            startActivity(intent);
            tvCounterOnCLick(null);
        } catch (Exception e) {
            DialogUtils.showToastShort(getApplicationContext(), R.string.whatsapp_not_install);
            e.printStackTrace();
        }
    }

    /**
     * Runs on a background thread. Returns null, with nothing saved, when the configured event
     * isn't active; otherwise it returns the saved lead with its new id.
     */
    private Visitor checkAddVisitor() {
        String notes = getApplicationContext().getString(R.string.lead_from_call);
        String firstname = TextUtils.isNotNull(callLog.getName()) ? callLog.getName() : callLog.getNumber();

        //verify number
        String dialingNumber = callLog.getNumber();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String iso = LocaleUtils.getCountryIso(getApplicationContext());
        try {
            // The number is parsed against the device's country. It is stored as the national
            // number plus "+" and the country code, so "+44 20…" gives a mobile code of "+44".
            Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(dialingNumber, iso);
            dialingNumber = "" + parsedNumber.getNationalNumber();
            iso = "+" + parsedNumber.getCountryCode();
        } catch (Exception ignored) {
            // If parsing fails, the raw number is kept and the code comes from the country list
            // entry that matches the device's ISO.
            List<Country> countries = Country.getAllCountries(getApplicationContext());
            int position = Country.findPosition(countries, iso);
            iso = countries.get(position).getCode();
        }

        DBHandler dbHandler = DBHandler.getInstance(getApplicationContext());
        int eventId = CallPref.getEventId();
        if (!dbHandler.isEventActive(eventId)) return null;
        Event event = dbHandler.getEvent(eventId);
        LeadStage leadStage = LeadStage.findByCategory(dbHandler.getAllLeadStages(), "D");
        Visitor visitor = new Visitor();
        visitor.setFirstName(firstname);
        visitor.setMobile(dialingNumber);
        visitor.setMobileCode(iso);
        visitor.setNotes(notes);
        visitor.setLeadSource("M_ATCAL");
        visitor.setPotential("Low");
        if (leadStage != null) {
            visitor.setLeadStage(leadStage.getStage());
            visitor.setLeadStageId(leadStage.getId());
        }
        visitor.setAssignBy(Account.getUserId());
        visitor.setAssignTo(Account.getUserId());
        visitor.setEventId((event.getId()));
        // A positive event id copies that event's greeting, share list and server id. Otherwise
        // the greeting and share settings fall back to 1.
        if (event.getId() > 0) {
            visitor.setGreeting(event.getGreeting());
            visitor.setLeadShare(event.getShareList());
            visitor.setServerEventId(event.getServerEventId());
        } else {
            visitor.setGreeting(1);
            visitor.setLeadShare(1);
        }
        // addVisitor returns a long row id, which is narrowed to the int id that callers use to
        // tell whether the lead was saved.
        visitor.setId((int) dbHandler.addVisitor(visitor));
        return visitor;
    }
}
