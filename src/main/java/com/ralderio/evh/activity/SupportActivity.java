/*
 * Collects a support request from a form, checks it, and posts it as JSON to the support endpoint
 * through the shared RestUtil. The request then continues in SupportResponseListener, which may
 * hand the same details to a WhatsApp chat. When an account is signed in, its contact fields are
 * filled from Account and locked. Spinner choices are shown in the current language but are sent
 * in English: the chosen label's index in the localized array picks the English label at the same
 * index. Launch extras can preselect the spinners and prefill or extend the message.
 */
package com.ralderio.evh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.ralderio.evh.AppController;
import com.ralderio.evh.adapter.SelectArrayAdapter;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.rest.ErrorResponseListener;
import com.ralderio.evh.rest.RestUtil;
import com.ralderio.evh.util.DialogUtils;
import com.ralderio.evh.util.LocaleUtils;
import com.ralderio.evh.util.PhoneUtils;
import com.ralderio.evh.util.TextUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import io.cytalor.dialer.R;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends AppCompatActivity {

    /**
     * The views are bound in onCreate. The four contact fields and their input layouts are then
     * switched between locked and editable by setEnableText.
     */
    private AppCompatEditText name, email, org_name, msg, contactNo;
    private AppCompatSpinner typeSpinner, iamSpinner;
    private AppCompatButton submit;
    private DBHandler dbHandler;
    /**
     * A shared RestUtil instance. validate() replaces its error and response listeners just before
     * each request.
     */
    private RestUtil restUtil = RestUtil.getInstance();
    /**
     * Read only after the server accepts the request, to decide between the WhatsApp handoff and
     * closing the screen.
     */
    private CheckBox cbSendWhatsapp;
    private LinearLayoutCompat linearCInfo;

    private TextInputLayout textInputName, textInputemail, textInputorg, textInputcontactno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that the layout and the getString calls
        // below use the language this call applies.
        AppController.getInstance().initAppLanguage(SupportActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        dbHandler = DBHandler.getInstance(this);
        // The up arrow this enables is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.support));
        name = findViewById(R.id.name);
        org_name = findViewById(R.id.organization);
        typeSpinner = findViewById(R.id.type);
        iamSpinner = findViewById(R.id.iam);
        email = findViewById(R.id.email);
        contactNo = findViewById(R.id.contactNo);
        msg = findViewById(com.pelrivel.R.id.message);
        submit = findViewById(R.id.submit);
        cbSendWhatsapp = findViewById(R.id.cbSendWhatsapp);
        linearCInfo = findViewById(R.id.linearCInfo);


        textInputName = findViewById(R.id.textInputName);
        textInputemail = findViewById(R.id.textInputemail);
        textInputorg = findViewById(R.id.textInputorg);
        textInputcontactno = findViewById(R.id.textInputcontactno);

        // Must run after the text fields and input layouts above are bound, because it writes to
        // every one of them.
        setEnableText();


        // Both spinner lists come from the current-locale arrays. Position 0 acts as the prompt
        // entry, which validate rejects.
        List<String> typeList = Arrays.asList(getResources().getStringArray(R.array.supporting_type));
        SelectArrayAdapter<String> dataAdapter = new SelectArrayAdapter<String>(SupportActivity.this,
                android.R.layout.simple_spinner_item, typeList);
        dataAdapter.setDropDownViewResource(com.pelrivel.R.layout.support_simple_spinner_dropdown_item);
        typeSpinner.setAdapter(dataAdapter);

        List<String> whoim = Arrays.asList(getResources().getStringArray(R.array.who_im_list));
        SelectArrayAdapter<String> whoimadapter = new SelectArrayAdapter<String>(SupportActivity.this,
                android.R.layout.simple_spinner_item, whoim);
        whoimadapter.setDropDownViewResource(com.pelrivel.R.layout.support_simple_spinner_dropdown_item);
        iamSpinner.setAdapter(whoimadapter);

        // A non-empty price extra selects issue index 1 and user type index 2 and prefills the
        // message. A bug report extra selects index 1 in both spinners, and validate later appends
        // the report text to the message.
        if(getIntent().getStringExtra("motiv_price") !=null && !getIntent().getStringExtra("motiv_price").equals("")) {
            typeSpinner.setSelection(1);
            iamSpinner.setSelection(2);
            msg.setText(getString(R.string.need_an_extension));
        } else if (getIntent().hasExtra(Intent.EXTRA_BUG_REPORT)) {
            typeSpinner.setSelection(1);
            iamSpinner.setSelection(1);
        }

        // The submit button and the save menu item both go through validate.
        submit.setOnClickListener(v -> validate());

        // Back closes the screen directly instead of falling through to other callbacks.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);
    }


    /**
     * For a signed-in user (id > 0), fills name, email, organization and phone from Account,
     * disables them, shades the container and uses plain hints. Otherwise the fields are enabled
     * on a white background with support-specific hints. The phone gets its country code prefixed
     * only when TextUtils.isNotNull accepts the phone; for example, code "+1" and phone "5551234"
     * give "+15551234".
     */
    public void setEnableText(){
        if (Account.getUserId() > 0){
            name.setEnabled(false);
            email.setEnabled(false);
            org_name.setEnabled(false);
            contactNo.setEnabled(false);

            name.setText(Account.getUserFullName());
            email.setText(Account.getUserEmail());
            org_name.setText(Account.getUserOrgName());
            contactNo.setText(TextUtils.isNotNull(Account.getUserPhone())?Account.getUserPhoneCode()+Account.getUserPhone():Account.getUserPhone());

            linearCInfo.setBackgroundColor(getResources().getColor(R.color.cardBackgroundColor));
            textInputName.setHint(getString(R.string.name));
            textInputemail.setHint(getString(R.string.email));
            textInputorg.setHint(getString(R.string.org_name));
            textInputcontactno.setHint(getString(R.string.contact_no));

        }else{
            name.setEnabled(true);
            email.setEnabled(true);
            org_name.setEnabled(true);
            contactNo.setEnabled(true);

            linearCInfo.setBackgroundColor(getResources().getColor(android.R.color.white));
            textInputName.setHint(getString(R.string.support_name));
            textInputemail.setHint(getString(R.string.support_email));
            textInputorg.setHint(getString(R.string.support_org_name));
            textInputcontactno.setHint(getString(R.string.support_contact_no));
        }

    }

    public void validate() {
        // Returns before reading the form when PhoneUtils reports no connection; no message is
        // shown here.
        if (!PhoneUtils.checkNetworkConnection(this)) {
            return;
        }
        String sname = name.getText().toString();
        String semail = email.getText().toString();
        String sorg_name = org_name.getText().toString();
        String stypespinner = typeSpinner.getSelectedItem().toString();
        String siamspinner = iamSpinner.getSelectedItem().toString();
        String smsg = msg.getText().toString();
        String contact_no = contactNo.getText().toString();

        // Keeps only digits and plus signs, so "+1 (555) 123-4567" becomes "+15551234567".
        String number = contact_no.replaceAll("[^0-9+]", "");

        // The bug report extra is appended to the message after a blank line, so it travels in the
        // same message field.
        String bugReport = "";
        if (getIntent().hasExtra(Intent.EXTRA_BUG_REPORT)) {
            bugReport = "\n\n" + getIntent().getStringExtra(Intent.EXTRA_BUG_REPORT);
        }

        // Checks run in form order, and the first failure shows a toast and returns, so the user
        // sees one problem at a time.
        if (TextUtils.isNull(sname)) {
            DialogUtils.showToastLong(SupportActivity.this, getString(R.string.name_required));
            return;
        }

        if (TextUtils.isNull(semail)) {
            DialogUtils.showToastLong(SupportActivity.this, getString(R.string.enter_email));
            return;
        }

        if (!TextUtils.validateEmail(semail)) {
            DialogUtils.showToastLong(SupportActivity.this, getString(R.string.email_not_valid));
            return;
        }

        // Index 0 is treated as "nothing chosen" for both spinners.
        if (typeSpinner.getSelectedItemPosition() == 0) {
            DialogUtils.showToastLong(SupportActivity.this, getString(R.string.pls_select_issue_type));
            return;
        }

        if (iamSpinner.getSelectedItemPosition() == 0) {
            DialogUtils.showToastLong(SupportActivity.this, getString(R.string.pls_select_user_type));
            return;
        }

        if (TextUtils.isNull(smsg)) {
            DialogUtils.showToastLong(SupportActivity.this, getString(R.string.msg_reqd));
            return;
        }

        // Loads each array in English and in the current locale. For example, if the selected
        // issue type sits at index 3 of the localized array, the English entry at index 3 is sent.
        List<String> engstypespinner = Arrays.asList(LocaleUtils.getStringArrayByLocale(getApplicationContext(),R.array.supporting_type,"en"));
        List<String> selstypespinner = Arrays.asList(LocaleUtils.getStringArrayByLocale(getApplicationContext(),R.array.supporting_type));

        List<String> engwhoimSpinner = Arrays.asList(LocaleUtils.getStringArrayByLocale(getApplicationContext(),R.array.who_im_list,"en"));
        List<String> selwhoimSpinner = Arrays.asList(LocaleUtils.getStringArrayByLocale(getApplicationContext(),R.array.who_im_list));

        // The progress dialog shown here is hidden at the end of
        // SupportResponseListener.onResponse.
        DialogUtils.showpDialog(this, getString(R.string.please_wait));
        restUtil.setErrorListener(new ErrorResponseListener(SupportActivity.this));
        restUtil.setResponseListener(new SupportResponseListener());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", sname);
            jsonObject.put("email", semail);
            jsonObject.put("orgname", sorg_name);
            jsonObject.put("number", number);
            jsonObject.put("issuetype", engstypespinner.get(selstypespinner.indexOf(stypespinner)));
            jsonObject.put("customertype", engwhoimSpinner.get(selwhoimSpinner.indexOf(siamspinner)));
            jsonObject.put("message", smsg + bugReport);
            jsonObject.put("source", "Android");

        } catch (JSONException e) {
            // A JSONException is only logged, and the request is still sent with whatever fields
            // were already put.
            e.printStackTrace();
        }
        // Posts to the full SUPPORT_URL under the tag "SupportHelp". Its reply reaches
        // SupportResponseListener.
        restUtil.requestJSONObjectFullUrl("SupportHelp", Request.Method.POST, RestUtil.SUPPORT_URL, jsonObject);
    }


    /**
     * Rebuilds the request text from the current form values, using the same localized-to-English
     * index lookup as validate, and lowercases the user type. It then opens a wa.me link
     * restricted to package pack. The activity finishes whether the launch succeeds or throws.
     */
    public void sendWhatsappMessage(String pack) {
        List<String> engwhoimSpinner = Arrays.asList(LocaleUtils.getStringArrayByLocale(getApplicationContext(),R.array.who_im_list,"en"));
        List<String> selwhoimSpinner = Arrays.asList(LocaleUtils.getStringArrayByLocale(getApplicationContext(),R.array.who_im_list));

        List<String> engstypespinner = Arrays.asList(LocaleUtils.getStringArrayByLocale(getApplicationContext(),R.array.supporting_type,"en"));
        List<String> selstypespinner = Arrays.asList(LocaleUtils.getStringArrayByLocale(getApplicationContext(),R.array.supporting_type));

        String sname = name.getText().toString();
        String semail = email.getText().toString();
        String sorg_name = org_name.getText().toString();
        String smsg = msg.getText().toString();
        String contact_no = contactNo.getText().toString();

        // Sanitized the same way as in validate, so the chat shows the same number the server
        // received.
        String sanitizedString = contact_no.replaceAll("[^0-9+]", "");

        // A non-empty account country adds a location line as the last format argument. Without a
        // country, that argument is an empty string.
        String msgWp = (TextUtils.isNotNull(Account.getUserCountry()))?getString(R.string.support_msg_whatsapp,
                engwhoimSpinner.get(selwhoimSpinner.indexOf(iamSpinner.getSelectedItem().toString())).toLowerCase(),
                engstypespinner.get(selstypespinner.indexOf(typeSpinner.getSelectedItem().toString())), smsg,
                sname, sorg_name, semail, sanitizedString, getString(R.string.location)+":"+Account.getUserCountry()):
                getString(R.string.support_msg_whatsapp, engwhoimSpinner.get(selwhoimSpinner.indexOf(iamSpinner.getSelectedItem().toString())).toLowerCase(),
                        engstypespinner.get(selstypespinner.indexOf(typeSpinner.getSelectedItem().toString())).toLowerCase(), smsg,
                        sname, sorg_name, semail, sanitizedString, "");

        String url = null;
        try {
            // The text is URL-encoded as UTF-8 so that spaces, newlines and symbols survive in the
            // query string.
            url = "https://wa.me/+910000000000?text=" + URLEncoder.encode(msgWp, "utf-8");
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse(url));
            // With a package set, startActivity throws ActivityNotFoundException if that app is
            // missing. The catch below turns this into the "not installed" toast.
            sendIntent.setPackage(pack);
            startActivity(sendIntent);
            finish();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.whatsapp_not_install), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Uses a remembered WhatsApp package straight away. Otherwise it decides from which variants
     * are installed and asks only when both are.
     */
    public void findWhatsapp() {
        if (TextUtils.isNotNull(SharedPref.getSupportWhatsappPack())) {
            sendWhatsappMessage(SharedPref.getSupportWhatsappPack());

        } else {
            final BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(R.layout.alert_whatsappchat);
            dialog.setTitle(R.string.choose);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            AppCompatButton ll_whatsapp_b = dialog.findViewById(R.id.ll_whatsapp_b);
            AppCompatButton ll_whatsapp = dialog.findViewById(R.id.ll_whatsapp);
            AppCompatCheckBox rememberCheckBox = dialog.findViewById(R.id.checkRemember);

            boolean hasWhatsAppBusiness = PhoneUtils.isWhatsAppBusinessInstalled(SupportActivity.this);
            boolean hasWhatsApp = PhoneUtils.isWhatsAppInstalled(SupportActivity.this);

            ll_whatsapp_b.setVisibility((hasWhatsAppBusiness) ? View.VISIBLE : View.GONE);
            ll_whatsapp.setVisibility((hasWhatsApp) ? View.VISIBLE : View.GONE);

            ll_whatsapp_b.setOnClickListener(v -> {

                // Stores the package only when Remember is ticked; otherwise writes an empty
                // string. In both cases this click sends the message now.
                SharedPref.setSupportWhatsappPack(rememberCheckBox.isChecked()?"com.whatsapp.w4b":"");
                sendWhatsappMessage("com.whatsapp.w4b");
                dialog.dismiss();
            });

            ll_whatsapp.setOnClickListener(v -> {
                SharedPref.setSupportWhatsappPack(rememberCheckBox.isChecked()?"com.whatsapp":"");
                sendWhatsappMessage("com.whatsapp");
                dialog.dismiss();
            });


            // Only with both variants installed does the user choose. A single installed variant
            // is used without asking and without being stored. With neither installed, a toast is
            // shown and the activity stays open.
            if (hasWhatsAppBusiness && hasWhatsApp) {
                dialog.show();
            } else if (hasWhatsAppBusiness) {
                sendWhatsappMessage("com.whatsapp.w4b");

            } else if (hasWhatsApp) {
                sendWhatsappMessage("com.whatsapp");
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.whatsapp_not_install), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.support_menu, menu);
        return true;
    }

    /**
     * Event on select option menu item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen and the save item runs validate. Both still pass through to the
        // superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.support_save) {
            validate();
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Handles the support endpoint's reply. On status "success" it shows a confirmation dialog; on
     * any other status it toasts the server's message or a generic retry text. The progress dialog
     * from validate is closed in every case.
     */
    private class SupportResponseListener implements Response.Listener {

        @Override
        public void onResponse(Object response) {
            try {
                JSONObject jsonObject = (JSONObject) response;

                // getString throws if "status" is missing. The catch below then only logs it, and
                // no toast is shown.
                if (jsonObject.getString("status").equals("success")) {

                    new MaterialDialog.Builder(SupportActivity.this)
                            .positiveText(SupportActivity.this.getString(R.string.okay))
                            .title(SupportActivity.this.getString(R.string.success))
                            .content(SupportActivity.this.getString(R.string.support_cytalor))
                            .onPositive((dialog, which) -> {
                                dialog.dismiss();
                                // The WhatsApp handoff runs only after the server has accepted the
                                // request and the user confirms. It uses the form values as they
                                // are at that moment.
                                if (cbSendWhatsapp.isChecked()) {
                                    findWhatsapp();
                                } else {
                                    finish();
                                }
                            })
                            .show();


                } else {
                    if (jsonObject.has("message"))
                        DialogUtils.showToastLong(SupportActivity.this, !jsonObject.isNull("message") ? jsonObject.getString("message") : "");
                    else
                        DialogUtils.showToastLong(SupportActivity.this, getString(R.string.please_try_again));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed outside the try so the progress dialog closes even when parsing throws.
            DialogUtils.hidepDialog();
        }


    }
}
