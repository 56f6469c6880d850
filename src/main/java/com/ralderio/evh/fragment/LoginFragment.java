/*
 * Shows the login form. Every choice is passed to the parent through the "LoginRegister" fragment
 * result, and this fragment makes no request itself. Navigation choices set
 * Intent.EXTRA_COMPONENT_NAME to the next screen's name, carrying the trimmed email or "". A login
 * attempt instead sends the email, the raw password and EXTRA_CHOSEN_COMPONENT "login", and only
 * after the input passes its checks. Creating the view also resets the initial-sync flag in
 * SharedPref to false.
 */
package com.ralderio.evh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.ralderio.evh.activity.SupportActivity;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.util.DialogUtils;
import com.ralderio.evh.util.PhoneUtils;
import com.ralderio.evh.util.TextUtils;
import com.ralderio.evh.util.Utility;

import io.cytalor.dialer.R;

public class LoginFragment extends Fragment {
    /**
     * Kept as fields because the click handlers read them after onViewCreated has returned.
     */
    private AppCompatEditText loginEmail;
    private AppCompatEditText loginPassword;

    public LoginFragment() {
        // Required empty public constructor
        super(R.layout.fragment_login);
    }

    public static LoginFragment newInstance(@NonNull Bundle bundle) {
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginEmail = view.findViewById(R.id.input_email);
        // Email keyboard without suggestions, so the keyboard does not alter the typed address.
        loginEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        loginPassword = view.findViewById(R.id.input_password);
        final AppCompatButton btnLogin = view.findViewById(R.id.btn_login);
        final AppCompatButton btnRegister = view.findViewById(R.id.btn_reg);
        final AppCompatButton forgotPwd = view.findViewById(R.id.forgotPwd);
        final AppCompatButton loginViaOTP = view.findViewById(R.id.loginViaOTP);
        final AppCompatButton btnContact = view.findViewById(R.id.txtLoginContact);
        // Underlines the whole OTP label, from index 0 to its length.
        final SpannableString spannableString = new SpannableString(getString(R.string.login_using_otp));
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        loginViaOTP.setText(spannableString);
        // Prefills both fields from the arguments, such as the email and password handed back by
        // another screen.
        if (getArguments()!=null){
            loginEmail.setText(getArguments().getString(Intent.EXTRA_EMAIL));
            loginPassword.setText(getArguments().getString("password"));
        }
        btnRegister.setText(HtmlCompat.fromHtml(getString(R.string.login_register), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Runs every time the view is created, so returning to this screen always clears the
        // initial-sync flag.
        SharedPref.setInitialSync(false);
        forgotPwd.setOnClickListener(this::forgotPwd);
        btnLogin.setOnClickListener(this::login);
        btnRegister.setOnClickListener(this::showRegisterFragment);
        loginViaOTP.setOnClickListener(this::loginViaOtp);
        btnContact.setOnClickListener(v -> startActivity(new Intent(getContext(), SupportActivity.class)));
    }

    /**
     * Passes the trimmed email, or "" when TextUtils.isNotNull rejects it, so the OTP screen can
     * prefill it.
     */
    private void loginViaOtp(View view) {
        String email = loginEmail.getText().toString().trim();
        Bundle resultBundle = new Bundle();
        resultBundle.putString(Intent.EXTRA_EMAIL, TextUtils.isNotNull(email) ? email : "");
        resultBundle.putString(Intent.EXTRA_COMPONENT_NAME, "LoginUsingOTPFragment");
        getParentFragmentManager().setFragmentResult("LoginRegister", resultBundle);
    }
    private void forgotPwd(View view) {
        String email = loginEmail.getText().toString().trim();
        Bundle resultBundle = new Bundle();
        resultBundle.putString(Intent.EXTRA_EMAIL, TextUtils.isNotNull(email) ? email : "");
        resultBundle.putString(Intent.EXTRA_COMPONENT_NAME, "ForgotPasswordFragment");
        getParentFragmentManager().setFragmentResult("LoginRegister", resultBundle);
    }

    private void showRegisterFragment(View view){
        String email = loginEmail.getText().toString().trim();
        Bundle resultBundle = new Bundle();
        resultBundle.putString(Intent.EXTRA_EMAIL, TextUtils.isNotNull(email) ? email : "");
        resultBundle.putString(Intent.EXTRA_COMPONENT_NAME, "RegisterFragment");
        getParentFragmentManager().setFragmentResult("LoginRegister", resultBundle);
    }

    /**
     * Checks run in order, and the first failure shows a snackbar and returns: network, email
     * present, email valid, password not blank, password valid. Only input that passes every check
     * reaches the parent.
     */
    private void login(View view) {
        if (!PhoneUtils.checkNetworkConnection(requireActivity())) return;
        // Both tests here check the untrimmed text, so an email of only spaces gets past them and
        // is then judged by validateEmail on its trimmed, empty value.
        if (!loginEmail.getText().toString().isEmpty() || loginEmail.getText().toString().length() > 0) {
            if (TextUtils.validateEmail(loginEmail.getText().toString().trim())){
            } else {
                DialogUtils.showSnackLong(getString(R.string.email_not_valid), view);
                return;
            }
        }else {
            DialogUtils.showSnackLong(getString(R.string.enter_email), view);
            return;
        }
        // The blank test uses the trimmed password, so "   " is rejected, but the validation and
        // the handoff use the untrimmed text.
        if (loginPassword.getText().toString().trim().isEmpty()) {
            DialogUtils.showSnackLong(getString(R.string.enter_password), view);
            return;
        }
        else {
            if (TextUtils.validatePassword(loginPassword.getText().toString())){
            }else {
                DialogUtils.showSnackLong(getString(R.string.invalid_password), view);
                return;
            }
        }
        // Hides the keyboard before the parent takes over the screen.
        Utility.hideKeyboard(view);
        Bundle resultBundle = new Bundle();
        resultBundle.putString(Intent.EXTRA_EMAIL, loginEmail.getText().toString().trim());
        resultBundle.putString("password", loginPassword.getText().toString());
        // Marks this bundle as a login request through EXTRA_CHOSEN_COMPONENT, unlike the
        // navigation handlers, which set EXTRA_COMPONENT_NAME.
        resultBundle.putString(Intent.EXTRA_CHOSEN_COMPONENT,"login");
        getParentFragmentManager().setFragmentResult("LoginRegister", resultBundle);
    }
}
