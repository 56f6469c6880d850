/*
 * Runs a dial-pad screen whose keypad, delete button, contact taps and incoming intents all edit
 * one number field, and a text watcher on that field filters a contact list, rejects codes listed
 * in the denied_ussd_codes array and opens settings for two fixed codes. The screen stays open
 * only while the package "io.cytalor.dialer" is the system default dialer; otherwise onStart and
 * onResume hand off to DefaultDialerActivity. loadSim stores the chosen outgoing account in
 * simIndex, an index into getCallCapablePhoneAccounts that callOnClick, placeCall and
 * checkVoiceMail all read. Calls go through TelecomManager.placeCall, after which the screen
 * closes unless the number looked like a USSD code.
 */
package io.cytalor.dialer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.hellodial.ContactsAdapter;
import com.ralderio.evh.model.ContactItem;
import com.ralderio.evh.model.UBT;
import com.ralderio.evh.util.AppPermissions;
import com.ralderio.evh.util.DialogUtils;
import com.ralderio.evh.util.TextUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class DialerActivity extends AppCompatActivity {


    /**
     * Only input path besides the keypad, contact taps and intents, because the soft keyboard is
     * suppressed in onCreate.
     */
    private AppCompatEditText tPhoneNo;

    private FloatingActionButton fabCall;

    /**
     * Shows the selected account's label and icon. Its enabled state doubles as the "any
     * call-capable account" flag that callOnClick checks.
     */
    private MaterialButton fabSim;

    /**
     * Hidden by the text watcher whenever the trimmed field text is empty.
     */
    private MaterialButton bDel;

    private RecyclerView recyclerView;

    /**
     * Each button's tag holds the text appended when the field shows no cursor.
     */
    private MaterialButton bNo1, bNo2, bNo3, bNo4, bNo5, bNo6, bNo7, bNo8, bNo9, bNo0, bStar, bHash;

    /**
     * Index into the list from getCallCapablePhoneAccounts, or -1 when no account is chosen; -1
     * makes callOnClick show the SIM chooser and makes checkVoiceMail do nothing. It persists
     * across loadSim calls, so a choice made by tapping fabSim is not overwritten by the default
     * account.
     */
    private int simIndex = -1;

    private ContactsAdapter contactsAdapter;

    private LinearLayoutCompat emptyView;

    private TelecomManager telecomManager;

    /**
     * Compared with the whole trimmed field text, so a listed code is rejected only once it has
     * been typed in full.
     */
    private List<String> deniedUssdCodes = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tPhoneNo = findViewById(R.id.tPhoneNo);
        // Keeps the system keyboard from opening when the field gains focus, so digits come only
        // from the on-screen keypad.
        tPhoneNo.setShowSoftInputOnFocus(false);
        fabCall = findViewById(R.id.fabCall);
        fabSim = findViewById(R.id.fabSim);
        bDel = findViewById(R.id.bDel);
        recyclerView = findViewById(R.id.recyclerView);

        bNo1 = findViewById(R.id.bNo1);
        bNo2 = findViewById(R.id.bNo2);
        bNo3 = findViewById(R.id.bNo3);
        bNo4 = findViewById(R.id.bNo4);
        bNo5 = findViewById(R.id.bNo5);
        bNo6 = findViewById(R.id.bNo6);
        bNo7 = findViewById(R.id.bNo7);
        bNo8 = findViewById(R.id.bNo8);
        bNo9 = findViewById(R.id.bNo9);
        bNo0 = findViewById(R.id.bNo0);
        bStar = findViewById(R.id.bStar);
        bHash = findViewById(R.id.bHash);

        bNo1.setOnClickListener(this::dialOnClick);
        bNo2.setOnClickListener(this::dialOnClick);
        bNo3.setOnClickListener(this::dialOnClick);
        bNo4.setOnClickListener(this::dialOnClick);
        bNo5.setOnClickListener(this::dialOnClick);
        bNo6.setOnClickListener(this::dialOnClick);
        bNo7.setOnClickListener(this::dialOnClick);
        bNo8.setOnClickListener(this::dialOnClick);
        bNo9.setOnClickListener(this::dialOnClick);
        bNo0.setOnClickListener(this::dialOnClick);
        bStar.setOnClickListener(this::dialOnClick);
        bHash.setOnClickListener(this::dialOnClick);

        bDel.setOnClickListener(this::deleteOnClick);

        // Long clicks exist only for 0 (inserts "+"), 1 (voicemail) and delete (clears the field).
        bNo0.setOnLongClickListener(this::dialOnLongClick);
        bNo1.setOnLongClickListener(this::dialOnLongClick);
        bDel.setOnLongClickListener(this::dialOnLongClick);

        fabCall.setOnClickListener(this::callOnClick);

        emptyView = findViewById(R.id.emptyView);

        contactsAdapter = new ContactsAdapter();
        contactsAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(contactsAdapter);

        emptyView.setVisibility(View.GONE);
        // Clearing and then appending replaces the whole field and leaves the caret at the end;
        // the append fires the watcher, which filters the list by the chosen number.
        contactsAdapter.setOnItemClickListener(position -> {
            String no = contactsAdapter.getItem(position).getPhoneNumber();
            tPhoneNo.getText().clear();
            tPhoneNo.append(no);
        });

        telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);

        // Back always finishes this screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });

        // Filled before the watcher is added and before handleIntent, so a number arriving in the
        // launch intent is already checked against the list.
        deniedUssdCodes.addAll(Arrays.asList(getResources().getStringArray(R.array.denied_ussd_codes)));

        tPhoneNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks run in order: empty text, denied list, special codes, then filtering.
                // Each clear() below re-enters this method with empty text, which hides the list
                // and the delete button.
                String keyword = s.toString().trim();
                if (keyword.isEmpty()) {
                    // The adapter is reset with the empty keyword before the list is hidden, so it
                    // holds no stale filter when text appears again.
                    contactsAdapter.filter(keyword);
                    bDel.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    return;
                }

                if (deniedUssdCodes.contains(keyword)) {
                    tPhoneNo.getText().clear();
                    DialogUtils.showToastLong(DialerActivity.this, R.string.ussd_code_not_supported);
                    return;
                }

                if (checkUssdCode(keyword)) {
                    tPhoneNo.getText().clear();
                    return;
                }

                bDel.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                contactsAdapter.filter(keyword);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs before loadAllContacts; the background load later filters by whatever text the
        // field holds when it finishes.
        handleIntent(getIntent());
        loadAllContacts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // finish() plus return skips loadSim and the ACTION_CALL handling while another app is the
        // default dialer.
        if (!"io.cytalor.dialer".equals(telecomManager.getDefaultDialerPackage())) {
            startActivity(new Intent(getApplicationContext(), DefaultDialerActivity.class));
            finish();
            return;
        }
        loadSim();

        // An ACTION_CALL intent places the call at once through the same path as the call button.
        // The action is cleared so that a later onStart on the same intent does not dial again.
        if (Intent.ACTION_CALL.equals(getIntent().getAction())) {
            callOnClick(fabCall);
            getIntent().setAction(null);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeated here because the default dialer can change while this screen is paused.
        if (!"io.cytalor.dialer".equals(telecomManager.getDefaultDialerPackage())) {
            startActivity(new Intent(getApplicationContext(), DefaultDialerActivity.class));
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_dialer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            finish();
            return true;

        } else if (item.getItemId() == R.id.action_block_numbers) {

            // Opens the system screen for managing blocked numbers.
            startActivity(telecomManager.createManageBlockedNumbersIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;

        } else if (item.getItemId() == R.id.action_respond_via_sms) {

            // Opens the system settings for quick SMS replies to incoming calls.
            startActivity(
                    new Intent(TelecomManager.ACTION_SHOW_RESPOND_VIA_SMS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The call check in onStart and the call's extras read the newest request
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        if (intent.getData() != null) {
            // getSchemeSpecificPart returns the decoded text after the scheme, e.g. "tel:%2B123"
            // gives "+123".
            String schemeSpecificPart = intent.getData().normalizeScheme().getSchemeSpecificPart();
            Log.d("handleIntent", "phoneNo:" + schemeSpecificPart);
            // Clearing before appending replaces any earlier number, and the append runs the
            // watcher's checks on the new text.
            tPhoneNo.getText().clear();
            tPhoneNo.append(schemeSpecificPart);
        }

    }

    public void createContactOnClick(View v) {
        String mobileNo = tPhoneNo.getText().toString().trim();

        // Opens the contact editor for a new contact prefilled with the trimmed number.
        startActivity(new Intent(ContactsContract.Intents.Insert.ACTION)
                .setType(ContactsContract.Contacts.CONTENT_TYPE)
                .putExtra(ContactsContract.Intents.Insert.PHONE, mobileNo));
    }

    public void updateContactOnClick(View v) {

        String mobileNo = tPhoneNo.getText().toString().trim();
        // ACTION_INSERT_OR_EDIT lets the user pick an existing contact or create one; the number
        // goes into the secondary phone field.
        startActivity(new Intent(Intent.ACTION_INSERT_OR_EDIT)
                .setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE)
                .putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, mobileNo));

    }

    public void sendMessageOnClick(View v) {

        // Uses the untrimmed text, unlike the other actions. Any exception from starting the
        // activity is printed and the screen stays as it is.
        String mobileNo = tPhoneNo.getText().toString();
        try {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobileNo));
            smsIntent.putExtra("sms_body", "");
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(smsIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteOnClick(View v) {
        String no = tPhoneNo.getText().toString();
        // Returning here keeps the delete(-1, 0) call below from running on an empty field.
        if (no.isEmpty()) {
            tPhoneNo.getText().clear();
            return;
        }
        // With a visible cursor, a DEL key event removes the character before the caret or the
        // selection; otherwise the last character goes, e.g. "123" becomes "12" via delete(2, 3).
        if (tPhoneNo.isCursorVisible()) {
            tPhoneNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            tPhoneNo.getText().delete(no.length() - 1, no.length());
        }
    }

    /**
     * Returning true consumes the long click, so the short-click handler does not also fire.
     */
    private boolean dialOnLongClick(View v) {

        switch (v.getId()) {
            case R.id.bDel:
                tPhoneNo.getText().clear();

                break;

            case R.id.bNo0:
                // Inserts "+" at the caret through a key event instead of appending it.
                tPhoneNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PLUS));
                break;

            case R.id.bNo1:
                checkVoiceMail();
                break;
        }

        return true;
    }

    private void dialOnClick(View v) {

        // The tag is read for every button, so each keypad button needs a tag set.
        String no = v.getTag().toString();

        // Without a visible cursor the tag text is appended at the end. With a cursor, the switch
        // below sends the matching key event so the character lands at the caret.
        if (!tPhoneNo.isCursorVisible()) {
            tPhoneNo.append(no);
            return;
        }

        switch (v.getId()) {
            case R.id.bStar:
                tPhoneNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STAR));
                break;

            case R.id.bHash:
                tPhoneNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POUND));
                break;

            case R.id.bNo0:
                tPhoneNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
                break;

            case R.id.bNo1:
                tPhoneNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
                break;

            case R.id.bNo2:
                tPhoneNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
                break;

            case R.id.bNo3:
                tPhoneNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
                break;

            case R.id.bNo4:
                tPhoneNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4));
                break;

            case R.id.bNo5:
                tPhoneNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
                break;

            case R.id.bNo6:
                tPhoneNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6));
                break;

            case R.id.bNo7:
                tPhoneNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
                break;

            case R.id.bNo8:
                tPhoneNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
                break;

            case R.id.bNo9:
                tPhoneNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
                break;
        }

    }

    /**
     * Called from onStart and again after each fabSim tap, re-reading the account list each time.
     */
    private void loadSim() {
        try {

            List<PhoneAccountHandle> phoneAccountHandles = telecomManager.getCallCapablePhoneAccounts();
            // With no call-capable accounts both buttons are disabled, which callOnClick reports
            // as no SIM.
            if (phoneAccountHandles.isEmpty()) {
                fabCall.setEnabled(false);
                fabSim.setEnabled(false);
                return;
            }

            fabCall.setEnabled(true);
            fabSim.setEnabled(true);

            PhoneAccountHandle phoneAccountHandle = telecomManager.getDefaultOutgoingPhoneAccount(PhoneAccount.SCHEME_TEL);

            // Seeded from the default outgoing account only while nothing is chosen. indexOf
            // returns -1 when the default is not in the list, so no choice is made.
            if (simIndex < 0) {

                if (phoneAccountHandle != null) {
                    simIndex = phoneAccountHandles.indexOf(phoneAccountHandle);
                }
            }

            // The listener captures this call's list and cycles the index, e.g. with two accounts
            // 0 goes to 1, and 1 goes to 2, which wraps to 0; from -1 it goes to 0.
            if (phoneAccountHandles.size() > 1) {
                fabSim.setOnClickListener(view -> {
                    ++simIndex;
                    simIndex = simIndex < phoneAccountHandles.size() ? simIndex : 0;
                    loadSim();
                });
            }

            // With no chosen account the SIM button is hidden and the call button falls back to
            // the chooser dialog.
            if (simIndex < 0) {
                fabSim.setVisibility(View.GONE);
                return;
            }

            phoneAccountHandle = phoneAccountHandles.get(simIndex);
            PhoneAccount phoneAccount = telecomManager.getPhoneAccount(phoneAccountHandle);
            fabSim.setText(phoneAccount.getLabel());

            // The icon is decoded asynchronously, and the result is delivered through a handler on
            // the calling thread's looper, where setIcon runs.
            phoneAccount.getIcon().loadDrawableAsync(
                    this, fabSim::setIcon, new Handler(Looper.myLooper())
            );

        } catch (Exception e) {
            // Any failure, such as a SecurityException when the phone-state permission is missing,
            // is printed, and the buttons keep their last state.
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: empty number, no accounts, no chosen account (ask with the dialog),
     * then place the call. The action is recorded through DBHandler whichever branch runs.
     */
    private void callOnClick(View v) {
        String no = tPhoneNo.getText().toString().trim();
        if (no.isEmpty()) {
            DialogUtils.showToastLong(this, R.string.enter_valid_number);
        } else if (!fabSim.isEnabled()) {
            DialogUtils.showToastLong(this, R.string.no_sim);
        } else if (simIndex < 0) {
            dialogSimSelection(no);
        } else {
            placeCall(no, simIndex);
        }
        DBHandler.getInstance(this).addUBT(UBT.TransIds.CallActions.ACTION_CALL);
    }

    /**
     * Only reached while simIndex is -1, so the single-choice list opens with no row checked. The
     * picked position goes straight to placeCall, which fetches the list again and uses that
     * position as its index. The choice applies to this call only, and the simIndex field stays
     * unchanged.
     */
    private void dialogSimSelection(String no) {

        List<PhoneAccountHandle> phoneAccountHandles = telecomManager.getCallCapablePhoneAccounts();

        SimListAdapter adapter = new SimListAdapter(this, phoneAccountHandles);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.make_calls_with)
                .setSingleChoiceItems(adapter, simIndex,
                        (dialog, which) -> {
                            dialog.dismiss();
                            placeCall(no, which);
                        }).show();

        // The window is adjusted after show() so the dialog sits at the bottom at full width.
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }

    /**
     * The parameter shadows the simIndex field, so callers can dial with an account other than the
     * stored one.
     */
    private void placeCall(String no, int simIndex) {
        try {

            Bundle extras = new Bundle();
            PhoneAccountHandle accountHandle = telecomManager.getCallCapablePhoneAccounts().get(simIndex);
            extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accountHandle);
            // Forwards the current intent's extras as outgoing-call extras; onNewIntent calls
            // setIntent so these come from the newest request.
            if (getIntent().getExtras() != null) {
                extras.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, getIntent().getExtras());
            }

            telecomManager.placeCall(
                    Uri.fromParts(PhoneAccount.SCHEME_TEL, no, null),
                    extras
            );
            // For USSD-style codes the screen stays open with the field cleared. Any other number
            // closes the screen 200 ms after the call is placed.
            if (isValidUssdCode(no)) {
                tPhoneNo.getText().clear();
            } else {
                fabCall.postDelayed(this::finish, 200);
            }

        } catch (Exception e) {
            // Any failure, such as an index outside the current account list, is shown as a full
            // stack trace in a dialog.
            new MaterialAlertDialogBuilder(this)
                    .setMessage(ExceptionUtils.getStackTrace(e))
                    .show();
        }
    }

    /**
     * Requires a leading * or # followed by at least one digit, * or #; "*123#" and "#31#" match,
     * while "123", "+123" and "*" do not.
     */
    boolean isValidUssdCode(String code) {
        return Pattern.matches("^[*#][0-9*#]+#?$", code);
    }

    /**
     * Returns true when the keyword opened a settings screen, so the watcher clears the field.
     * From Android S on, the second code opens the SIM profiles settings instead of the network
     * operator settings.
     */
    private boolean checkUssdCode(String keyword) {

        if ("*#2255*73884647#".equals(keyword)) {

            startActivity(new Intent(TelecomManager.ACTION_SHOW_CALL_SETTINGS));
            return true;

        } else if ("*#746*73884647#".equals(keyword)) {

            startActivity(new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? Settings.ACTION_MANAGE_ALL_SIM_PROFILES_SETTINGS
                    : Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
            return true;

        }
        return false;
    }

    private void checkVoiceMail() {

        // Without a chosen account a long press on 1 does nothing.
        if (simIndex < 0) {
            return;
        }

        // Reads the voicemail number stored for the chosen account.
        String voiceMailNumber = telecomManager.getVoiceMailNumber(
                telecomManager.getCallCapablePhoneAccounts().get(simIndex));

        // When a voicemail number exists it is dialed with the chosen account; otherwise a dialog
        // offers to open the voicemail setup.
        if (TextUtils.isNotNull(voiceMailNumber)) {
            placeCall(voiceMailNumber, simIndex);
            return;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.add_voicemail_number)
                .setMessage(R.string.add_voicemail_number_desc)
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> dialog.cancel())
                .setPositiveButton(R.string.add_number,
                        (dialog, which) -> {
                            // The extra asks the system voicemail configuration screen to open its
                            // settings.
                            startActivity(new Intent(TelephonyManager.ACTION_CONFIGURE_VOICEMAIL)
                                    .putExtra(TelephonyManager.EXTRA_LAUNCH_VOICEMAIL_SETTINGS_INTENT, true));

                        })
                .show();

        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Without contact permission the adapter stays empty and the list remains hidden.
     */
    private void loadAllContacts() {

        if (!AppPermissions.hasPermission(this, AppPermissions.CONTACT_PERMISSION)) {
            return;
        }

        // Contacts are read off the main thread, and the adapter is updated back on it through
        // recyclerView.post.
        AsyncTask.execute(() -> {
            List<ContactItem> allContacts = ContactItem.getAllContacts(this);

            recyclerView.post(() -> {
                contactsAdapter.setItems(allContacts);
                // The text is read again at post time because the user may have typed while the
                // contacts were loading.
                String keyword = tPhoneNo.getText().toString().trim();
                if (keyword.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    contactsAdapter.filter(keyword);
                }
            });

        });

    }

    /**
     * Inner class so each row can look up its account through the activity's telecomManager.
     */
    private class SimListAdapter extends ArrayAdapter<PhoneAccountHandle> {

        public SimListAdapter(@NonNull Context context, List<PhoneAccountHandle> items) {
            // Passing R.id.name makes ArrayAdapter write each handle's toString there first;
            // getView then overwrites it with the account label.
            super(context, R.layout.sim_card_item, R.id.name);
            super.addAll(items);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            View view = super.getView(position, convertView, parent);
            ShapeableImageView icon = view.findViewById(R.id.icon);
            MaterialTextView textView = view.findViewById(R.id.name);

            // Each bind fetches the PhoneAccount again for its label and icon, and the icon loads
            // asynchronously into the row's image view.
            PhoneAccount phoneAccount = telecomManager.getPhoneAccount(getItem(position));
            textView.setText(phoneAccount.getLabel());

            phoneAccount.getIcon().loadDrawableAsync(
                    icon.getContext(), icon::setImageDrawable, new Handler(Looper.myLooper())
            );

            return view;
        }

    }

}
