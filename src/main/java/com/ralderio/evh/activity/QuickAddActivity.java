/*
 * Builds a quick-entry form for one new lead, checks its email and mobile for duplicates, and
 * stores it through DBHandler. onCreate wires the views in init(), may show an upgrade prompt,
 * pre-fills fields from the launching Intent, and starts device location tracking whose
 * coordinates are saved with the lead. The form fills one shared Visitor instance step by step: a
 * picked place and the launch extras write into it first, and getNewVisitorDetails() copies the
 * form into it when saving. Two flags record whether the email and the mobile have passed a
 * duplicate check. saveLead() reads them to decide whether to store at once or to run a local or
 * server lookup first, which can show dialogs listing existing leads.
 */
package com.ralderio.evh.activity;

import static com.ralderio.evh.util.DialogUtils.hidepDialog;
import static com.ralderio.evh.util.DialogUtils.showToastLong;
import static com.ralderio.evh.util.DialogUtils.showToastShort;
import static com.ralderio.evh.util.DialogUtils.showpDialog;
import static com.ralderio.evh.util.LocaleUtils.getStringByLocale;
import static com.ralderio.evh.util.PhoneUtils.isNetworkAvailable;
import static com.ralderio.evh.util.TextUtils.validateEmail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.ralderio.evh.adapter.DuplicateAdapter;
import com.ralderio.evh.adapter.PlacesAutoCompleteAdapter;
import com.ralderio.evh.adapter.SelectArrayAdapter;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.fragment.PlanCheckFragment;
import com.ralderio.evh.hellodial.LeadInfoActivity;
import com.ralderio.evh.model.Country;
import com.ralderio.evh.model.Event;
import com.ralderio.evh.model.LeadStage;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.rest.RestUtil;
import com.ralderio.evh.util.LocaleUtils;
import com.ralderio.evh.util.LocationManager;
import com.ralderio.evh.util.TextUtils;
import com.ralderio.evh.util.Utility;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.pelrivel.RichSpinner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.cytalor.dialer.R;

