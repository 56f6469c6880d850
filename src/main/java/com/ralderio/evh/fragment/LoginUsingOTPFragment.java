/*
 * Requests a one-time login code by email. A click on the get-code button checks the typed text. A
 * valid address goes to verifyGoogleReCAPTCHA, which gets a reCAPTCHA Enterprise token and passes
 * it to sendOTP. sendOTP posts the email and token to account/setOTP. On success the parent
 * fragment manager receives a "LoginRegister" result that names VerificationCodeFragment and
 * carries the email and mobile returned by the server. A progress dialog stays up from the token
 * request until the server replies or reCAPTCHA fails.
 */
package com.ralderio.evh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.ralderio.evh.activity.SupportActivity;
import com.ralderio.evh.rest.ErrorResponseListener;
import com.ralderio.evh.rest.RestUtil;
import com.ralderio.evh.util.DialogUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.cytalor.dialer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUsingOTPFragment extends Fragment {
    /**
     * Requests are queued under this tag, so onDestroy can cancel this fragment's pending requests
     * by the same value.
     */
    private final String TAG = getClass().getSimpleName();
    private FirebaseAnalytics analytics;

    public LoginUsingOTPFragment() {
        super(R.layout.fragment_login_using_otp);
    }

    public static LoginUsingOTPFragment newInstance(Bundle mBundle) {
        LoginUsingOTPFragment fragment = new LoginUsingOTPFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatEditText edtLoginOTP = view.findViewById(R.id.edtLoginOTP);
        MaterialButton btnGetCode = view.findViewById(R.id.btnGetLoginCode);
        MaterialButton btnSupport = view.findViewById(R.id.bSupport);
        MaterialButton btnBack = view.findViewById(R.id.btnBackLogin);

        analytics = FirebaseAnalytics.getInstance(requireActivity());

        // Prefills the field with the email the caller put under EXTRA_EMAIL, if any.
        if (getArguments() != null) {
            edtLoginOTP.setText(getArguments().getString(Intent.EXTRA_EMAIL));
        }
        btnSupport.setOnClickListener(v -> startActivity(new Intent(getContext(), SupportActivity.class)));

        // Reuses the incoming arguments bundle, so the email this fragment was given travels back
        // with the request to show LoginFragment.
        btnBack.setOnClickListener(v -> {
            Bundle fragBundle = getArguments();
            fragBundle.putString(Intent.EXTRA_COMPONENT_NAME, LoginFragment.class.getSimpleName());
            getParentFragmentManager().setFragmentResult("LoginRegister", fragBundle);
        });
        btnGetCode.setOnClickListener(v -> {
            // Empty text shows the enter_email toast. Text that does not match
            // Patterns.EMAIL_ADDRESS, such as "abc" with no @, shows email_address_invalid. Only a
            // matching address goes on to reCAPTCHA.
            if (edtLoginOTP.getText().toString() != null && edtLoginOTP.getText().toString().length() > 0) {
                if (Patterns.EMAIL_ADDRESS.matcher(edtLoginOTP.getText().toString()).matches()) {
                    verifyGoogleReCAPTCHA(edtLoginOTP.getText().toString());
                } else {
                    Toast.makeText(requireActivity(), getString(R.string.email_address_invalid), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(requireActivity(), getString(R.string.enter_email), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending under this fragment's tag when the fragment is destroyed.
        RestUtil.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * Runs once a reCAPTCHA token is in hand. The body holds the email, the fixed model value
     * "Android" and the token.
     */
    public void sendOTP(String getEmail, String recaptchaToken) {
        RestUtil mRestUtils = RestUtil.getInstance();
        // Both listeners are set on the shared RestUtil instance before requestJSONObject is
        // called, so the reply is handled by the listener set here.
        mRestUtils.setErrorListener(new ErrorResponseListener(requireActivity()));
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("email", getEmail);
            mObject.put("mobmodel", "Android");
            Log.d("OTPObject", mObject.toString());
            // Added after the log line, so the token is left out of the log
            mObject.put("recaptchaToken", recaptchaToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRestUtils.setResponseListener(response -> {
            try {
                DialogUtils.hidepDialog();
                JSONObject res = (JSONObject) response;
                // optString returns "" when status is missing, so a reply without it takes the
                // alert branch and shows the server's message, which is empty if absent.
                if (res.optString("status").equalsIgnoreCase("success")) {
                    Bundle fragBundle = new Bundle();
                    // getString throws if "email" or "mobile" is missing. The catch below only
                    // prints the exception, so no navigation happens, though the dialog is already
                    // hidden by then.
                    fragBundle.putString(Intent.EXTRA_EMAIL, res.getString("email"));
                    fragBundle.putString(Intent.EXTRA_PHONE_NUMBER, res.getString("mobile"));
                    fragBundle.putString(Intent.EXTRA_TITLE, "Login_OTP");
                    fragBundle.putString(Intent.EXTRA_COMPONENT_NAME, VerificationCodeFragment.class.getSimpleName());
                    getParentFragmentManager().setFragmentResult("LoginRegister", fragBundle);
                } else {
                    DialogUtils.alertDialog(requireActivity(), getString(R.string.alert), res.optString("message"), getString(R.string.okay));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Shows the dialog again right before posting. It is hidden only in the response listener
        // above.
        DialogUtils.showpDialog(requireActivity());
        mRestUtils.requestJSONObject(TAG, Request.Method.POST, "account/setOTP", mObject);
    }


    //--------------------------------------Verify reCAPTCHA Code------------------------------------------//
    private void verifyGoogleReCAPTCHA(String getEmail) {
        // Opened here and closed either by sendOTP's response listener or by onReCaptchaFailure.
        DialogUtils.showpDialog(requireActivity(), getResources().getString(R.string.please_wait));
        // Two chained tasks: the site key yields a tasks client, and the client then runs the
        // SIGNUP action to produce the token. Listeners are registered with the activity, so Play
        // services removes them when the activity stops. A failure at either step goes to
        // onReCaptchaFailure.
        Recaptcha.getTasksClient(requireActivity().getApplication(), getResources().getString(R.string.reCaptcha_enterprise_site_key))
                .addOnSuccessListener(requireActivity(), client ->
                        client.executeTask(RecaptchaAction.SIGNUP)
                                .addOnSuccessListener(requireActivity(), token -> {
                                    Log.d("reCaptcha", "Token received");
                                    sendOTP(getEmail, token);
                                })
                                .addOnFailureListener(requireActivity(), this::onReCaptchaFailure))
                .addOnFailureListener(requireActivity(), this::onReCaptchaFailure);
    }

    /**
     * Shared by both reCAPTCHA failure points. It closes the dialog that verifyGoogleReCAPTCHA
     * opened and asks the user to try again.
     */
    private void onReCaptchaFailure(Exception e) {
        e.printStackTrace();
        DialogUtils.hidepDialog();
        Toast.makeText(requireActivity(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
    }
}
