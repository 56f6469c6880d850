/*
 * Shows one lead from the local database as a detail screen, with actions to call, text, email,
 * open a chat app, save the lead as a device contact and view its call history. The lead id and an
 * optional ordered list of ids arrive as intent extras; onResume re-reads the lead through
 * DBHandler each time, redraws the views and, for leads that have a server id, fetches call
 * history over REST. Prev and Next move through the id list by starting a fresh instance of this
 * activity and finishing the current one. The shared RestUtil holds a single response listener and
 * a single error listener, so each request sets its own listeners just before it is sent. Most
 * user actions also record an event through dbHandler.addUBT.
 */
package com.ralderio.evh.hellodial;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.TextViewCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.dbhelper.DataProcessor;
import com.ralderio.evh.fragment.PlanCheckFragment;
import com.ralderio.evh.model.Comment;
import com.ralderio.evh.model.UBT;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.rest.ErrorResponseListener;
import com.ralderio.evh.rest.RestUtil;
import com.ralderio.evh.util.DateUtils;
import com.ralderio.evh.util.DialogUtils;
import com.ralderio.evh.util.PhoneUtils;
import com.ralderio.evh.util.TextUtils;
import com.ralderio.evh.views.CircleTransform;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import io.cytalor.dialer.CallManager;
import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeadInfoActivity extends AppCompatActivity {
    /**
     * Extra key for the ordered list of lead ids that Prev and Next walk through; bNextOnClick and
     * bPrevOnClick pass the same list on to the next instance.
     */
    public static final String VISITOR_IDS = "VisitorIds";
    /**
     * Tag used both to label REST requests and to cancel them in bulk through
     * restUtil.cancelPendingRequests before this screen is replaced.
     */
    private String TAG = getClass().getSimpleName();

    private AppCompatTextView tvName;
    private AppCompatTextView tvDesignation;
    private AppCompatTextView tvOrgName;
    private AppCompatTextView tvMobile;
    private AppCompatTextView tvMore;
    private AppCompatTextView tvPotential;
    private AppCompatTextView tvDealValue;
    private AppCompatTextView lNotes;
    private AppCompatTextView tvLeadStage;
    private AppCompatTextView tvProductGroup;
    private AppCompatTextView tvCustomerGroup;
    private AppCompatTextView tvTags;
    private AppCompatTextView tvCallActivity;

    private LinearLayoutCompat linearViewLead;
    private LinearLayoutCompat linearNotes;
    private ExtendedFloatingActionButton fabCall;
    private FloatingActionButton fabSms;
    private FloatingActionButton fabEmail;
    private FloatingActionButton fabWA;
    private FloatingActionButton fabWAB;

    private AppCompatImageView ivProfile;
    /**
     * Builds round letter avatars; initProfileImage uses it when the lead has a first name.
     */
    private TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().round();
    /**
     * Picks the avatar colour from the lead's local id, so a given lead always gets the same
     * colour.
     */
    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;

    private Visitor visitor;
    private RestUtil restUtil;
    /**
     * Local database id of the lead being shown; null when the intent lacks an "id" extra, and
     * initLeadDetails then closes the screen.
     */
    private Integer visitorId;
    /**
     * Never null when taken from onCreate: it falls back to an empty list, and with an empty list
     * both navigation buttons stay hidden.
     */
    private ArrayList<Integer> visitorIdsList;

    private AppCompatImageButton bPrev;
    private AppCompatImageButton bNext;
    private DBHandler dbHandler;


    /**
     * Only binds views, wires listeners and reads the extras here; lead data is loaded in onResume
     * so that it is refreshed whenever the screen comes back into view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bPrev = findViewById(R.id.bPrev);
        bNext = findViewById(R.id.bNext);

        ivProfile = findViewById(R.id.ivProfile);
        tvName = findViewById(R.id.tvName);
        tvDesignation = findViewById(R.id.tvDesignation);
        tvOrgName = findViewById(R.id.tvOrgName);
        tvMobile = findViewById(R.id.tvMobile);
        tvMore = findViewById(R.id.tvMore);
        tvPotential = findViewById(R.id.tvPotential);
        tvLeadStage = findViewById(R.id.tvLeadStage);
        tvDealValue = findViewById(R.id.tvValueDeal);
        tvProductGroup = findViewById(R.id.tvProductGroup);
        tvCustomerGroup = findViewById(R.id.tvCustomerGroup);
        tvTags = findViewById(R.id.tvTags);
        lNotes = findViewById(R.id.lNotes);
        tvCallActivity = findViewById(R.id.tvCallActivity);
        linearViewLead = findViewById(R.id.linearViewLead);
        linearNotes = findViewById(R.id.linearNotes);
        fabCall = findViewById(R.id.fabCall);
        fabSms = findViewById(R.id.fabSms);
        fabEmail = findViewById(R.id.fabEmail);
        fabWA = findViewById(R.id.fabWA);
        fabWAB = findViewById(R.id.fabWAB);

        // Click listeners are attached before dbHandler is assigned further down, which works
        // because they only run on a click, after onCreate has returned.
        linearNotes.setOnClickListener(this::dialogNotes);
        fabSms.setOnClickListener(view -> openSMS());
        fabEmail.setOnClickListener(view -> openEmail());
        // The button's view tag holds the package name that openWhatsapp targets; each of the two
        // buttons records a different event number.
        fabWA.setOnClickListener(view -> {
            openWhatsapp(view.getTag().toString());
            dbHandler.addUBT(UBT.TransIds.Lead.WHATSAPP);
        });
        fabWAB.setOnClickListener(view -> {
            openWhatsapp(view.getTag().toString());
            dbHandler.addUBT(UBT.TransIds.Lead.WHATSAPP_BUSI);
        });
        // Each chat button is shown only when the app it opens is installed, so openWhatsapp
        // normally never hits its "not installed" catch from these buttons.
        fabWA.setVisibility(PhoneUtils.isWhatsAppInstalled(getApplicationContext()) ? View.VISIBLE : View.GONE);
        fabWAB.setVisibility(PhoneUtils.isWhatsAppBusinessInstalled(getApplicationContext()) ? View.VISIBLE : View.GONE);

        dbHandler = DBHandler.getInstance(this);
        restUtil = RestUtil.getInstance();


        Bundle extras = getIntent().getExtras();
        // getInt is guarded by containsKey because a missing key would silently give 0 instead of
        // null.
        visitorId = extras != null && extras.containsKey("id") ? extras.getInt("id") : null;
        visitorIdsList = extras != null && extras.containsKey(VISITOR_IDS) ? extras.getIntegerArrayList(VISITOR_IDS) : new ArrayList<>();

        // System back finishes the activity and removes its whole task, while the toolbar Up arrow
        // in onOptionsItemSelected only calls finish().
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishAndRemoveTask();
            }
        });

        // When the launch intent carries this outgoing-call extra key, the call button is hidden
        // for the whole life of this instance.
        if (extras != null && extras.containsKey(Intent.ACTION_NEW_OUTGOING_CALL)){
            fabCall.setVisibility(View.GONE);
        }
    }

    /**
     * Navigation runs before the lead is loaded; both depend only on visitorId and visitorIdsList.
     * Reloading on every resume also re-sends the call-history request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initNavigation();
        initLeadDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_lead_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handled items still fall through to super and return its result, except for Up, which
     * returns true right away.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // A lock status of 0 blocks saving to contacts and shows the lock alert instead.
        if (id == R.id.action_save_contact) {
            if(visitor.getLeadLockStatus() == 0){
                DialogUtils.showLockStatusAlert(this);
            }else{
                saveAsContact();
            }
        }
        else if (id == R.id.action_call_logs) {
            callHistoryOnClick(null);
        }

        return super.onOptionsItemSelected(item);
    }

    //Initialize the lead details...
    private void initLeadDetails() {
        Log.d("visitorId", "" + visitorId);

        // Covers an intent without an "id" extra; finish() alone does not stop this method, so the
        // return is needed before visitor is used.
        if(visitorId==null) {
            Toast.makeText(this, getString(R.string.lead_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Reads the lead fresh from the local database each time, so changes made elsewhere show
        // up on resume.
        visitor = dbHandler.getVisitorDetailsById(visitorId);

        if (visitor == null || visitor.getId() == null) {
            Toast.makeText(this, getString(R.string.lead_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setTitle(visitor.getEventName());
        tvName.setText(visitor.getFullName());
        tvDesignation.setText(visitor.getDesignation());
        tvOrgName.setText(visitor.getOrganizationName());

        // Later checks overwrite earlier ones, so the number shown has the precedence mobile, then
        // phone, then alternate phone. For example, with alternate phone and mobile both set,
        // phoneCount is 2, the view shows mobile code plus mobile, and the "more" label reads 1.
        String shownNumber = "";
        int phoneCount = 0;
        if (TextUtils.isNotNull(visitor.getAlternatePhone())) {
            phoneCount++;
            shownNumber = visitor.getAlternatePhone();
        }
        if (TextUtils.isNotNull(visitor.getPhone())) {
            phoneCount++;
            shownNumber = visitor.getPhone();
        }
        if (TextUtils.isNotNull(visitor.getMobile())) {
            phoneCount++;
            shownNumber = visitor.getMobileCode() + visitor.getMobile();
        }

        tvMobile.setText(shownNumber);
        // phoneCount - 1 can be -1 when no number is set, but the label is hidden in that case by
        // the next line.
        tvMore.setText(getString(R.string.more_count, phoneCount - 1));
        tvMore.setVisibility(phoneCount > 1 ? View.VISIBLE : View.GONE);

        tvDealValue.setText(TextUtils.isNotNull(visitor.getDealSize()) ? Account.getUserCurrencyType() + " " + visitor.getDealSize() : "");
        tvLeadStage.setText(visitor.getLeadStage());

        // The stored potential is one of the English labels. A value that matches none of the three
        // labels, empty or unset too, falls through to Low.
        if ("Not Relevant".equals(visitor.getPotential())) {
            tvPotential.setText(getString(R.string.not_relevant));
            TextViewCompat.setCompoundDrawableTintList(tvPotential, ColorStateList.valueOf(getResources().getColor(R.color.lgray)));
        } else if ("High".equals(visitor.getPotential())) {
            tvPotential.setText(getString(R.string.high));
            TextViewCompat.setCompoundDrawableTintList(tvPotential, ColorStateList.valueOf(getResources().getColor(R.color.lgreen)));
        } else if ("Medium".equals(visitor.getPotential())) {
            tvPotential.setText(getString(R.string.medium));
            TextViewCompat.setCompoundDrawableTintList(tvPotential, ColorStateList.valueOf(getResources().getColor(R.color.lblue)));
        } else {
            tvPotential.setText(getString(R.string.low));
            TextViewCompat.setCompoundDrawableTintList(tvPotential, ColorStateList.valueOf(getResources().getColor(R.color.lgold)));
        }
        // Each optional field is both hidden and cleared, because the same views are reused on
        // every resume and after a sync.
        if (TextUtils.isNotNull(visitor.getProductGroup())) {
            tvProductGroup.setVisibility(View.VISIBLE);
            tvProductGroup.setText(visitor.getProductGroup());
        }
        else {
            tvProductGroup.setVisibility(View.GONE);
            tvProductGroup.setText("");
        }
        if (TextUtils.isNotNull(visitor.getCustomerGroup())) {
            tvCustomerGroup.setVisibility(View.VISIBLE);
            tvCustomerGroup.setText(visitor.getCustomerGroup());
        }
        else {
            tvCustomerGroup.setVisibility(View.GONE);
            tvCustomerGroup.setText("");
        }
        if (TextUtils.isNotNull(visitor.getTags())) {
            tvTags.setVisibility(View.VISIBLE);
            tvTags.setText(visitor.getTags());
        }
        else {
            tvTags.setVisibility(View.GONE);
            tvTags.setText("");
        }

        if (TextUtils.isEmpty(visitor.getNotes())) {
            linearNotes.setVisibility(View.GONE);
        } else {
            linearNotes.setVisibility(View.VISIBLE);
            lNotes.setText(visitor.getNotes());
        }
        // The open-in-web row needs both a server id (the lead has been synced) and the companion
        // app reported by PhoneUtils.isCytaLorInstalled.
        linearViewLead.setVisibility(visitor.getServerVisitorId() != null && PhoneUtils.isCytaLorInstalled(this) ? View.VISIBLE : View.GONE);

        // Both calls need visitor, so they run only after the checks above have passed.
        initProfileImage();
        getComments();
    }


    //Enable or Disable Previous and Next navigation buttons...
    private void initNavigation() {
        // listIterator(i).hasPrevious() is true exactly when i > 0. For the list [5, 9, 12] and
        // visitorId 9 the index is 1, so Prev is shown; for 5 the index is 0, so Prev is hidden.
        try {
            if (visitorIdsList.indexOf(visitorId) >= 0 &&
                    visitorIdsList.listIterator(visitorIdsList.indexOf(visitorId)).hasPrevious())
                bPrev.setVisibility(View.VISIBLE);
            else
                bPrev.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // listIterator(i + 1).hasNext() is true exactly when i + 1 < size. For [5, 9, 12] and
            // visitorId 12 the index is 2, listIterator(3) has no next element, and Next is
            // hidden. INVISIBLE rather than GONE keeps the layout from shifting.
            if (visitorIdsList.indexOf(visitorId) >= 0 &&
                    visitorIdsList.listIterator(visitorIdsList.indexOf(visitorId) + 1).hasNext())
                bNext.setVisibility(View.VISIBLE);
            else
                bNext.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves to the id after the current one. The check repeats initNavigation's test, so a tap on
     * the last lead only shows a toast.
     */
    public void bNextOnClick(View view) {
        try {
            if (visitorIdsList.indexOf(visitorId) >= 0 && visitorIdsList.listIterator(visitorIdsList.indexOf(visitorId) + 1).hasNext()) {
                // Uses the first occurrence of visitorId; if the list holds the same id twice,
                // navigation always continues from its first position.
                visitorId = visitorIdsList.listIterator(visitorIdsList.indexOf(visitorId) + 1).next();
                // Drops the in-flight requests tagged for this screen so that a late response does
                // not reach the listeners of the instance being finished.
                restUtil.cancelPendingRequests(TAG);
                Intent intent = new Intent(getApplicationContext(), LeadInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", visitorId);
                bundle.putIntegerArrayList(VISITOR_IDS, visitorIdsList);
                intent.putExtras(bundle);
                startActivity(intent);
                // The new instance is started before this one finishes, and the slide animation is
                // set right after finish() so it applies to this switch.
                finish();
                overridePendingTransition(R.anim.slide_right2left, R.anim.slide_right_exit_left);
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_more_leads, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of bNextOnClick: listIterator(i).previous() returns the element at index i - 1, so
     * for [5, 9, 12] and visitorId 9 it moves to 5.
     */
    public void bPrevOnClick(View view) {
        try {
            if (visitorIdsList.indexOf(visitorId) >= 0 && visitorIdsList.listIterator(visitorIdsList.indexOf(visitorId)).hasPrevious()) {
                visitorId = visitorIdsList.listIterator(visitorIdsList.indexOf(visitorId)).previous();
                restUtil.cancelPendingRequests(TAG);
                Intent intent = new Intent(getApplicationContext(), LeadInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", visitorId);
                bundle.putIntegerArrayList(VISITOR_IDS, visitorIdsList);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_left2right, R.anim.slide_left_exit_right);
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_more_leads, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from a grey-tinted generic user icon, then replaces it with a coloured first-letter
     * avatar when a first name exists; that drawable stays as placeholder and error image for any
     * photo load.
     */
    private void initProfileImage() {
        Drawable shape = ivProfile.getResources().getDrawable(R.drawable.ic_user);
        if (TextUtils.isNotNull(visitor.getFirstName())) {
            // The colour is keyed on the local id, not the name, so two leads with the same
            // initial can still differ in colour.
            shape = mDrawableBuilder.build(String.valueOf(visitor.getFirstName().charAt(0)),
                    mColorGenerator.getColor(visitor.getId()));
        } else {
            DrawableCompat.setTint(shape, Color.GRAY);
        }
        ivProfile.setImageDrawable(shape);
        // A local photo URI takes precedence over a remote photo URL. Either one is loaded at 150
        // by 150, centre-cropped and clipped to a circle; on failure the avatar stays.
        if (TextUtils.isNotNull(visitor.getPhotoUri())) {
            Picasso.get()
                    .load(Uri.parse(visitor.getPhotoUri()))
                    .placeholder(shape)
                    .resize(150, 150)
                    .centerCrop()
                    .transform(new CircleTransform())
                    .error(shape)
                    .into(ivProfile);
        } else if (TextUtils.isNotNull(visitor.getPhotoURL())) {
            Picasso.get()
                    .load(visitor.getPhotoURL())
                    .placeholder(shape)
                    .resize(150, 150)
                    .centerCrop()
                    .transform(new CircleTransform())
                    .error(shape)
                    .into(ivProfile);
        }
    }

    /**
     * Needs a network connection and a non-zero server id; otherwise it shows a toast or the sync
     * prompt. The event is recorded in every branch, including on failure.
     */
    public void callHistoryOnClick(View view) {
        if (!PhoneUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.internet_required_activity, Toast.LENGTH_SHORT).show();
        } else if (visitor != null && visitor.getServerVisitorId() != null && visitor.getServerVisitorId()!= 0){
            // Re-reads the lead off the main thread, then opens the call-activities sheet on the
            // UI thread, because fragment transactions must run there.
            AsyncTask.execute(() -> {
                Visitor syncedVisitor = dbHandler.getVisitorDetailsById(visitorId);
                runOnUiThread(() -> CallActivitiesFragment.newInstance(syncedVisitor).show(getSupportFragmentManager(), getClass().getSimpleName()));
            });
        } else{
            syncAlert();
        }
        dbHandler.addUBT(UBT.TransIds.Lead.VIEW_CALL_HISTORY);
    }

    //Open lead in web...
    public void openLead(View view) {
        // Builds a browser link from the lead's server id; the row that calls this is only visible
        // when that id is non-null.
        String url = "https://app.leadsapp.example/app/account/emailverify?nextURL?=/viewLead?visitorId=" + visitor.getServerVisitorId();
        // Open default browser with deeplink
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
        dbHandler.addUBT(UBT.TransIds.Lead.VIEW_IN_HLS);
    }

    /**
     * Without an email address it shows a toast; the event is recorded either way.
     */
    private void openEmail() {
        if(visitor != null && !TextUtils.isEmpty(visitor.getEmail())) {
            try {
                // The mailto selector limits the chooser to apps that handle email while the
                // ACTION_SEND intent still carries the recipient array.
                Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                selectorIntent.setData(Uri.parse("mailto:"));

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{visitor.getEmail()});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.setSelector(selectorIntent);

                Intent chooserIntent = Intent.createChooser(emailIntent, getString(R.string.send_email_to) + " " + visitor.getFirstName());
                // Any failure to start the chooser, such as no matching app, is printed and
                // otherwise ignored.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(chooserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            DialogUtils.showToastShort(getApplicationContext(), R.string.email_not_avail_lead);
        }
        dbHandler.addUBT(UBT.TransIds.Lead.EMAIL);
    }

    /**
     * Sends to whatever number tvMobile shows, i.e. the highest-precedence number chosen in
     * initLeadDetails, with an empty prefilled body.
     */
    private void openSMS() {
        String mobile = tvMobile.getText().toString();
        String message = "";

        if (TextUtils.isNull(mobile))
            DialogUtils.showToastShort(getApplicationContext(), R.string.mobile_not_avail_lead);
        else {
            try {
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
                i.putExtra("sms_body", message);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dbHandler.addUBT(UBT.TransIds.Lead.SMS);
    }

    /**
     * packageName comes from the tapped button's tag and pins the intent to that app instead of
     * letting the system choose.
     */
    private void openWhatsapp(String packageName) {
        String mobile = tvMobile.getText().toString();

        if (TextUtils.isNull(mobile))
            DialogUtils.showToastShort(getApplicationContext(), R.string.mobile_not_avail_lead);
        else {
            try {
                // Non-digits are stripped because the link path takes digits only; for example "+1
                // (555) 010-2233" becomes "15550102233".
                String url = "https://wa.me/" + mobile.replaceAll("[^0-9]", "");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.setPackage(packageName);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } catch (Exception e) {
                // Any launch failure, not just a missing app, is reported with the same "not
                // installed" toast.
                DialogUtils.showToastShort(getApplicationContext(), R.string.whatsapp_not_install);
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the full notes text in a dialog, since the inline view may not show all of it.
     */
    private void dialogNotes(View view) {
        new MaterialDialog.Builder(this).title(R.string.notes)
                .content(visitor.getNotes())
                .positiveText(R.string.done)
                .show();
    }

    /**
     * Shown when the lead has no server id. One of two dialogs is chosen: an upgrade offer when
     * the unsynced-lead count exceeds the org's credits on a trial account of type "P4", otherwise
     * a prompt to sync this lead.
     */
    private void syncAlert() {

        // All three conditions must hold; for a trial "P4" account with 10 credits, 11 counted
        // leads show the upgrade dialog and 10 show the sync dialog.
        if (dbHandler.getAllVisitorCount(0) > Account.getOrgCredits() && Account.getAccountType().equals("P4") && Account.isTrialAccount()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.upgrade_enjoy_full_capacity)
                    .content(getString(R.string.upgrade_content_not_synced_lead, Account.getOrgCredits()))
                    .negativeText(R.string.later)
                    .onNegative((dialog, which) -> dialog.cancel())
                    .positiveText(R.string.upgrade_today_one_month_free)
                    .onPositive((dialog, which) -> {
                        dialog.dismiss();
                        PlanCheckFragment.newInstance().show(getSupportFragmentManager(), TAG);
                    })
                    .show();
        } else {
            // Not cancelable, so it closes only through its single positive button.
            new MaterialDialog.Builder(this)
                    .title(R.string.data_sync)
                    .content(R.string.lead_data_not_sync)
                    .positiveText(R.string.sync_data)
                    .cancelable(false)
                    .onPositive((dialog, which) -> {
                        // Without a connection the tap does nothing beyond closing the dialog.
                        if (PhoneUtils.checkNetworkConnection(getApplicationContext())) {
                            DataProcessor dataProcessor = new DataProcessor(getApplicationContext());
                            Integer id = visitor.getId();
                            // Reloads the screen once the post has finished, so the server id it
                            // got is read back
                            AsyncTask.execute(() -> {
                                dataProcessor.postVisitor(id);
                                runOnUiThread(this::initLeadDetails);
                            });
                            Toast.makeText(getApplicationContext(), R.string.syncing, Toast.LENGTH_SHORT).show();
                        }
                    })
                    .show();
        }
    }

    /**
     * Calls the text of the tapped TextView as a phone number; other view types and blank text are
     * ignored.
     */
    public void callNoOnClick(View view) {
        if (view instanceof TextView) {
            String mobile = ((TextView) view).getText().toString();
            if (TextUtils.isNotNull(mobile))
                dialer(mobile);
        }
    }

    /**
     * The event is recorded even when callDialog ends up doing nothing because the plan check
     * fails.
     */
    public void callOnClick(View view) {
        callDialog();
        dbHandler.addUBT(UBT.TransIds.Lead.ACTION_DIAL);
    }

    /**
     * Decides between direct dialing and a chooser. The plan check comes first; if it fails,
     * nothing further happens here.
     */
    private void callDialog() {
        if (DialogUtils.checkPlanUpgrade(this)) {
            String mobile = null;
            int phoneCount = 0;

            // Same precedence as initLeadDetails: mobile wins over phone, which wins over
            // alternate phone, so with a single number mobile holds that number.
            if (TextUtils.isNotNull(visitor.getAlternatePhone())) {
                phoneCount++;
                mobile = visitor.getAlternatePhone();
            }
            if (TextUtils.isNotNull(visitor.getPhone())) {
                phoneCount++;
                mobile = visitor.getPhone();
            }
            if (TextUtils.isNotNull(visitor.getMobile())) {
                phoneCount++;
                mobile = visitor.getMobileCode() + visitor.getMobile();
            }
            if (phoneCount == 0) {
                DialogUtils.showToastLong(this, R.string.no_contact);
            } else if (phoneCount == 1 && TextUtils.isNull(Account.getIvrIntegration())) {
                dialer(mobile);
            } else {
                // The dialog's layout holds one row per number kind; the rows are filled and wired
                // below, and empty ones are hidden.
                MaterialDialog callDialog = new MaterialDialog.Builder(this)
                        .cancelable(true)
                        .title(R.string.call)
                        .canceledOnTouchOutside(false)
                        .titleColorRes(R.color.colorPrimaryDark)
                        .customView(R.layout.call_dialog, true)
                        .positiveText(R.string.close)
                        .onPositive((dialog, which) -> dialog.dismiss()).build();
                ((AppCompatTextView) callDialog.findViewById(R.id.call_dialog_tv_mobile)).setText(visitor.getMobileCode() + visitor.getMobile());
                ((AppCompatTextView) callDialog.findViewById(R.id.call_dialog_tv_teledir)).setText(visitor.getAlternatePhone());
                ((AppCompatTextView) callDialog.findViewById(R.id.call_dialog_tv_teleoffice)).setText(visitor.getPhone());
                LinearLayoutCompat mobileRow = (LinearLayoutCompat) callDialog.findViewById(R.id.call_dialog_tv_mobileh);
                // Each row is shown only when its number is set and dismisses the dialog before
                // dialing, so the dialog does not stay open over the call.
                mobileRow.setVisibility(TextUtils.isNotNull(visitor.getMobile()) ? View.VISIBLE : View.GONE);
                mobileRow.setOnClickListener(view -> {
                    callDialog.dismiss();
                    dialer(visitor.getMobileCode() + visitor.getMobile());
                });
                LinearLayoutCompat alternatePhoneRow = (LinearLayoutCompat) callDialog.findViewById(R.id.call_dialog_tv_teledirh);
                alternatePhoneRow.setVisibility(TextUtils.isNotNull(visitor.getAlternatePhone()) ? View.VISIBLE : View.GONE);
                alternatePhoneRow.setOnClickListener(view -> {
                    callDialog.dismiss();
                    dialer(visitor.getAlternatePhone());
                });
                LinearLayoutCompat officePhoneRow = (LinearLayoutCompat) callDialog.findViewById(R.id.call_dialog_tv_teleofficeh);
                officePhoneRow.setVisibility(TextUtils.isNotNull(visitor.getPhone()) ? View.VISIBLE : View.GONE);
                officePhoneRow.setOnClickListener(view -> {
                    callDialog.dismiss();
                    dialer(visitor.getPhone());
                });
                // The IVR row is the grandparent of tvIvrMobile in call_dialog, so this depends on
                // that layout's nesting; it needs both an IVR integration and a mobile number.
                AppCompatTextView tvIvrMobile = (AppCompatTextView) callDialog.findViewById(R.id.tvIvrMobile);
                tvIvrMobile.setText(visitor.getMobileCode() + visitor.getMobile());
                ((View) tvIvrMobile.getParent().getParent()).setVisibility(TextUtils.isNotNull(Account.getIvrIntegration()) && TextUtils.isNotNull(visitor.getMobile()) ? View.VISIBLE : View.GONE);
                ((View) tvIvrMobile.getParent().getParent()).setOnClickListener(view -> {
                    callDialog.dismiss();
                    ivrCall();
                });
                callDialog.show();

            }
        }
    }

    /**
     * Opens the system contact editor prefilled with the lead's fields; nothing is saved until the
     * user confirms there.
     */
    private void saveAsContact() {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        Bundle bundle = new Bundle();
        bundle.putString(ContactsContract.Intents.Insert.NAME, visitor.getFullName());
        // The main phone is mobile code plus mobile; office phone and alternate email go into the
        // secondary slots.
        bundle.putString(ContactsContract.Intents.Insert.PHONE, visitor.getMobileCode() + visitor.getMobile());
        bundle.putString(ContactsContract.Intents.Insert.SECONDARY_PHONE, visitor.getPhone());
        bundle.putString(ContactsContract.Intents.Insert.EMAIL, visitor.getEmail());
        bundle.putString(ContactsContract.Intents.Insert.SECONDARY_EMAIL, visitor.getAlternateEmail());
        bundle.putString(ContactsContract.Intents.Insert.COMPANY, visitor.getOrganizationName());
        bundle.putString(ContactsContract.Intents.Insert.JOB_TITLE, visitor.getDesignation());
        bundle.putString(ContactsContract.Intents.Insert.POSTAL, visitor.getAddress());

        intent.putExtras(bundle);
        startActivity(intent);
        dbHandler.addUBT(UBT.TransIds.Lead.CREATE_CONTACT);
    }

    /**
     * Passes visitorId along with the number to CallManager.dial.
     */
    private void dialer(String phone) {
        CallManager.dial(this, phone, visitorId);
    }

    /**
     * Requests a server-placed call through the configured IVR integration; without a network
     * connection it does nothing.
     */
    private void ivrCall(){
        if (PhoneUtils.checkNetworkConnection(this)) {
            // If any put fails, the exception is swallowed and the request is sent with the fields
            // added so far.
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("visitorId", visitor.getServerVisitorId());
                jsonParams.put("userId", Account.getUserId());
                jsonParams.put("organizationId", Account.getOrganizationId());
                jsonParams.put("mobileCode", visitor.getMobileCode());
                jsonParams.put("mobile", visitor.getMobile());
                jsonParams.put("ivrIntegration", Account.getIvrIntegration());
            }catch (Exception e){}

            RestUtil restUtil = RestUtil.getInstance();
            // Listeners are set before the request is sent. The success path hides the progress
            // dialog and shows the server's "message" field, or an empty toast when it is absent.
            restUtil.setErrorListener(error -> {
                DialogUtils.hidepDialog();
                DialogUtils.showToastLong(getApplicationContext(), ""+error.getMessage());
            });
            restUtil.setResponseListener(response -> {
                try {
                    DialogUtils.hidepDialog();
                    DialogUtils.showToastLong(getApplicationContext(), ((JSONObject) response).optString("message", ""));
                } catch (Exception e) {
                    DialogUtils.showToastLong(getApplicationContext(), ""+e.getMessage());
                }
            });
            // The progress dialog is shown before the request and hidden in either listener.
            DialogUtils.showpDialog(this, getString(R.string.please_wait));
            String ivrIntegration = Account.getIvrIntegration();
            // The endpoint path depends on which of the two known integration names is set; any
            // other value gives an empty path.
            String url = ivrIntegration.equals("knowlarity") ? "Clicktocallmobile/clicktocall" : ivrIntegration.equals("exotel") ? "ClickExotelToCall/exotelCall" : "";
            restUtil.requestJSONObject(TAG, Method.POST, url, jsonParams);
        }
    }

    /**
     * Fetches call history only for leads that have a non-zero server id; unsynced leads get the
     * sync prompt instead, so that prompt appears on every resume until the lead is synced.
     */
    private void getComments() {
        if (visitor != null && visitor.getServerVisitorId() != null && visitor.getServerVisitorId() != 0) {
            // A new response listener is created for each request, so comments from earlier loads
            // never build up in its list.
            restUtil.setErrorListener(new ErrorResponseListener(this));
            restUtil.setResponseListener(new GetCommentsResponseListener());
            String url = "visitor/callHistory?visitorId=" + visitor.getServerVisitorId();
            restUtil.requestJSONArray(TAG, Method.GET, url);
        } else {
            syncAlert();
        }
    }

    /**
     * Shows only the first entry, which is the newest after sortByCreatedDate; an empty list
     * leaves tvCallActivity as it was.
     */
    private void showComments(List<Comment> commentList) {
        if (!commentList.isEmpty()) {
            tvCallActivity.setGravity(Gravity.START);
            Comment comment = commentList.get(0);
            // The comment's generic fields carry the call data: param5 is the number, param1 the
            // call type, param4 the duration and param3 the call time, as Comment reads them.
            String mobile = comment.getParam5();
            String callType = comment.getParam1();
            // Newlines become <br> because the assembled message is rendered as HTML below.
            String callDuration = comment.getParam4().replace("\n", "<br>");
            String callDateTime = comment.getParam3();
            String callTypeLabel = "";

            // Call types are matched case-insensitively against IN, OUT and MISSED; any other type
            // leaves the label empty.
            if (comment.getParam1().equalsIgnoreCase("IN"))
                callTypeLabel = getString(R.string.incoming);
            else if (callType.equalsIgnoreCase("OUT"))
                callTypeLabel = getString(R.string.outgoing);
            else if (callType.equalsIgnoreCase("MISSED"))
                callTypeLabel = getString(R.string.missed_call);

            // The format string takes, in order, the comment's creation time, call time, number,
            // call type label and duration.
            String callSummary = getString(R.string.last_call_activity_format,
                    DateUtils.toLongDateTime(comment.getCreatedAt()),
                    callDateTime, mobile, callTypeLabel, callDuration);

            tvCallActivity.setText(HtmlCompat.fromHtml(callSummary, HtmlCompat.FROM_HTML_MODE_COMPACT));
            // A tap opens the full formatted comment with its author as title and creation time in
            // italics; Linkify then makes numbers, addresses and URLs in the content tappable.
            tvCallActivity.setOnClickListener(v -> {
                String comments = comment.getFormattedMessage().replace("\n", "<br>")
                        + " <br><br> <i>"
                        + DateUtils.toLongDateTime(comment.getCreatedAt())
                        + "</i>";
                MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .title(comment.getCommentUsername())
                        .content(HtmlCompat.fromHtml(comments, HtmlCompat.FROM_HTML_MODE_COMPACT))
                        .positiveText(R.string.okay)
                        .onPositive((dialog1, which) -> dialog1.dismiss())
                        .build();
                Linkify.addLinks(dialog.getContentView(), Linkify.ALL);

                dialog.show();
            });
        }
    }

    /**
     * Collects the call-history response into Comment objects and hands them to showComments.
     */
    private class GetCommentsResponseListener implements Response.Listener {
        /**
         * Starts empty for each instance; getComments creates a new listener per request.
         */
        private List<Comment> commentList = new ArrayList<>();

        /**
         * Sorts descending by creation time, putting the newest comment at index 0.
         */
        private void sortByCreatedDate() {
            Collections.sort(commentList, (comment1, comment2) -> comment2.getCreatedAt().compareTo(comment1.getCreatedAt()));
        }

        @Override
        public void onResponse(Object response) {
            try {
                // If parsing fails partway, the comments parsed so far are kept and still sorted
                // and shown.
                JSONArray responseArray = (JSONArray) response;
                for (int i = 0; i < responseArray.length(); i++)
                    commentList.add(new Comment(responseArray.getJSONObject(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a parse failure; with nothing parsed, showComments leaves the view
            // unchanged.
            sortByCreatedDate();
            showComments(commentList);
        }

    }
}
