/*
 * Hosts the sign-in screens. Fragments and launch extras post bundles under the "LoginRegister"
 * key, and onFragmentResult then swaps the fragment in the frame container, shows the store dialog
 * for registration, or sends a password or OTP login request. Both login calls put a
 * LoginResponseListener on the shared RestUtil, post to the server and show a progress dialog that
 * the listener hides. A response with an "id" is stored in Account, reported to Crashlytics and
 * Analytics, seeds a reset local database with SMS templates and opens the initial sync screen.
 * Other responses show a toast or dialog chosen by "rtype".
 */
package com.ralderio.evh.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentResultListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.ralderio.evh.AppController;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.fragment.ForgotPasswordFragment;
import com.ralderio.evh.fragment.LoginFragment;
import com.ralderio.evh.fragment.LoginUsingOTPFragment;
import com.ralderio.evh.fragment.NewPasswordFragment;
import com.ralderio.evh.fragment.VerificationCodeFragment;
import com.ralderio.evh.model.SmsTemplate;
import com.ralderio.evh.model.User;
import com.ralderio.evh.notification.FirebaseMessageService;
import com.ralderio.evh.rest.ErrorResponseListener;
import com.ralderio.evh.rest.RestUtil;
import com.ralderio.evh.util.DialogUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import io.cytalor.dialer.R;

public class RegistrationActivity extends AppCompatActivity implements FragmentResultListener {

    private FirebaseAnalytics analytics;
    private RestUtil restUtil;
    private DBHandler dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so whatever it changes is in place
        // before the layout is inflated.
        AppController.getInstance().initAppLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        analytics = FirebaseAnalytics.getInstance(this);

        // Rest initialize
        restUtil = RestUtil.getInstance(RegistrationActivity.class.getSimpleName());
        // The error listener is set once here, while the response listener is replaced before each
        // request in onLogin and onLoginOTP.
        restUtil.setErrorListener(new ErrorResponseListener(this));
        dbHandler = DBHandler.getInstance(this);

        // Tying the listener to this activity as lifecycle owner lets fragments reach
        // onFragmentResult only while the activity is started.
        getSupportFragmentManager().setFragmentResultListener("LoginRegister", this, this);
        // Back always finishes the activity; the replace transactions below never call
        // addToBackStack, so there is no fragment history to pop.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });

        AppCompatTextView tvTestVersion = findViewById(R.id.tvTestVersion);
        // The tooltip carries the same API base string whose prefix decides whether the label is
        // shown.
        tvTestVersion.setVisibility("https://app.leadsvc.example/index.php/api/".startsWith("https://app.leadsvc.example") ? View.GONE : View.VISIBLE);
        tvTestVersion.setTooltipText("https://app.leadsvc.example/index.php/api/");

