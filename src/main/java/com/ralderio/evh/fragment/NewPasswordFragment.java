/*
 * Sets a new password for the email passed in as an argument. A submit with at least six
 * characters sends a PUT to account/updateUserPassword with the email and password. On a "success"
 * status the parent fragment manager receives a "LoginRegister" result that names LoginFragment
 * and carries the email and new password, and a toast confirms the change. Any other status shows
 * the server's message as a toast.
 */
package com.ralderio.evh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.ralderio.evh.activity.SupportActivity;
import com.ralderio.evh.rest.ErrorResponseListener;
import com.ralderio.evh.rest.RestUtil;
import com.ralderio.evh.util.DialogUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.cytalor.dialer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPasswordFragment extends Fragment {
    private String TAG =getClass().getSimpleName();
    /**
     * Starts as "" but becomes null when the arguments lack EXTRA_EMAIL. A null value passed to
     * JSONObject.put removes the key, so the request would then have no email.
     */
    private String email="";
    private String mobile="";
    private FirebaseAnalytics analytics;

    public NewPasswordFragment() {
        super(R.layout.fragment_new_password);
    }

    public static NewPasswordFragment newInstance(Bundle mBundle) {
        NewPasswordFragment fragment = new NewPasswordFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        analytics=FirebaseAnalytics.getInstance(requireActivity());
        AppCompatEditText edtNewPwd = view.findViewById(R.id.edtNewPwd);
        AppCompatButton btnSubmit=view.findViewById(R.id.btnSubmit);
        AppCompatTextView contactSupport=view.findViewById(R.id.txtNewPwdContact);
        contactSupport.setOnClickListener(v -> startActivity(new Intent(getContext(),SupportActivity.class)));

        if (getArguments()!=null){
            email=getArguments().getString(Intent.EXTRA_EMAIL);
            mobile=getArguments().getString(Intent.EXTRA_PHONE_NUMBER);
        }
        btnSubmit.setOnClickListener(v -> {
            // Shorter input is ignored with no message: "abc12" (5 characters) does nothing, while
            // "abc123" is sent.
            if (edtNewPwd.getText().toString()!=null&&edtNewPwd.getText().toString().length()>=6){
                RestUtil mRestUtils = RestUtil.getInstance();
                // Listeners are set on the shared RestUtil instance before the request is queued.
                mRestUtils.setErrorListener(new ErrorResponseListener(requireActivity()));
                JSONObject mObject = new JSONObject();
                try {
                    mObject.put("email", email);
                    mObject.put("password",edtNewPwd.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mRestUtils.setResponseListener(response -> {
                    DialogUtils.hidepDialog();
                    try {
                        JSONObject res=(JSONObject)response;
                        if (res.optString("status").equalsIgnoreCase("success")){
                            Bundle fragBundle = new Bundle();
                            fragBundle.putString(Intent.EXTRA_EMAIL, email);
                            // The password is read from the field again when the reply arrives, so
                            // it is whatever the field holds at that moment.
                            fragBundle.putString("password",edtNewPwd.getText().toString());
                            fragBundle.putString(Intent.EXTRA_COMPONENT_NAME, LoginFragment.class.getSimpleName()); // Pass the component name
                            getParentFragmentManager().setFragmentResult("LoginRegister", fragBundle); // Set fragment result
                            DialogUtils.showToastLong(requireActivity(),getString(R.string.pwd_changed_successfully));
                        }else {
                            // Any non-success status, including a missing one (optString gives
                            // ""), shows the server's "message", which is empty if absent.
                            DialogUtils.showToastLong(requireActivity(),res.optString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                DialogUtils.showpDialog(requireActivity());
                mRestUtils.requestJSONObject(TAG, Request.Method.PUT, "account/updateUserPassword", mObject);
            }
        });
    }
}