public class QuickAddActivity extends AppCompatActivity {
    /**
     * Request codes that route results back to this screen: RC_LOCATION is passed to the location
     * request, RC_SPEECH to the speech recognizer, and onActivityResult and
     * onRequestPermissionsResult branch on them.
     */
    private final int RC_LOCATION = 121;
    private final int RC_SPEECH = 120;
    /**
     * Passed to RestUtil as the tag of each duplicate-check request.
     */
    private final String TAG = getClass().getSimpleName();
    private TextInputEditText fname, mobile, notes;
    private MaterialAutoCompleteTextView email, qAddOrg;
    private TextInputLayout tNotes;
    private SwitchMaterial visGreetCheck, visShareBCard;
    private RichSpinner eventSpinner, countrycode_spinner;
    /**
     * The list the lead goes into, kept in step with the event spinner; saveLead refuses to store
     * while its id is 0.
     */
    private Event event = Event.selectEvent();
    private LocationManager locationManager;
    /**
     * Dialing code of the selected country, set only by the country spinner's selection listener
     * and saved as the lead's mobile code.
     */
    private String phonecode;
    private DBHandler dbHandler;
    private List<Event> eventList;
    /**
     * Country rows backing the code spinner; duplicate checks read codes from it by the spinner's
     * selected position, so its order must match the adapter's.
     */
    private List<Country> listCountries = new ArrayList<>();
    private PlacesAutoCompleteAdapter placesAutoCompleteAdapter;
    private FirebaseAnalytics analytics;
    /**
     * Last device fix from the LocationManager callback; they stay 0 if no fix arrives before
     * saving.
     */
    private double currentLatitude = 0, currentLongitude = 0;
    /**
     * True once the current email or mobile text has been checked for duplicates; any edit to the
     * field resets its flag, and saveLead stores directly only when both are true.
     */
    private boolean emailDuplicateChecked = false,
            mobileDuplicateChecked = false;
    /**
     * One lead object filled from several places (launch extras, a picked place, geocoded address
     * parts, then the form at save time), so earlier values survive unless getNewVisitorDetails
     * overwrites them.
     */
    private Visitor visitor = new Visitor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_add);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        analytics = FirebaseAnalytics.getInstance(this);

        // init() must run before handleIntent(), because handleIntent writes into the views and
        // searches listCountries, which init sets up.
        dbHandler = DBHandler.getInstance(this);
        init();
        freeForeverAlert();
        handleIntent();

        // The callback only stores coordinates; they are read when getNewVisitorDetails builds the
        // lead.
        locationManager = new LocationManager(this, location -> {
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
        });
        // Passes RC_LOCATION so that the permission result and the activity result both come back
        // to handlers that start tracking.
        locationManager.checkDayAndRequest(RC_LOCATION);

    }

    /**
     * Shows at most one upgrade prompt, and only when the account type is "P4" and the account is
     * a trial. Three lead-count bands (50–75, 125–150, 200–225) each prompt once, until either
     * button sets that band's SharedPref flag. Past the band checks, a count above the org credits
     * prompts at every multiple of 10 and sets no flag. Example: with credits at 50, a count of 60
     * with the 75 flag set fails the first band and prompts again through the last branch, because
     * 60 > 50 and 60 % 10 == 0.
     */
    private void freeForeverAlert() {
        try {
            int allLeadCount = dbHandler.getAllVisitorCount(0);
            boolean isTrial = Account.isTrialAccount();
            String accountType = Account.getAccountType();
            // Example: a count of 130 with the 150 flag unset skips this band and matches the
            // second one.
            if (allLeadCount >= 50 && allLeadCount <= 75 && !SharedPref.getMotivated75Leads() && accountType.equals("P4") && isTrial) {
                new MaterialDialog.Builder(this)
                        .cancelable(false)
                        .title(R.string.upgrade_enjoy_full_capacity)
                        .content(getString(R.string.upgrade_content_below_limit, Account.getOrgCredits(), allLeadCount))
                        .negativeText(R.string.later)
                        .onNegative((dialog, which) -> {
                            // Dismissing still records the flag, so this band never prompts again,
                            // whichever button is pressed.
                            SharedPref.setMotivated75Leads(true);
                            dialog.dismiss();
                        })
                        .positiveText(R.string.upgrade_today_one_month_free)
                        .onPositive((dialog, which) -> {
                            analytics.logEvent("Action_MakePayment", null);
                            SharedPref.setMotivated75Leads(true);
                            PlanCheckFragment.newInstance()
                                    .show(getSupportFragmentManager(), "PlanCheckFragment");
                        })
                        .show();
            } else if (allLeadCount >= 125 && allLeadCount <= 150 && !SharedPref.getMotivated150Leads() && accountType.equals("P4") && isTrial) {
                new MaterialDialog.Builder(this)
                        .cancelable(false)
                        .title(R.string.upgrade_enjoy_full_capacity)
                        .content(getString(R.string.upgrade_content_below_limit, Account.getOrgCredits(), allLeadCount))
                        .negativeText(getString(R.string.later))
                        .onNegative((dialog, which) -> {
                            SharedPref.setMotivated150Leads(true);
                            dialog.dismiss();
                        })
                        .positiveText(getString(R.string.upgrade_today_one_month_free))
                        .onPositive((dialog, which) -> {
                            analytics.logEvent("Action_MakePayment", null);
                            SharedPref.setMotivated150Leads(true);
                            PlanCheckFragment.newInstance()
                                    .show(getSupportFragmentManager(), "PlanCheckFragment");
                        })
                        .show();
            } else if (allLeadCount >= 200 && allLeadCount <= 225 && !SharedPref.getMotivated225Leads() && accountType.equals("P4") && isTrial) {
                new MaterialDialog.Builder(this)
                        .cancelable(false)
                        .title(R.string.upgrade_enjoy_full_capacity)
                        .content(getString(R.string.upgrade_content_below_limit, Account.getOrgCredits(), allLeadCount))
                        .negativeText(R.string.later)
                        .onNegative((dialog, which) -> {
                            SharedPref.setMotivated225Leads(true);
                            dialog.dismiss();
                        })
                        .positiveText(R.string.upgrade_today_one_month_free)
                        .onPositive((dialog, which) -> {
                            analytics.logEvent("Action_MakePayment", null);
                            SharedPref.setMotivated225Leads(true);
                            PlanCheckFragment.newInstance()
                                    .show(getSupportFragmentManager(), "PlanCheckFragment");
                        })
                        .show();
            } else if (allLeadCount > Account.getOrgCredits() && (allLeadCount % 10) == 0 && accountType.equals("P4") && isTrial) {
                // The above-limit prompt stores no flag, so it returns on each later visit while
                // the count stays a multiple of 10.
                new MaterialDialog.Builder(this)
                        .cancelable(false)
                        .title(getString(R.string.upgrade_enjoy_full_capacity))
                        .content(getString(R.string.upgrade_content_above_limit, Account.getOrgCredits()))
                        .negativeText(R.string.later)
                        .onNegative((dialog, which) -> dialog.dismiss())
                        .positiveText(R.string.upgrade_today_one_month_free)
                        .onPositive((dialog, which) -> {
                            analytics.logEvent("Action_MakePayment", null);
                            PlanCheckFragment.newInstance()
                                    .show(getSupportFragmentManager(), "PlanCheckFragment");
                        })
                        .show();
            }
        } catch (Exception e) {
            // Any failure in the count or account lookups is only logged, so the screen still
            // opens without a prompt.
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and attaches every listener. The event spinner is set from the stored
     * current event id. The email field gets duplicate checks on focus loss and domain
     * suggestions, and the mobile field gets duplicate checks on focus loss. Speech input and
     * place search are enabled only when available or allowed. The greeting and share switches are
     * then set from the selected event.
     */
    public void init() {
        eventSpinner = findViewById(R.id.spEvent);
        fname = findViewById(R.id.firstNm);
        email = findViewById(R.id.eml);
        mobile = findViewById(R.id.tMobile);
        tNotes = findViewById(R.id.tFollowupNotes);
        notes = findViewById(R.id.leadNotes);
        visGreetCheck = findViewById(R.id.visGreetCheck);
        visShareBCard = findViewById(R.id.visShareBCard);
            // A placeholder row is put at index 0, so a spinner that shows nothing picked still
            // maps to an Event.
            eventList = dbHandler.getAllEvents();
            eventList.add(0, Event.selectEvent());
            ArrayAdapter<Event> arrayAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, eventList);
            arrayAdapter.setDropDownViewResource(com.pelrivel.R.layout.support_simple_spinner_dropdown_item);
            eventSpinner.setAdapter(arrayAdapter);
            ((View) eventSpinner.getParent()).setOnClickListener(view -> eventSpinner.performClick());

            // Each pick is saved as the current event id, so the next launch preselects the same
            // list through getSelectedList().
            eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    event = (Event) parent.getItemAtPosition(position);
                    SharedPref.setCurrentEventId(event.getId());
                    onEventSelected();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // indexOf relies on Event equality; if the stored event is not in eventList, the
            // result is -1.
            event = getSelectedList();
            eventSpinner.setSelection(eventList.indexOf(event));

            List<String> contacts = dbHandler.getValuesByColumn("visitor",
                    "firstName");

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    com.pelrivel.R.layout.support_simple_spinner_dropdown_item, contacts);
            countrycode_spinner = findViewById(R.id.spMobileCode);
            qAddOrg = findViewById(R.id.qAddOrg);
            analytics.logEvent(getClass().getSimpleName(), null);

            // The spinner shows each country's dialing code, or its display name when the code is
            // empty, and picking one also sets phonecode.
            listCountries = Country.getAllCountries(this);
            SelectArrayAdapter<Country> spinnerAdapter = new SelectArrayAdapter<>(this,
                    com.pelrivel.R.layout.support_simple_spinner_dropdown_item, listCountries);
            spinnerAdapter
                    .setDropDownViewResource(com.pelrivel.R.layout.support_simple_spinner_dropdown_item);
            countrycode_spinner.setAdapter(spinnerAdapter);

            countrycode_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    try {
                        Country item = spinnerAdapter.getItem(position);
                        phonecode = item.getCode();
                        TextView v = (TextView) view;
                        // The selected view is cast to TextView; any failure here is only logged,
                        // leaving phonecode at its previous value.
                        v.setText(phonecode.isEmpty() ? item.getDisplayName() : phonecode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Checks run only when focus leaves a field whose current text has not been checked
            // yet, so tabbing in and out does not repeat the lookup.
            email.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus && !emailDuplicateChecked) {
                    checkDuplicateEmail();
                }
            });
            mobile.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus && !mobileDuplicateChecked) {
                    checkDuplicateMobileNo();
                }
            });
            // Any change to the number clears its flag, so both the focus check and saveLead look
            // again.
            mobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    mobileDuplicateChecked = false;
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            email.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Any edit needs a new check; domain suggestions start at "@"
                    emailDuplicateChecked = false;
                    if (s.toString().contains("@")) {
                        // Suggestions keep everything up to "@" and append each of seven fixed
                        // domains; for example typing "ann@g" yields "ann@" followed by each
                        // domain.
                        String domain = "";
                        if (s.toString().contains("@"))
                            domain = s.toString().replaceAll("@(.*)", "@");
                        String[] emailDomains = {"gmail.com", "yahoo.com",
                                "hotmail.com", "office365.com",
                                "rediff.com", "aol.com", "outlook.com"};
                        List<String> domainNames = new ArrayList<>();
                        if (!domainNames.contains(domain + emailDomains[0]) && !domainNames.contains(domain + emailDomains[1])) {
                            domainNames.add(domain + emailDomains[0]);
                            domainNames.add(domain + emailDomains[1]);
                            domainNames.add(domain + emailDomains[2]);
                            domainNames.add(domain + emailDomains[3]);
                            domainNames.add(domain + emailDomains[4]);
                            domainNames.add(domain + emailDomains[5]);
                            domainNames.add(domain + emailDomains[6]);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), com.pelrivel.R.layout.support_simple_spinner_dropdown_item, domainNames);
                        adapter.setDropDownViewResource(com.pelrivel.R.layout.support_simple_spinner_dropdown_item);
                        // A threshold of 1 lets the suggestion list open after a single typed
                        // character.
                        QuickAddActivity.this.email.setThreshold(1);
                        QuickAddActivity.this.email.setAdapter(adapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            onEventSelected();
            // When no installed activity handles speech recognition, the microphone icon on the
            // notes field is hidden; the click listener stays set either way.
            PackageManager pm = getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(
                    new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            if (activities.size() == 0) {
                tNotes.setEndIconVisible(false);
            }
            tNotes.setEndIconOnClickListener(v -> startVoiceRecognitionActivity());
            // Place search is attached only to non-trial accounts whose type is not "FR";
            // otherwise placesAutoCompleteAdapter stays null, which onDestroy checks.
            if (!Account.isTrialAccount() && !"FR".equals(Account.getAccountType())) {
                placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(QuickAddActivity.this);
                qAddOrg.setAdapter(placesAutoCompleteAdapter);
                qAddOrg.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        placesAutoCompleteAdapter.getFilter().filter(charSequence);
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
                // Picking a suggestion fetches full place details; the name goes into the
                // organization field, while phone, website, coordinates and address go straight
                // into the shared visitor.
                qAddOrg.setOnItemClickListener((parent, view, position, id) -> {
                    placesAutoCompleteAdapter.fetchPlace(position)
                            .addOnSuccessListener(response -> {
                                Place place = response.getPlace();
                                LatLng latLng = place.getLatLng();
                                if (latLng != null) {
                                    visitor.setLeadLatitude(latLng.latitude);
                                    visitor.setLeadLongitude(latLng.longitude);
                                }
                                // Html.fromHtml converts any markup in the name to styled text; a
                                // null name leaves the field empty.
                                qAddOrg.setText(TextUtils.isNotNull(place.getName()) ? Html.fromHtml(place.getName() + "") : "");
                                qAddOrg.dismissDropDown();
                                visitor.setPhone(TextUtils.isNotNull(place.getPhoneNumber()) ?
                                        HtmlCompat.fromHtml(place.getPhoneNumber(), HtmlCompat.FROM_HTML_MODE_COMPACT).toString() : "");
                                visitor.setWebsite(TextUtils.isNotNull(place.getWebsiteUri() + "") ?
                                        HtmlCompat.fromHtml(place.getWebsiteUri() + "", HtmlCompat.FROM_HTML_MODE_COMPACT).toString() : "");
                                if (TextUtils.isNotNull(place.getAddress())) {
                                    String addressLine = HtmlCompat.fromHtml(place.getAddress() + "", HtmlCompat.FROM_HTML_MODE_COMPACT).toString();
                                    visitor.setAddress1(addressLine);
                                    // The address line is geocoded so gps2Address can split it
                                    // into street, area, city, state, zip and country, and it then
                                    // overwrites the address1 set just above.
                                    gps2Address(Utility.getGeoAddress(QuickAddActivity.this, addressLine));
                                }
                            }).addOnFailureListener(e -> {
                        // Only Places API errors show a toast; other failures pass silently.
                        if (e instanceof ApiException) {
                            Toast.makeText(QuickAddActivity.this, e.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    });
                });
            }
            // A greeting or share-list value of 0 means the switch is on; the share switch is
            // shown only while the greeting switch is on.
            visGreetCheck.setChecked(event.getGreeting() == 0);
            visShareBCard.setVisibility(event.getGreeting() == 0 ? View.VISIBLE : View.GONE);
            visShareBCard.setChecked(event.getShareList() == 0);
            visGreetCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    visShareBCard.setVisibility(View.VISIBLE);
                } else {
                    visShareBCard.setVisibility(View.GONE);
                }
            });

    }

    /**
     * Pre-fills the form from optional launch extras, setting a blank field for each missing one.
     * The mobile extra is parsed to pick the matching country code.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        visitor.setEventId(SharedPref.getCurrentEventId());
        fname.setText(intent.hasExtra("firstName") ? intent.getStringExtra("firstName") : "");
        tNotes.getEditText().setText(intent.hasExtra("notes") ? intent.getStringExtra("notes") : "");
        // A missing lead_source extra stores "M_QFO".
        visitor.setLeadSource(intent.hasExtra("lead_source") ? intent.getStringExtra("lead_source") : "M_QFO");
        visitor.setAddress1(intent.hasExtra("address1") ? intent.getStringExtra("address1") : "");
        String mobile = intent.hasExtra("mobile") ? intent.getStringExtra("mobile") : "";
        int position;
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        String regionCode = LocaleUtils.getCountryIso(getApplicationContext());
        // Parsing is done against the device's country ISO. For example, an extra "+1 650 555
        // 0100" gives country code 1, so the spinner looks up "+1" and the field shows the
        // national number "6505550100".
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(mobile, regionCode);
            String nationalNumber = phoneNumber.getNationalNumber() + "";
            position = Country.findPosition(listCountries, "+" + phoneNumber.getCountryCode());
            mobile = nationalNumber;
        } catch (Exception e) {
            // When parsing throws, for example on a blank extra, the spinner falls back to the
            // device region's country and the raw text is kept.
            position = Country.findPosition(listCountries, regionCode);
        }
        this.mobile.setText(mobile);
        countrycode_spinner.setSelection(position);
    }

    /**
     * Splits a geocoded Address into the visitor's address fields and removes each part found from
     * the first address line. Each part, plus an optional following comma, becomes a space, and
     * the line is trimmed after each part. Example: "10 Park Rd, Westside, Metro City, 12345,
     * Countryland" with matching parts ends as "10 Park Rd,", with city "Metro City", address2
     * "Westside", zip "12345" and country "Countryland".
     */
    void gps2Address(Address address) {
        if (address == null) {
            return;
        }
        // Strip the parts stored in their own fields from the street line
        String streetAddress = TextUtils.isNotNull(address.getAddressLine(0)) ? address.getAddressLine(0).trim() : "";
        // Each part value is used as a regular-expression pattern in replaceAll.
        String postalCode = "";
        if (TextUtils.isNotNull(address.getPostalCode())) {
            postalCode = address.getPostalCode().trim();
            streetAddress = streetAddress.replaceAll(postalCode + ",?", " ").trim();
        }
        String country = "";
        if (TextUtils.isNotNull(address.getCountryName())) {
            country = address.getCountryName().trim();
            streetAddress = streetAddress.replaceAll(country + ",?", " ").trim();
        }
        String state = "";
        if (TextUtils.isNotNull(address.getAdminArea())) {
            state = address.getAdminArea().trim();
            streetAddress = streetAddress.replaceAll(state + ",?", " ").trim();
        }
        String city = "";
        if (TextUtils.isNotNull(address.getLocality())) {
            city = address.getLocality().trim();
            streetAddress = streetAddress.replaceAll(city + ",?", " ").trim();
        }
        String address2 = "";
        if (TextUtils.isNotNull(address.getSubLocality())) {
            address2 = address.getSubLocality().trim();
            streetAddress = streetAddress.replaceAll(address2 + ",?", " ").trim();
        }
        visitor.setAddress1(streetAddress);
        visitor.setAddress2(address2);
        visitor.setCity(city);
        visitor.setState(state);
        visitor.setZip(postalCode);
        visitor.setCountry(country);
        // The country name also moves the dialing-code spinner, which changes phonecode through
        // its listener.
        countrycode_spinner.setSelection(Country.findPosition(listCountries, country));
    }

    /**
     * Opens free-form speech input with the add-notes prompt; the transcript comes back to
     * onActivityResult under RC_SPEECH.
     */
    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.add_notes));
        // When no recognizer handles the Intent, a long toast is shown instead of a crash.
        try {
            startActivityForResult(intent, RC_SPEECH);
        } catch (ActivityNotFoundException a) {
            showToastLong(this,
                    getString(R.string.speech_not_supported));
        }
    }

    /**
     * For speech, a success appends text and each recognizer error shows its own toast; other
     * result codes, such as a cancel, do nothing. A result for RC_LOCATION restarts location
     * tracking.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SPEECH) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> thingsYouSaid = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the top transcript is used, and it is appended after a space so earlier
                // notes are kept.
                notes.append(" " + thingsYouSaid.get(0));
                return;
            }
            if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR) {
                showToastShort(this,
                        getString(R.string.network_error));
                return;
            }
            if (resultCode == RecognizerIntent.RESULT_NO_MATCH) {
                showToastShort(this,
                        getString(R.string.no_match));
                return;
            }
            if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR) {
                showToastShort(this,
                        getString(R.string.server_error));
                return;
            }
        } else if (requestCode == RC_LOCATION) {
            // Restarts tracking once the location request returns, whatever its result code.
            locationManager.startLocationTracking();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only when init enabled place search.
        if (placesAutoCompleteAdapter != null) {
            placesAutoCompleteAdapter.deinitialize();
        }
    }

    /**
     * Info dialog about the greeting email; pressing its button only closes it.
     */
    public void alert_info_ge() {
        new MaterialDialog.Builder(this)
                .title(R.string.send_greeting_email)
                .content(R.string.info_greeting_email)
                .positiveText(R.string.got_it)
                .onPositive((dialog, which) -> {

                }).show();
    }

    /**
     * Info dialog about sharing the digital business card.
     */
    public void alert_info() {
        new MaterialDialog.Builder(this)
                .title(R.string.share_digi_business)
                .content(R.string.instant_share)
                .positiveText(R.string.got_it)
                .show();
    }

    /**
     * Syncs the spinner selection and both switches with the current event, so a new list choice
     * resets the greeting and share defaults.
     */
    public void onEventSelected() {
        eventSpinner.setSelection(eventList.indexOf(event));
        visGreetCheck.setChecked(event.getGreeting() == 0);
        visShareBCard.setVisibility(event.getGreeting() == 0 ? View.VISIBLE : View.GONE);
        visShareBCard.setChecked(event.getShareList() == 0);
    }

    /**
     * Reloads the event from the stored current event id, using the placeholder when the id is 0,
     * and also sets the event field.
     */
    public Event getSelectedList() {
        event = SharedPref.getCurrentEventId() == 0 ?
                Event.selectEvent() :
                dbHandler.getEvent(SharedPref.getCurrentEventId());
        return event;
    }

    @Override
    protected void onResume() {
        // Tracking runs only while the screen is in the foreground; onPause stops it.
        super.onResume();
        locationManager.startLocationTracking();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.stopLocationTracking();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_quick_add, menu);
        return true;
    }

    /**
     * The Up arrow asks whether to save or leave; super is still called after either branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            confirmExit();
        } else if (id == R.id.action_save) {
            saveLead();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validation runs in order and stops at the first failure: a list must be picked, the list
     * must not have status 1, a first name is required, and at least one of email or mobile must
     * be valid. A valid mobile also needs a dialing code. Example: an invalid email with a valid
     * mobile passes, because only both failing is rejected.
     */
    public void saveLead() {
        if (event.getId() == 0) {
            Toast.makeText(this, R.string.please_select_list,
                    Toast.LENGTH_SHORT).show();
        } else if (event.getStatus() == 1) {
            Toast.makeText(this, R.string.cant_add2deleted_list,
                    Toast.LENGTH_SHORT).show();
        } else if (fname.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.enter_first_name,
                    Toast.LENGTH_SHORT).show();

        } else if (!validateEmail(email.getText().toString())
                && !TextUtils.validateMobile(mobile.getText().toString())) {
            Toast.makeText(this, R.string.validEmail_Phone_req,
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.validateMobile(mobile.getText().toString()) && phonecode.trim().isEmpty()) {
            // Uses phonecode from the country spinner listener.
            Toast.makeText(this, R.string.select_country_code,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Both fields already passed their focus checks, so the lead is stored without another
            // lookup.
            if (emailDuplicateChecked && mobileDuplicateChecked) {
                addVisitor();

            } else {
                checkDuplicateMobileNoOrEmail();
            }
        }
        // Logged on every save attempt, including ones rejected above.
        analytics.logEvent("Action_Save_Lead", null);
    }

    private void addVisitor() {
        // A positive insert id counts as success; the RESULT_OK result lets the caller refresh,
        // and the screen closes.
        int lastInsertId = (int) dbHandler.addVisitor(getNewVisitorDetails());
        if (lastInsertId > 0) {
            showToastLong(this,
                    getString(R.string.saved_successfully));
            setResult(RESULT_OK);
            this.finish();
        } else {
            showToastShort(this,
                    getString(R.string.please_try_again));
        }
    }

    /**
     * Full duplicate check run from saveLead. It rejects mobiles of 3 or fewer characters, codes
     * without "+", and malformed emails, and it stores at once when both fields are blank. Only
     * fields that are filled and unchecked are looked up. When online it queries the server;
     * otherwise it uses the local lists. Fields with no exact match are marked checked; then
     * either the lead is stored or a duplicate dialog opens.
     */
    private void checkDuplicateMobileNoOrEmail() {
        String mobileNo = mobile.getText().toString().trim();
        String mobileCode = listCountries.get(countrycode_spinner.getSelectedItemPosition()).getCode();
        String emailId = email.getText().toString().trim();
        if (TextUtils.isNotNull(mobileNo) && mobileNo.length() <= 3) {
            showToastLong(this, getString(R.string.mobile_invalid));
            return;
        } else if (TextUtils.isNotNull(mobileNo) && !mobileCode.contains("+")) {
            showToastLong(this, getString(R.string.select_mobile_code));
            return;
        } else if (TextUtils.isNotNull(emailId) && !validateEmail(emailId)) {
            showToastLong(this, getString(R.string.email_address_invalid));
            return;
        } else if (!TextUtils.isNotNull(emailId) && !TextUtils.isNotNull(mobileNo)) {
            // With no email and no mobile there is nothing to compare, so the lead is stored
            // directly.
            addVisitor();
            return;
        } else {
            // A blank field counts as checked, so the lookups below and the server query include
            // only filled fields.
            emailDuplicateChecked = TextUtils.isNotNull(emailId) ? emailDuplicateChecked : true;
            mobileDuplicateChecked = TextUtils.isNotNull(mobileNo) ? mobileDuplicateChecked : true;
        }
        List<Visitor> localDuplicateVisitors;
        // The local query matches the unchecked fields: both fields, email only or mobile only.
        if (!emailDuplicateChecked && !mobileDuplicateChecked) {
            localDuplicateVisitors = dbHandler.getDuplicateVisitorByEmailMobile(emailId, mobileNo);
        } else if (!emailDuplicateChecked) {
            localDuplicateVisitors = dbHandler.getDuplicateVisitorByEmail(emailId, "");
        } else if (!mobileDuplicateChecked) {
            localDuplicateVisitors = dbHandler.getDuplicateVisitorByMobile(mobileNo, "");
        } else {
            localDuplicateVisitors = new ArrayList<>();
        }
        // Online, the server result replaces the local list; offline, the local list is used.
        if (isNetworkAvailable(this)) {
            RestUtil restUtil = RestUtil.getInstance();
            restUtil.setResponseListener(response -> {
                try {
                    JSONArray jsonArray = (JSONArray) response;
                    List<Visitor> serverDuplicateVisitors = new ArrayList<>();
                    int emailCount = 0, mobileCount = 0;
                    Visitor visitor = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        // A record already stored locally is shown from the local database, and
                        // other records are built from the JSON fields.
                        visitor = dbHandler
                                .getVisitorDetailsByServerId(object
                                        .optInt("id"));
                        if (visitor == null) {
                            visitor = new Visitor();
                            visitor.setServerVisitorId(object.optInt("id"));
                            visitor.setFirstName(object.optString("firstName"));
                            visitor.setLastName(object.optString("lastName"));
                            visitor.setAssignTo(object.optInt("gAssignTo"));
                            visitor.setEventName(object.optString("eventName"));
                            visitor.setEmail(object.optString("email"));
                            visitor.setMobile(object.optString("mobile"));
                        }
                        serverDuplicateVisitors.add(visitor);
                        // Only exact case-insensitive matches count. A returned record that
                        // matches neither field leaves both counts at 0.
                        if (TextUtils.isNotNull(emailId)
                                && emailId.equalsIgnoreCase(visitor.getEmail())) {
                            emailCount++;
                        }
                        if (TextUtils.isNotNull(mobileNo)
                                && mobileNo.equalsIgnoreCase(visitor
                                .getMobile())) {
                            mobileCount++;
                        }
                    }
                    // A field with no exact match is marked checked, so the dialog moves on to the
                    // other field or offers Add anyway.
                    if (emailCount == 0) {
                        emailDuplicateChecked = true;
                    }
                    if (mobileCount == 0) {
                        mobileDuplicateChecked = true;
                    }
                    // Any returned record opens the dialog, even when none match exactly. In that
                    // case both flags are true, the list shown is empty, and only Add anyway and
                    // Close appear.
                    if (serverDuplicateVisitors.size() > 0) {
                        duplicateMobileNoEmailDialog(serverDuplicateVisitors);
                    } else {
                        addVisitor();
                    }
                } catch (Exception e) {
                    // A response that cannot be read as a JSON array, or that fails while parsing,
                    // stores the lead anyway.
                    addVisitor();
                    e.printStackTrace();
                }
                hidepDialog();
            });
            // Email is sent only when unchecked, and mobile together with its code only when
            // unchecked; each value is URL-encoded.
            restUtil.requestJSONArray(TAG, Request.Method.GET, "visitor/checkLeadDuplication?organizationId=" +
                    Account.getOrganizationId() +
                    (!emailDuplicateChecked ? "&email=" + URLEncoder.encode(emailId) : "") +
                    (!mobileDuplicateChecked ? "&mobile=" + URLEncoder.encode(mobileNo) + "&mobileCode=" + URLEncoder.encode(mobileCode) : ""));
            // The progress dialog opens after the request is queued and closes at the end of the
            // response listener.
            showpDialog(this, getString(R.string.please_wait));
        } else {
            if (localDuplicateVisitors.size() == 0) {
                addVisitor();
            } else {
                // Offline counting follows the same rule as the server branch; the dialog opens
                // only if the local list is non-empty.
                int emailCount = 0, mobileCount = 0;
                for (Visitor visitor : localDuplicateVisitors) {
                    if (TextUtils.isNotNull(emailId)
                            && emailId.equalsIgnoreCase(visitor.getEmail())) {
                        emailCount++;
                    }
                    if (TextUtils.isNotNull(mobileNo)
                            && mobileNo.equalsIgnoreCase(visitor.getMobile())) {
                        mobileCount++;
                    }

                }
                if (emailCount == 0) {
                    emailDuplicateChecked = true;
                }
                if (mobileCount == 0) {
                    mobileDuplicateChecked = true;
                }
                duplicateMobileNoEmailDialog(localDuplicateVisitors);
            }
        }
    }

    /**
     * Lists the existing leads matching one field at a time: email matches while email is
     * unchecked, otherwise mobile matches while mobile is unchecked. Next appears only while both
     * are unchecked; it marks the email checked and reopens the dialog for mobile matches. Add
     * anyway appears once at least one flag is true. Close leaves the flags as they are, so the
     * next save looks again.
     */
    private void duplicateMobileNoEmailDialog(List<Visitor> visitorList) {
        String mobileNo = mobile.getText().toString().trim();
        String mobileCode = listCountries.get(countrycode_spinner.getSelectedItemPosition()).getCode();
        MaterialDialog duplicateDialog;
        String emailId = email.getText().toString().trim();
        List<Visitor> contacts = new ArrayList<>();
        if (!emailDuplicateChecked) {
            for (int index = 0; index < visitorList.size(); index++) {
                if (emailId.equalsIgnoreCase(visitorList.get(index).getEmail())) {
                    contacts.add(visitorList.get(index));
                }
            }
        } else if (!mobileDuplicateChecked) {
            for (int index = 0; index < visitorList.size(); index++) {
                if (mobileNo.equalsIgnoreCase(visitorList.get(index).getMobile())) {
                    contacts.add(visitorList.get(index));
                }
            }
        }
        // Tapping a row opens that lead's details using its local id.
        final DuplicateAdapter adapter = new DuplicateAdapter(contacts, position -> {
            Intent intent = new Intent(QuickAddActivity.this, LeadInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", contacts.get(position).getId());
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        duplicateDialog = new MaterialDialog.Builder(this)

                .title(R.string.lead_already_exists)

                .content(!emailDuplicateChecked ? getString(R.string.lead_email_already_exists, emailId) :
                        !mobileDuplicateChecked ? getString(R.string.lead_mobile_already_exists, mobileNo) : "")
                .itemsColor(Color.BLACK)
                .contentColor(Color.parseColor("#8a8a8a"))
                .adapter(adapter, null)
                .neutralText(R.string.close)
                .onNeutral((dialog, which) -> dialog.cancel())
                .negativeText(R.string.next)
                .onNegative((dialog, which) -> {
                    // Reopening with the same list now filters by mobile, and the content switches
                    // to the mobile message.
                    emailDuplicateChecked = true;
                    dialog.dismiss();
                    duplicateMobileNoEmailDialog(visitorList);
                })
                .positiveText(R.string.add_anyway)
                .onPositive((dialog, which) -> addVisitor())
                .build();

        duplicateDialog.getActionButton(DialogAction.POSITIVE).setVisibility((emailDuplicateChecked || mobileDuplicateChecked) ? View.VISIBLE : View.GONE);
        duplicateDialog.getActionButton(DialogAction.NEGATIVE).setVisibility((emailDuplicateChecked || mobileDuplicateChecked) ? View.GONE : View.VISIBLE);
        duplicateDialog.show();
    }

    /**
     * Focus-loss check for the mobile: it validates length and code, then shows a read-only dialog
     * if matches exist. The server is asked only when online and the user role id is 3 or 4;
     * otherwise the local database is searched. The flag is set before any server response
     * arrives.
     */
    private void checkDuplicateMobileNo() {
        String mobileNo = mobile.getText().toString().trim();
        String mobileCode = listCountries.get(countrycode_spinner.getSelectedItemPosition()).getCode();
        if (TextUtils.isNotNull(mobileNo) && mobileNo.length() <= 3) {
            showToastLong(this, getString(R.string.mobile_invalid));
            return;
        } else if (TextUtils.isNotNull(mobileNo) && !mobileCode.contains("+")) {
            showToastLong(this, getString(R.string.select_mobile_code));
            return;
        } else if (TextUtils.isNotNull(mobileNo)) {
            List<Visitor> localDuplicateVisitors = dbHandler.getDuplicateVisitorByMobile(
                    mobileNo, "");

            boolean isNetworkAvailable = isNetworkAvailable(this);
            int loggedInUserRole = Account.getUserRoleId();
            if (isNetworkAvailable && (loggedInUserRole == 3 || loggedInUserRole == 4)) {
                RestUtil restUtil = RestUtil.getInstance();
                restUtil.setResponseListener(response -> {
                    try {
                        JSONArray jsonArray = (JSONArray) response;
                        List<Visitor> serverDuplicateVisitors = new ArrayList<>();
                        Visitor visitor;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            visitor = dbHandler
                                    .getVisitorDetailsByServerId(object
                                            .optInt("id"));

                            if (visitor == null) {
                                visitor = new Visitor();
                                visitor.setServerVisitorId(object.optInt("id"));
                                visitor.setFirstName(object.optString("firstName"));
                                visitor.setLastName(object.optString("lastName"));
                                visitor.setAssignTo(object.optInt("gAssignTo"));
                                visitor.setEventName(object.optString("eventName"));
                            }
                            serverDuplicateVisitors.add(visitor);
                        }
                        if (serverDuplicateVisitors.size() > 0) {
                            duplicateMobileNoDialog(serverDuplicateVisitors);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                restUtil.requestJSONArray(TAG, Request.Method.GET, "visitor/checkLeadDuplication?organizationId=" +
                        Account.getOrganizationId() +
                        "&mobile=" + URLEncoder.encode(mobileNo) + "&mobileCode=" + URLEncoder.encode(mobileCode));
            } else {
                // Without the server, only local matches can open the dialog; an empty result
                // shows nothing.
                if (localDuplicateVisitors.size() > 0) {
                    duplicateMobileNoDialog(localDuplicateVisitors);
                }
            }
        }
        // A rejected number or missing code returned above and stays unchecked
        mobileDuplicateChecked = true;
    }

    /**
     * Read-only list of leads sharing the mobile, with a row tap opening the lead and one Close
     * button; it changes no flags.
     */
    private void duplicateMobileNoDialog(final List<Visitor> visitorList) {
        String mobileNo = mobile.getText().toString().trim();
        String mobileCode = listCountries.get(countrycode_spinner.getSelectedItemPosition()).getCode();
        final DuplicateAdapter adapter = new DuplicateAdapter(
                visitorList, position -> {
            Intent intent = new Intent(this,
                    LeadInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", visitorList.get(position).getId());
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        new MaterialDialog.Builder(this)

                .title(R.string.lead_already_exists)

                .content(getString(R.string.lead_mobile_already_exists, mobileNo))
                .itemsColor(Color.BLACK)
                .contentColor(Color.parseColor("#8a8a8a"))
                .adapter(adapter, null)
                .negativeText(R.string.close)
                .onNegative((dialog, which) -> dialog.cancel())
                .build().show();
    }

    /**
     * Focus-loss check for the email, with the same flow as the mobile check: a malformed email is
     * rejected, role 3 or 4 with network queries the server, and the local database is used
     * otherwise.
     */
    private void checkDuplicateEmail() {
        String emailId = email.getText().toString().trim();
        if (TextUtils.isNotNull(emailId) && !validateEmail(emailId)) {
            showToastLong(this, getString(R.string.email_address_invalid));
            return;
        } else if (TextUtils.isNotNull(emailId)) {
            List<Visitor> localDuplicateVisitors = dbHandler.getDuplicateVisitorByEmail(emailId, "");
            boolean isNetworkAvailable = isNetworkAvailable(this);
            int loggedInUserRole = Account.getUserRoleId();
            // The local result is fetched first but is only used when the server is not queried.
            if (isNetworkAvailable && (loggedInUserRole == 3 || loggedInUserRole == 4)) {
                RestUtil restUtil = RestUtil.getInstance();
                restUtil.setResponseListener(response -> {
                    try {
                        JSONArray jsonArray = (JSONArray) response;
                        List<Visitor> serverDuplicateVisitors = new ArrayList<>();
                        Visitor visitor;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            visitor = dbHandler.getVisitorDetailsByServerId(object.optInt("id"));
                            if (visitor == null) {
                                visitor = new Visitor();
                                visitor.setServerVisitorId(object.optInt("id"));
                                visitor.setFirstName(object.optString("firstName"));
                                visitor.setLastName(object.optString("lastName"));
                                visitor.setAssignTo(object.optInt("gAssignTo"));
                                visitor.setEventName(object.optString("eventName"));
                            }
                            serverDuplicateVisitors.add(visitor);

                        }
                        if (serverDuplicateVisitors.size() > 0) {
                            duplicateEmailDialog(serverDuplicateVisitors);
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                });
                restUtil.requestJSONArray(TAG, Request.Method.GET, "visitor/checkLeadDuplication?organizationId=" +
                        Account.getOrganizationId() +
                        "&email=" + URLEncoder.encode(emailId));
            } else {
                if (localDuplicateVisitors.size() > 0) {
                    duplicateEmailDialog(localDuplicateVisitors);
                }
            }
        }
        // An invalid email returned above and stays unchecked, so saving checks it again
        emailDuplicateChecked = true;
    }

    /**
     * Read-only list of leads sharing the email; tapping a row opens its details.
     */
    private void duplicateEmailDialog(final List<Visitor> visitorList) {
        final DuplicateAdapter adapter = new DuplicateAdapter(
                visitorList, position -> {
            Intent intent = new Intent(this,
                    LeadInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", visitorList.get(position).getId());
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        new MaterialDialog.Builder(this)

                .title(R.string.lead_already_exists)

                .content(getString(R.string.lead_email_already_exists, email.getText().toString().trim()))
                .itemsColor(Color.BLACK)
                .contentColor(Color.parseColor("#8a8a8a"))
                .adapter(adapter, null)
                .negativeText(R.string.close)
                .onNegative((dialog, which) -> dialog.cancel())
                .build().show();
    }

    /**
     * Copies the form into the shared visitor just before insertion, leaving place and address
     * data set earlier in place. The lead is assigned by and to the current user, starts at the
     * stage with category "D", and has follow-up date, groups and tags blanked.
     */
    public Visitor getNewVisitorDetails() {
        // The list is read from the spinner position rather than the event field.
        Event event = eventList.get(eventSpinner.getSelectedItemPosition());
        visitor.setFirstName(fname.getText().toString().trim());
        visitor.setEmail(email.getText().toString().trim());
        // Keeps only digits and "+", so "(555) 123-4567" is stored as "5551234567".
        visitor.setMobile(mobile.getText().toString().replaceAll("[^0-9+]", ""));
        visitor.setMobileCode(phonecode);
        visitor.setNotes(notes.getText().toString().trim());
        visitor.setAssignBy(Account.getUserId());
        visitor.setAssignTo(Account.getUserId());
        visitor.setOrganizationName(qAddOrg.getText().toString());
        visitor.setNextFollowDate("");
        visitor.setProductGroup("");
        visitor.setCustomerGroup("");
        visitor.setTags("");
        // The potential label is read from the English resources, so the stored value is the same
        // whatever the UI language.
        visitor.setPotential(getStringByLocale(this, R.string.low, "en"));
        LeadStage stage = LeadStage.findByCategory(dbHandler.getAllLeadStages(), "D");
        visitor.setLeadStage(stage.getStage());
        visitor.setLeadStageId(stage.getId());
        // Reverses the init mapping: a switch that is on is stored as 0 and off as 1.
        visitor.setGreeting(visGreetCheck.isChecked() ? 0 : 1);
        visitor.setCurrentLatitude(currentLatitude);
        visitor.setCurrentLongitude(currentLongitude);
        visitor.setLeadShare(visShareBCard.isChecked() ? 0 : 1);
        visitor.setEventId(event.getId());
        visitor.setServerEventId(event.getServerEventId());
        visitor.setEventName(event.getName());
        return visitor;
    }

    /**
     * Asked on the Up arrow: Add lead runs the normal save validation, and Exit closes without
     * saving.
     */
    public void confirmExit() {
        new MaterialDialog.Builder(this)
                .title(R.string.lead_additoin)
                .content(R.string.wish_to_add_lead)
                .positiveText(getString(R.string.add_lead))
                .negativeText(getString(R.string.exit))
                .onNegative((dialog, which) -> finish())
                .onPositive((dialog, which) -> saveLead())
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Starts tracking after the location permission prompt returns, whether or not it was
        // granted.
        if (RC_LOCATION == requestCode) {
            locationManager.startLocationTracking();
        }
    }
}
