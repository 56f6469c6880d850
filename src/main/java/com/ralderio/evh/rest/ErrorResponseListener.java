/*
 * Turns a failed Volley request into feedback for the user. It hides the shared progress dialog,
 * logs the error and shows a long toast chosen by the error's class. An authorization failure goes
 * further: it wipes the stored account and preferences, marks the user status as "duplicate" and
 * restarts the UI at DuplicateLoginActivity. The context given to the constructor is used for
 * strings, toasts and that launch.
 */
package com.ralderio.evh.rest;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ralderio.evh.activity.DuplicateLoginActivity;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.util.DialogUtils;

import io.cytalor.dialer.R;

public class ErrorResponseListener implements Response.ErrorListener {
    /**
     * Any Context works for the launch below, because the launch adds FLAG_ACTIVITY_NEW_TASK,
     * which Android requires when an activity is started from a non-activity context.
     */
    public Context mContext;

    public ErrorResponseListener(Context context){
        mContext = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is hidden first so the spinner goes away on every branch, the logout path
        // included.
        DialogUtils.hidepDialog();
        if(error instanceof AuthFailureError) {
            Log.e("ErrorResponseListener", "AuthFailureError: statusCode("+ error.networkResponse.statusCode+ "), " + new String(error.networkResponse.data));
            DialogUtils.showToastLong(mContext, mContext.getString(R.string.authorize_fail) + "... " + mContext.getString(R.string.please_login));
            // The account and the sync state are cleared before the status is written, so
            // "duplicate" is the only value set after the wipe, and the next sign-in runs the
            // first sync again.
            Account.clear();
            SharedPref.clear();
            Account.setUserStatus("duplicate");
            Intent i = new Intent(mContext, DuplicateLoginActivity.class);
            // CLEAR_TASK together with NEW_TASK drops the whole back stack, so Back cannot return
            // to screens of the account that was just wiped.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(i);
        }
        else if(error instanceof ClientError){
            Log.e("ErrorResponseListener", "ClientError: statusCode("+error.networkResponse.statusCode+"), " + new String(error.networkResponse.data));
            DialogUtils.showToastLong(mContext, R.string.requested_resource);
        }
        else if(error instanceof ServerError) {
            Log.e("ErrorResponseListener", "ServerError: statusCode("+error.networkResponse.statusCode+"), " + new String(error.networkResponse.data));
            DialogUtils.showToastLong(mContext, R.string.server_returned_error);
        }
        else if(error instanceof TimeoutError) {
            Log.e("ErrorResponseListener", "NetworkError: " + error.getMessage());
            DialogUtils.showToastLong(mContext, R.string.timeout_error);
        }
        else if(error instanceof NetworkError) {
            Log.e("ErrorResponseListener", "NetworkError: " + error.getMessage());
            DialogUtils.showToastLong(mContext, R.string.check_internet_connection);
        }
        else {
            Log.e("ErrorResponseListener", "VolleyError: " + error.getMessage());
            DialogUtils.showToastLong(mContext, R.string.error_has_occured);
        }
    }

}