        // Routes the launch extras through the same dispatcher, so an intent can open a given
        // screen directly. With no extras it falls through to LoginFragment. A recreated activity
        // keeps the screen that its fragment manager restores.
        if (savedInstanceState == null)
            onFragmentResult("LoginRegister", getIntent().getExtras());
    }

    /**
     * The action key is checked before the component name, so a bundle with action "login" or
     * "loginOTP" sends a request even if it also names a screen. Missing keys read as "", and any
     * unknown or empty name falls to LoginFragment. For example, a bundle whose component name is
     * "VerificationCodeFragment" and that has no action replaces the container with that fragment
     * and passes it the whole bundle. The requestKey is not read.
     */
    @Override
    public void onFragmentResult(@NonNull String requestKey, @Nullable Bundle bundle) {
        // A launch with no extras or a result with no bundle still gets an empty one, so the
        // getString calls below are safe and routing ends at LoginFragment.
        if(bundle == null) {
            bundle = new Bundle();
        }

        String componentName = bundle.getString(Intent.EXTRA_COMPONENT_NAME, "");
        String action = bundle.getString(Intent.EXTRA_CHOSEN_COMPONENT, "");
        if ("login".equals(action)) {
            onLogin(bundle);
        } else if ("loginOTP".equals(action)) {
            onLoginOTP(bundle);
        } else if ("NewPasswordFragment".equals(componentName)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, NewPasswordFragment.newInstance(bundle))
                    .commit();
        } else if ("VerificationCodeFragment".equals(componentName)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, VerificationCodeFragment.newInstance(bundle))
                    .commit();
        } else if ("LoginUsingOTPFragment".equals(componentName)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, LoginUsingOTPFragment.newInstance(bundle))
                    .commit();
        } else if ("ForgotPasswordFragment".equals(componentName)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, ForgotPasswordFragment.newInstance(bundle))
                    .commit();
        } else if ("RegisterFragment".equals(componentName)) {
            showRegisterDialog();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_container, LoginFragment.newInstance(bundle))
                    .commit();
        }
    }

    private void showRegisterDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.download_cytalor_crm_title)
                .content(R.string.download_cytalor_crm_desc)
                .positiveText(R.string.download_cytalor_crm_now)
                .onPositive((dialog, which) -> {
                    try{
                        // Tries the store app's market scheme first and opens the web store page
                        // for the same package when no activity handles it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralderio.evh")));
                    }catch (ActivityNotFoundException anfe){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralderio.evh")));
                    }
                })
                .show();
    }

    private void onLogin(@NonNull Bundle bundle) {

        JSONObject params = new JSONObject();
        try {
            params.put("username", bundle.getString(Intent.EXTRA_EMAIL));
            params.put("password", bundle.getString("password"));
            params.put("mobmodel", Build.MANUFACTURER + " - " + Build.MODEL);
            params.put("osversion", "API " + Build.VERSION.SDK_INT + " - VERSION " + Build.VERSION.RELEASE);
            // The value sent under "imei" is the Settings.Secure ANDROID_ID, not a hardware
            // identifier.
            params.put("imei", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put("fcmtoken", FirebaseMessageService.getFcmToken(this));
            params.put("platForm", "Android");
            // Only the password login sends forceLogout, always false here; the OTP request leaves
            // it out.
            params.put("forceLogout",false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DialogUtils.showpDialog(this, getString(R.string.please_wait));
        // The listener must be set before the request, because RestUtil holds one response
        // listener and the latest set call wins.
        restUtil.setResponseListener(new LoginResponseListener(bundle.getString(Intent.EXTRA_EMAIL)));
        restUtil.requestJSONObject("Login", Request.Method.POST, "account/login", params);

        // The password is left out of the log
        Log.d("onLogin", params.optString("username"));
    }

    private void onLoginOTP(@NonNull Bundle bundle) {
        JSONObject params = new JSONObject();
        try {
            params.put("username", bundle.getString(Intent.EXTRA_EMAIL));
            params.put("otp", bundle.getString("otp"));
            params.put("mobmodel", Build.MANUFACTURER + " - " + Build.MODEL);
            params.put("osversion", "API " + Build.VERSION.SDK_INT + " - VERSION " + Build.VERSION.RELEASE);
            params.put("imei", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put("fcmtoken", FirebaseMessageService.getFcmToken(this));
            params.put("platForm", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DialogUtils.showpDialog(this, getString(R.string.please_wait));
        restUtil.setResponseListener(new LoginResponseListener(bundle.getString(Intent.EXTRA_EMAIL)));
        restUtil.requestJSONObject("Login", Request.Method.POST, "account/loginOTP", params);
        // The OTP is left out of the log
        Log.d("onLoginOTP", params.optString("username"));
    }

    // Handles the login response
    private class LoginResponseListener implements Response.Listener<JSONObject> {

        /**
         * Kept for the failure dialog text and to prefill the email when the user chooses to
         * register.
         */
        private String u_email;

        LoginResponseListener(String u_email) {
            this.u_email = u_email;
        }

        @Override
        public void onResponse(JSONObject response) {

            try {
                // An "id" key marks a successful login; missing id or organizationId become 0, and
                // a null token is stored as "".
                if (response.has("id")) {
                    Account.setUserId(response.optInt("id", 0));
                    Account.setUserToken(response.isNull("token") ? "" : response.optString("token"));
                    Account.setOrganizationId(response.optInt("organizationId", 0));
                    Account.updateCurrentAccount(response);
                    Account.updateCurrentUser(User.getInstance(response));

                    // Must come after the Account updates above, because logUser reads every value
                    // it reports from Account.
                    logUser();
                    // The tables are truncated before createTemplateLocally, so the three default
                    // templates are added after the wipe.
                    dbHandler.truncateTables();
                    createTemplateLocally();
                    // Posting defers openHomeScreen until this callback returns, so hidepDialog at
                    // the end runs before finishAffinity.
                    new Handler(Looper.getMainLooper()).post(this::openHomeScreen);
                } else if (response.has("message")) {
                    // getString throws when "rtype" is missing; the catch below then asks the user
                    // to try again.
                    if (response.getString("rtype").equalsIgnoreCase("LOGE01")) {
                        DialogUtils.showToastLong(getApplicationContext(), getString(R.string.missing_login_credentials));
                    } else if (response.getString("rtype").equalsIgnoreCase("LOGE02")) {
                        DialogUtils.showToastLong(getApplicationContext(), getString(R.string.entered_email_leadwallet));
                    } else if (response.getString("rtype").equalsIgnoreCase("LOGE03")) {
                        DialogUtils.showToastLong(getApplicationContext(), getString(R.string.password_does_not_match));
                    } else if (response.getString("rtype").equalsIgnoreCase("LOGE13")) {
                        DialogUtils.alertDialog(RegistrationActivity.this, getString(R.string.alert), response.optString("message"), getString(R.string.okay));
                    } else {
                        // Any rtype other than the four codes above lands here; "try again" has an
                        // empty handler and leaves the user on the current screen.
                        new MaterialDialog.Builder(RegistrationActivity.this)
                                .title(R.string.alert)
                                .content(R.string.email_not_register, u_email)
                                .positiveText(R.string.try_again)
                                .negativeText(R.string.register)
                                .onNegative((dialog, which) -> {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Intent.EXTRA_EMAIL, u_email);
                                    bundle.putString(Intent.EXTRA_COMPONENT_NAME, "RegisterFragment");
                                    // Sends the email and the "RegisterFragment" name back through
                                    // the dispatcher, which opens the store dialog; the null
                                    // requestKey is never read there.
                                    onFragmentResult(null, bundle);
                                })
                                .onPositive((dialog, which) -> {

                                })
                                .show();
                    }
                } else {
                    DialogUtils.showToastLong(RegistrationActivity.this, getString(R.string.please_try_again));
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtils.showToastLong(RegistrationActivity.this, getString(R.string.please_try_again));
            }
            // Runs on every path, including after the catch, so the progress dialog opened by
            // onLogin or onLoginOTP is always closed.
            DialogUtils.hidepDialog();
        }

        /**
         * Each body is the template text, a blank line, then the signature string.
         */
        private void createTemplateLocally() {
            dbHandler.addOrUpdateSmsTemplate(new SmsTemplate(
                    getString(R.string.request_for_meeting),
                    getString(R.string.request_for_meeting_template) + "\n\n"
                            + getString(R.string.user_signature_regards)
            ));
            dbHandler.addOrUpdateSmsTemplate(new SmsTemplate(
                    getString(R.string.nice_meeting_you),
                    getString(R.string.nice_meeting_you_template) + "\n\n"
                            + getString(R.string.user_signature_regards)
            ));

            dbHandler.addOrUpdateSmsTemplate(new SmsTemplate(
                    getString(R.string.followup_for_sales_closure),
                    getString(R.string.followup_for_sales_closure_template) + "\n\n"
                            + getString(R.string.user_signature_regards)
            ));
        }

        private void openHomeScreen() {
            startActivity(new Intent(getApplicationContext(), InitialLoginSyncActivity.class));

            // Closes this activity and the ones below it in the task with the same affinity, so
            // back from the sync screen does not return to sign-in.
            finishAffinity();
        }
    }

    /**
     * Reports the same user fields to Crashlytics as custom keys and to Analytics as default
     * parameters, a LOGIN event and user properties. The mobile value joins code and number, so
     * "+44" and "7000" give "+447000". The trial suffix differs: type "pro" on trial gives "pro-1"
     * in Crashlytics but "pro_1" in Analytics.
     */
    private void logUser() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setUserId(String.valueOf(Account.getUserId()));

        CustomKeysAndValues customKeys = new CustomKeysAndValues.Builder()
                .putString("user_email", Account.getUserEmail())
                .putString("user_name", Account.getUserFullName())
                .putString("user_mobile", Account.getUserPhoneCode() + Account.getUserPhone())
                .putString("org_id", String.valueOf(Account.getOrganizationId()))
                .putString("org_name", Account.getUserOrgName())
                .putString("account_plan", Account.getAccountType() + (Account.isTrialAccount() ? "-1" : ""))
                .build();
        crashlytics.setCustomKeys(customKeys);

        Bundle params = new Bundle();
        params.putString("user_email", Account.getUserEmail());
        params.putString("user_id", String.valueOf(Account.getUserId()));
        params.putString("user_name", Account.getUserFullName());
        params.putString("user_mobile", Account.getUserPhoneCode() + Account.getUserPhone());
        params.putString("org_id", String.valueOf(Account.getOrganizationId()));
        params.putString("org_name", Account.getUserOrgName());
        params.putString("account_plan", Account.getAccountType() + (Account.isTrialAccount() ? "_1" : ""));
        // Default parameters are attached to every later Analytics event from the app, not just
        // the LOGIN event below.
        analytics.setDefaultEventParameters(params);
        analytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);

        analytics.setUserId(String.valueOf(Account.getUserId()));
        analytics.setUserProperty("user_id", String.valueOf(Account.getUserId()));
        analytics.setUserProperty("user_email", Account.getUserEmail());
        analytics.setUserProperty("user_name", Account.getUserFullName());
        analytics.setUserProperty("user_mobile", Account.getUserPhoneCode() + Account.getUserPhone());
        analytics.setUserProperty("org_id", String.valueOf(Account.getOrganizationId()));
        analytics.setUserProperty("org_name", Account.getUserOrgName());
        analytics.setUserProperty("account_plan", Account.getAccountType() + (Account.isTrialAccount() ? "_1" : ""));
    }
}
