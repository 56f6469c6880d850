/*
 * Builds JSON requests for the app's REST API and queues them through Volley. All instances share
 * one static RequestQueue, created lazily on first use. Each instance carries its own tag and its
 * own success and error listeners. A listener is captured when a request object is built, so
 * setResponseListener and setErrorListener must be called before requestJSONObject or
 * requestJSONArray. Each request resolves its path against BASE_URL or takes a full URL, has its
 * method narrowed by supportedMethod, takes its headers from getRequestHeaders and gets a single
 * 60-second attempt from addToRequestQueue.
 */
package com.ralderio.evh.rest;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralderio.evh.AppController;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.util.DialogUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class RestUtil {
    /**
     * The one server setting: the system property "dialer.server" (scheme://host:port) points the
     * API and the support form at another server, such as the stand-in in stubs/server. Unset, the
     * given addresses apply.
     */
    private static final String SERVER = System.getProperty("dialer.server");
    public static final String BASE_URL = SERVER == null ? "https://app.crm-service.example/index.php/api/" : SERVER + "/index.php/api/";
    public static final String SUPPORT_URL = SERVER == null ? "https://support.vendor.example/support_issue_mobile.php" : SERVER + "/support_issue_mobile.php";
    /**
     * Unlike the two URLs above, this one is not switched by the system property.
     */
    public static final String BASE_URL_APP = "https://app.crm-service.example/index.php/app/";

    /**
     * Used as the default Volley tag for requests and as the log tag of the default response
     * listener; getInstance(tag) replaces it.
     */
    private String TAG = "RestUtil";
    /**
     * Static, so one queue serves every RestUtil instance; getRequestQueue creates it only once.
     */
    private static RequestQueue mRequestQueue;
    private final Context mContext;

    private Response.Listener responseListener;
    private Response.ErrorListener errorListener;

    /**
     * Instances come only from getInstance, and each starts with log-only default listeners.
     */
    private RestUtil(){
        mContext = AppController.getInstance().getApplicationContext();
        mRequestQueue = getRequestQueue();
        responseListener = response ->  Log.d(TAG, "ResponseBody: " + response.toString());
        errorListener = this::onErrorResponse;
    }

    /**
     * Returns a new object on each call, so listeners set on one instance do not carry over to
     * another; only the queue is shared.
     */
    public static RestUtil getInstance(){
        return new RestUtil();
    }

    public static RestUtil getInstance(String tag){
        RestUtil instance = new RestUtil();
        instance.TAG = tag;
        return instance;
    }

    private void selfSSL() {
        try {
            // Null trust managers keep the platform's default certificate validation
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());

            // Installs the factory for every HttpsURLConnection in the process, which HurlStack
            // uses, so it has to run before the queue sends anything.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
        catch (Exception e){
            Log.d(TAG,"selfSSL: "+e.getMessage());
            e.printStackTrace();
        }
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Runs only when the queue is first created, before HurlStack opens any connection.
            selfSSL();
            mRequestQueue = Volley.newRequestQueue(mContext, new HurlStack());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Timeout 60000 ms, 0 retries, backoff multiplier 1: each request gets exactly one attempt
        // of up to 60 seconds and is never resent.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
        getRequestQueue().add(request);
        // A tag the caller already set is kept; the instance TAG is only the fallback.
        if(request.getTag() == null) {
            request.setTag(TAG);
        }
    }

    /**
     * Does nothing before the queue exists. Otherwise it cancels, across all instances, every
     * queued or in-flight request whose tag is the same object as the one given.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Raw type: the listener receives a JSONObject or a JSONArray, depending on which request
     * method is called afterwards.
     */
    public void setResponseListener(Response.Listener responseListener) {
        this.responseListener = responseListener;
    }

    public void setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * The default error handler hides the progress dialog and logs by error class, but shows
     * nothing to the user and leaves the account alone; ClientError is tested before its
     * superclass ServerError.
     */
    private void onErrorResponse(VolleyError error) {
        DialogUtils.hidepDialog();
        if(error instanceof AuthFailureError) {
            Log.e("ErrorResponseListener", "AuthFailureError: statusCode("+ error.networkResponse.statusCode+ "), " + new String(error.networkResponse.data));
        }
        else if(error instanceof ClientError){
            Log.e("ErrorResponseListener", "ClientError: statusCode("+error.networkResponse.statusCode+"), " + new String(error.networkResponse.data));
        }
        else if(error instanceof ServerError) {
            Log.e("ErrorResponseListener", "ServerError: statusCode("+error.networkResponse.statusCode+"), " + new String(error.networkResponse.data));
        }
        else if(error instanceof TimeoutError) {
            Log.e("ErrorResponseListener", "TimeoutError: " + error.getMessage());
        }
        else if(error instanceof NetworkError) {
            Log.e("ErrorResponseListener", "NetworkError: " + error.getMessage());
        }
        else {
            Log.e("ErrorResponseListener", "VolleyError: " + error.getMessage());
        }
    }

    public void requestJSONObject(String tag, int method, final String urlPath, JSONObject requestBody){
        // urlPath is appended to BASE_URL as given, so "user/login" becomes BASE_URL +
        // "user/login". A null body sends no content.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(supportedMethod(method), BASE_URL+urlPath, requestBody,
                responseListener,
                errorListener){
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for headers when it sends the request, so the token and ids are read
                // from Account at that moment, not when the request is queued.
                return getRequestHeaders(urlPath);
            }
        };
        // Setting the tag here means addToRequestQueue keeps it as given.
        jsonObjectRequest.setTag(tag);
        addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Uses this instance's TAG as the Volley tag.
     */
    public void requestJSONObject(int method, final String urlPath, JSONObject requestBody){
        requestJSONObject(TAG, method, urlPath, requestBody);
    }

    public void requestJSONObject(String tag, int method, final String urlPath){
        requestJSONObject(tag, method, urlPath, null);
    }

    public void requestJSONObject(int method, final String urlPath){
        requestJSONObject (method, urlPath, null);
    }

    public void requestJSONArray(String tag, int method, final String urlPath){
        // Array requests never carry a body.
        JsonArrayRequest arrayRequest = new JsonArrayRequest(supportedMethod(method), BASE_URL+urlPath, null,
                responseListener,
                errorListener ){
            @Override
            public Map<String, String> getHeaders() {
                return getRequestHeaders(urlPath);
            }
        };
        arrayRequest.setTag(tag);
        addToRequestQueue(arrayRequest);
    }

    public void requestJSONArray(int method, final String urlPath){
        requestJSONArray(TAG, method, urlPath );
    }

    public Map<String, String> getRequestHeaders(String urlPath) {
        Map<String, String> params = new HashMap<>();
        // This is a substring match on the path, or on the full URL. Anything containing one of
        // these words, such as "user/login" or SUPPORT_URL, is sent without the account headers,
        // while "contacts/list" gets Auth, Xemail and orgId.
        if (!urlPath.contains("login") &&  !urlPath.contains("register") && !urlPath.contains("validate") && !urlPath.contains("support_issue_mobile") &&
                !urlPath.contains("checkemail") && !urlPath.contains("forgotPassword") && !urlPath.contains("verifyCode") && !urlPath.contains("updateUserPassword")
                && !urlPath.contains("resendCode") && !urlPath.contains("setOTP") && !urlPath.contains("loginOTP")) {
            params.put("Auth", Account.getUserToken());
            params.put("Xemail", String.valueOf(Account.getUserId()));
            params.put("orgId", String.valueOf(Account.getOrganizationId()));
        }
        // These three headers go on every request, whether the user is signed in or not.
        params.put("Content-Type", "application/json; charset=utf-8");
        params.put("ApiClient", "Android");
        params.put("appId", "io.cytalor.dialer");
        return params;
    }

    /**
     * Same as requestJSONObject, but sends to fullUrl exactly as given and runs the header
     * exclusion test against the whole URL.
     */
    public void requestJSONObjectFullUrl(String tag, int method, final String fullUrl, JSONObject requestBody){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(supportedMethod(method), fullUrl, requestBody,
                responseListener,
                errorListener){
            @Override
            public Map<String, String> getHeaders() {
                return getRequestHeaders(fullUrl);
            }
        };
        jsonObjectRequest.setTag(tag);
        addToRequestQueue(jsonObjectRequest);
    }

    /**
     * GET, POST, PUT and DELETE pass through unchanged; any other code, such as PATCH or HEAD, is
     * sent as GET.
     */
    private int supportedMethod(int method){
        switch (method){
            case Request.Method.GET:
            case Request.Method.POST:
            case Request.Method.PUT:
            case Request.Method.DELETE:
                return  method;
            default:
                return Request.Method.GET;
        }
    }

}
