/*
 * Checks a code sent to the user and runs in one of two modes chosen by EXTRA_TITLE. In
 * "Login_OTP" mode a 4-character OTP is passed straight back to the parent as a "LoginRegister"
 * result. In the other mode a 6-character code is posted to account/verifyCode, and success routes
 * to NewPasswordFragment. The resend link starts a 60-second lockout timer and fetches a reCAPTCHA
 * token. resendOTP then sends the token to account/setOTP in OTP mode or to account/resendCode
 * otherwise. onDestroyView cancels the timer and any pending requests.
 */
package com.ralderio.evh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.ralderio.evh.AppController;
import com.ralderio.evh.activity.SupportActivity;
import com.ralderio.evh.rest.ErrorResponseListener;
import com.ralderio.evh.rest.RestUtil;
import com.ralderio.evh.util.DialogUtils;
import com.google.android.material.textview.MaterialTextView;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.cytalor.dialer.R;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeFragment extends Fragment {
    private String TAG = getClass().getSimpleName();
    private String email = "";
    private String mobile = "";
    /**
     * "Login_OTP" selects OTP login mode. Any other value, including the "" default, selects
     * verification-code mode. Setup, the proceed click, the timer text and resendOTP all branch on
     * it.
     */
    private String page = "";
    private AppCompatEditText edtVerifyCode;
    /**
     * Set in onViewCreated. OTPVerification and onDestroyView use this field, so they rely on
     * onViewCreated having run first.
     */
    private RestUtil restUtil;
    private FirebaseAnalytics analytics;
    /**
     * Kept so onDestroyView can cancel a countdown that is still running. It stays null until the
     * first resend click.
     */
    private CountDownTimer resendTimer;

    public VerificationCodeFragment() {
        super(R.layout.fragment_verification_code);
    }

    public static VerificationCodeFragment newInstance(Bundle mBundle) {
        VerificationCodeFragment fragment = new VerificationCodeFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(requireActivity());
        restUtil = RestUtil.getInstance();
        AppCompatButton btnCode = view.findViewById(R.id.btnProceedCode);
        edtVerifyCode = view.findViewById(R.id.edtVerifyCode);
        AppCompatTextView txtCodeSent = view.findViewById(R.id.txtCodeSentTo);
        AppCompatTextView contactSupport = view.findViewById(R.id.txtverifyContact);
        AppCompatTextView verifyCodeHead = view.findViewById(R.id.verifyCodeHead);
        MaterialTextView resendVerification = view.findViewById(R.id.resendVerification);

        Bundle bundle = getArguments();
        if (bundle != null) {
            page = bundle.getString(Intent.EXTRA_TITLE, "");
            if ("Login_OTP".equals(page)) {
                email = bundle.getString(Intent.EXTRA_EMAIL);
                mobile = bundle.getString(Intent.EXTRA_PHONE_NUMBER);
                verifyCodeHead.setText(R.string.login_using_otp);
                edtVerifyCode.setHint(getString(R.string.enter_otp));
                // The filter only caps the length, at 4 characters here and 6 in the other mode. A
                // shorter code can still be submitted.
                edtVerifyCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                btnCode.setText(R.string.login);
                resendVerification.setText(HtmlCompat.fromHtml(getString(R.string.resend_otp), HtmlCompat.FROM_HTML_MODE_COMPACT));
                txtCodeSent.setText(getString(R.string.otp_sent_to, email, mobile));

            } else {
                email = bundle.getString(Intent.EXTRA_EMAIL);
                mobile = bundle.getString(Intent.EXTRA_PHONE_NUMBER);
                verifyCodeHead.setText(R.string.enter_verification);
                edtVerifyCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                edtVerifyCode.setHint(R.string.verification_code);
                resendVerification.setText(HtmlCompat.fromHtml(getString(R.string.resend_verification), HtmlCompat.FROM_HTML_MODE_COMPACT));
                txtCodeSent.setText(getString(R.string.verification_code_sent_to, email, mobile));
            }
        }

        contactSupport.setOnClickListener(v -> startActivity(new Intent(getContext(), SupportActivity.class)));

        resendVerification.setOnClickListener(v -> {
            // The timer starts before the token is requested, so the link stays disabled for the
            // full minute even if reCAPTCHA fails.
            countDownTimer(resendVerification);
            verifyGoogleReCAPTCHA();
        });
        btnCode.setOnClickListener(v -> {
            // Empty input shows the enter_verification_code alert and sends nothing.
            if (edtVerifyCode.getText().toString() != null && edtVerifyCode.getText().toString().isEmpty() == false) {
                // OTP mode makes no server call here. The email and code go to the parent, marked
                // by EXTRA_CHOSEN_COMPONENT "loginOTP" rather than by a next-fragment name.
                if ("Login_OTP".equals(page)) {
                    Bundle fragBundle = new Bundle();
                    fragBundle.putString(Intent.EXTRA_EMAIL, email);
                    fragBundle.putString("otp", edtVerifyCode.getText().toString());
                    fragBundle.putString(Intent.EXTRA_CHOSEN_COMPONENT, "loginOTP");
                    getParentFragmentManager().setFragmentResult("LoginRegister", fragBundle);
                } else {
                    // The server checks the code, which it sends to the user and never to the app
                    OTPVerification();
                }
            } else {
                DialogUtils.alertDialog(requireActivity(), getString(R.string.alert), getString(R.string.enter_verification_code), getString(R.string.okay));
            }
        });
    }

    /**
     * Counts down 60 seconds in 1-second ticks. Each tick shows the remaining seconds and disables
     * the link, and onFinish restores the clickable resend text. Each call creates a new timer in
     * resendTimer.
     */
    public void countDownTimer(MaterialTextView verificationResend) {
        resendTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                DecimalFormat df = new DecimalFormat("00");
                // Whole seconds left: for example, 42350 ms gives 42350 / 1000 = 42, and 42 % 60 =
                // 42.
                long s = (millisUntilFinished / 1000) % 60;
                if ("Login_OTP".equals(page)) {
                    // Strings come from the application-level AppController rather than the
                    // fragment, so a tick does not call requireActivity.
                    verificationResend.setText(AppController.getInstance().getString(R.string.resend_otp_in_sec, s));
                } else {
                    verificationResend.setText(AppController.getInstance().getString(R.string.resend_vcode_in_sec, s));
                }
                // The link is disabled again on every tick, so it stays off for the whole
                // countdown.
                verificationResend.setEnabled(false);
                Log.d("Timerhms", s + "  " + millisUntilFinished);
            }

            public void onFinish() {
                if ("Login_OTP".equals(page)) {
                    verificationResend.setText(HtmlCompat.fromHtml(AppController.getInstance().getString(R.string.resend_otp), HtmlCompat.FROM_HTML_MODE_COMPACT));
                } else {
                    verificationResend.setText(HtmlCompat.fromHtml(AppController.getInstance().getString(R.string.resend_verification), HtmlCompat.FROM_HTML_MODE_COMPACT));
                }
                // Only onFinish re-enables the link.
                verificationResend.setEnabled(true);
            }
        }.start();
    }

    /**
     * Posts the email, mobile and typed code to account/verifyCode. Listeners are set on restUtil
     * before the request is queued.
     */
    private void OTPVerification() {
        restUtil.setErrorListener(new ErrorResponseListener(requireActivity()));
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("email", email);
            mObject.put("mobile", mobile);
            mObject.put("code", edtVerifyCode.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        restUtil.setResponseListener(response -> {
            DialogUtils.hidepDialog();
            try {
                JSONObject res = (JSONObject) response;
                // On success the email and mobile are forwarded to NewPasswordFragment through the
                // "LoginRegister" result. Any other status, including a missing one, shows the
                // server's message in an alert.
                if (res.optString("status").equalsIgnoreCase("success")) {
                    Bundle fragBundle = new Bundle();
                    fragBundle.putString(Intent.EXTRA_EMAIL, email);
                    fragBundle.putString(Intent.EXTRA_PHONE_NUMBER, mobile);
                    fragBundle.putString(Intent.EXTRA_COMPONENT_NAME, NewPasswordFragment.class.getSimpleName());
                    getParentFragmentManager().setFragmentResult("LoginRegister", fragBundle);
                } else {
                    DialogUtils.alertDialog(requireActivity(), getString(R.string.alert), res.optString("message"), getString(R.string.okay));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        DialogUtils.showpDialog(requireActivity());
        restUtil.requestJSONObject(TAG, Request.Method.POST, "account/verifyCode", mObject);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests queued under this tag and stops the countdown, so neither touches views
        // after they are destroyed.
        restUtil.cancelPendingRequests(TAG);
        if (resendTimer != null)
            resendTimer.cancel();
    }


    /**
     * Called with a fresh reCAPTCHA token. OTP mode delegates to sendOTP; the other mode posts the
     * email, mobile and token to account/resendCode.
     */
    public void resendOTP(String recaptchaToken) {
        if ("Login_OTP".equals(page)) {
            sendOTP(recaptchaToken);
        } else {
            JSONObject mObject = new JSONObject();
            try {
                mObject.put("email", email);
                mObject.put("mobile", mobile);
                mObject.put("recaptchaToken", recaptchaToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RestUtil mRestUtils = RestUtil.getInstance();
            mRestUtils.setErrorListener(new ErrorResponseListener(requireActivity()));
            mRestUtils.setResponseListener(response -> {
                DialogUtils.hidepDialog();
                try {
                    JSONObject res = (JSONObject) response;
                    // Success clears the input and confirms with a toast. Any other status closes
                    // the dialog and shows nothing.
                    if (res.optString("status").equalsIgnoreCase("success")) {
                        edtVerifyCode.setText("");
                        DialogUtils.showToastLong(requireActivity(), getString(R.string.vcode_sent));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            DialogUtils.showpDialog(requireActivity());
            mRestUtils.requestJSONObject(TAG, Request.Method.POST, "account/resendCode", mObject);
        }
    }

    /**
     * Requests a new OTP with the email, the fixed "Android" model value and the token, then logs
     * a "LoginUsingOTP" analytics event with the email.
     */
    public void sendOTP(String recaptchaToken) {
        // With a null or empty email only a short toast is shown; no request is sent and no event
        // is logged.
        if (email == null || email.isEmpty()) {
            DialogUtils.showToastShort(requireActivity(), R.string.enter_email);
        } else {
            DialogUtils.showpDialog(requireActivity(), getString(R.string.please_wait));
            RestUtil mRestUtils = RestUtil.getInstance();
            mRestUtils.setErrorListener(new ErrorResponseListener(requireActivity()));
            JSONObject mObject = new JSONObject();
            try {
                mObject.put("email", email);
                mObject.put("mobmodel", "Android");
                Log.d("OTPObject", mObject.toString());
                // Added after the log line, so the token is left out of the log
                mObject.put("recaptchaToken", recaptchaToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This listener does not touch the progress dialog. A success toasts and clears the
            // input, and any other status shows the server's message in an alert.
            mRestUtils.setResponseListener(response -> {
                try {
                    JSONObject res = (JSONObject) response;
                    if (res.optString("status").equalsIgnoreCase("success")) {
                        DialogUtils.showToastLong(requireActivity(), getString(R.string.otp_resent));
                        edtVerifyCode.setText("");
                    } else {
                        DialogUtils.alertDialog(requireActivity(), getString(R.string.alert), res.optString("message"), getString(R.string.okay));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            mRestUtils.requestJSONObject(TAG, Request.Method.POST, "account/setOTP", mObject);
            // The dialog is hidden right after requestJSONObject returns, not in the response
            // listener.
            DialogUtils.hidepDialog();

            Bundle bundle = new Bundle();
            bundle.putString("User_email", email);
            analytics.logEvent("LoginUsingOTP", bundle);
        }
    }

    //--------------------------------------Verify reCAPTCHA Code------------------------------------------//
    private void verifyGoogleReCAPTCHA() {
        // Same two-step token chain as the login screen. Here a failure at either step only prints
        // the stack trace, and the countdown started by the click keeps running.
        Recaptcha.getTasksClient(requireActivity().getApplication(), getString(R.string.reCaptcha_enterprise_site_key))
                .addOnSuccessListener(requireActivity(), client ->
                        client.executeTask(RecaptchaAction.SIGNUP)
                                .addOnSuccessListener(requireActivity(), token -> {
                                    Log.d("reCaptcha", "Token received");
                                    resendOTP(token);
                                })
                                .addOnFailureListener(requireActivity(), Throwable::printStackTrace))
                .addOnFailureListener(requireActivity(), Throwable::printStackTrace);
    }
}
