/*
 * Lets the user request a password-reset code by email. A valid email starts a reCAPTCHA check,
 * and a progress dialog stays up from that point. The check's token is posted with the email to
 * account/forgotPassword. A success response hands the returned email and mobile to the parent
 * through the "LoginRegister" fragment result, naming VerificationCodeFragment as the next screen;
 * otherwise the server's message is shown. The dialog is hidden on the response or on any
 * reCAPTCHA failure, and requests tagged with this class's name are cancelled when the fragment is
 * destroyed.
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

public class ForgotPasswordFragment extends Fragment {
    /**
     * Tags every request this fragment sends, so that onDestroy can cancel exactly these requests.
     */
    private final String TAG = getClass().getSimpleName();
    private FirebaseAnalytics analytics;
    public ForgotPasswordFragment() {
        // Required empty public constructor
        super(R.layout.fragment_forgot_password);
    }

    /**
     * The bundle can carry Intent.EXTRA_EMAIL, which is used to prefill the email field.
     */
    public static ForgotPasswordFragment newInstance(@NonNull Bundle bundle) {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final AppCompatEditText edtForgotEmail = view.findViewById(R.id.edtForgotEmail);
        final MaterialButton btnGetCode = view.findViewById(R.id.btnGetCode);
        final MaterialButton btnSupport = view.findViewById(R.id.bSuport);
        final MaterialButton btnBackLogin = view.findViewById(R.id.btnBackLogin);
        analytics = FirebaseAnalytics.getInstance(requireActivity());
        if (getArguments()!=null){
            edtForgotEmail.setText(getArguments().getString(Intent.EXTRA_EMAIL));
        }

        btnSupport.setOnClickListener(v -> startActivity(new Intent(getContext(), SupportActivity.class)));
        // Reuses the incoming arguments bundle with the component name set to LoginFragment, so
        // the email that arrived here goes back to the login screen.
        btnBackLogin.setOnClickListener(v -> {
            Bundle resultBundle = getArguments();
            resultBundle.putString(Intent.EXTRA_COMPONENT_NAME, "LoginFragment");
            getParentFragmentManager().setFragmentResult("LoginRegister", resultBundle);
        });
        btnGetCode.setOnClickListener(v -> {
            if (edtForgotEmail.getText().toString() != null && edtForgotEmail.getText().toString().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(edtForgotEmail.getText().toString()).matches())
            {
                verifyGoogleReCAPTCHA(edtForgotEmail.getText().toString());
            }else {
                Toast.makeText(requireActivity(), getString(R.string.enter_email), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RestUtil.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * Sets the error and response listeners on the RestUtil instance before queuing the POST. The
     * body carries the email and the reCAPTCHA token.
     */
    public void getVerificationCode(String email, String recaptchaToken) {
        RestUtil restUtil = RestUtil.getInstance();
        restUtil.setErrorListener(new ErrorResponseListener(requireActivity()));
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("email", email);
            jsObj.put("recaptchaToken", recaptchaToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        restUtil.setResponseListener(response -> {
            // Hides the dialog that verifyGoogleReCAPTCHA showed, before the status is checked.
            DialogUtils.hidepDialog();
            try {
                JSONObject object = (JSONObject) response;
                // "success" is matched without regard to case. Any other status, including a
                // missing one, shows the server's message in an alert; parsing errors are only
                // printed.
                if (object.optString("status").equalsIgnoreCase("success")) {
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString(Intent.EXTRA_EMAIL, object.optString("email"));
                    resultBundle.putString(Intent.EXTRA_PHONE_NUMBER, object.optString("mobile"));
                    resultBundle.putString(Intent.EXTRA_COMPONENT_NAME, "VerificationCodeFragment");
                    getParentFragmentManager().setFragmentResult("LoginRegister", resultBundle);
                }else{
                    DialogUtils.alertDialog(requireActivity(), getString(R.string.alert), object.optString("message"), getString(R.string.okay));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        restUtil.requestJSONObject(TAG, Request.Method.POST, "account/forgotPassword", jsObj);
        // The analytics event is logged when the request is queued, before any response arrives,
        // so it is recorded whatever the outcome.
        Bundle bundle = new Bundle();
        bundle.putString("User_email", email);
        analytics.logEvent("ForgotPassword", bundle);
    }

    private void verifyGoogleReCAPTCHA(String email) {
        DialogUtils.showpDialog(requireActivity(), getString(R.string.please_wait));
        // Runs in two stages: first a reCAPTCHA client is fetched for the site key, then the
        // SIGNUP action is executed to get a token. A failure at either stage goes to
        // onReCaptchaFailure. The listeners are tied to the activity, so the Tasks API drops them
        // when the activity stops.
        Recaptcha.getTasksClient(requireActivity().getApplication(), getString(R.string.reCaptcha_enterprise_site_key)).addOnSuccessListener(
                        requireActivity(),
                        client -> client.executeTask(RecaptchaAction.SIGNUP).addOnSuccessListener(
                                        requireActivity(),
                                        token -> {
                                            Log.d("reCaptcha","Token received");
                                            getVerificationCode(email, token);
                                        }
                                ).addOnFailureListener(requireActivity(), this::onReCaptchaFailure)
                ).addOnFailureListener(requireActivity(), this::onReCaptchaFailure);
    }

    /**
     * Hides the progress dialog so the user can retry after the toast.
     */
    private void onReCaptchaFailure(Exception e) {
        e.printStackTrace();
        DialogUtils.hidepDialog();
        Toast.makeText(requireActivity(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
    }
}
