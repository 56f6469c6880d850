/*
 * Synchronizes the local database with a REST backend: pull methods fetch the account, lead
 * stages, users, products, customer groups, tags, SMS templates, events and visitors and write
 * them through DBHandler, while push methods send pending events, visitors and UBT records and
 * then store the returned server ids or synced flags. Each request is a Volley request paired with
 * a RequestFuture, and the caller blocks on future.get for up to 60 seconds, so calls run one
 * after another on the calling thread. The userId and organizationId fields, read once in the
 * constructor, gate every sync call. logout, or a 503 reply, zeroes them, so later calls on the
 * same instance return early. Request failures go to onErrorResponse, which logs them and logs the
 * user out on an authentication failure.
 */
package com.ralderio.evh.dbhelper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.ralderio.evh.jobworker.HelloSyncWorker;
import com.ralderio.evh.model.CustomerGroup;
import com.ralderio.evh.model.Event;
import com.ralderio.evh.model.LeadStage;
import com.ralderio.evh.model.ProductInterest;
import com.ralderio.evh.model.QualifierTags;
import com.ralderio.evh.model.SmsTemplate;
import com.ralderio.evh.model.UBT;
import com.ralderio.evh.model.User;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.notification.NotificationUtils;
import com.ralderio.evh.rest.RestUtil;
import com.ralderio.evh.util.DateUtils;
import com.ralderio.evh.util.TextUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataProcessor {
    /**
     * Used as the log tag and also passed to RestUtil.getInstance when the constructor obtains its
     * RestUtil.
     */
    private final String TAG = this.getClass().getSimpleName();

    private Context mContext;
    private DBHandler dbHandler;
    private RestUtil restUtil;
    private NotificationUtils notificationUtils;

    /**
     * A value of 0 in either field means "do not sync". Only the constructor copies them from
     * Account; only logout and a 503 reply change them afterwards. A login that happens after
     * construction is therefore not seen by an existing instance.
     */
    private int userId, organizationId;

    public DataProcessor(Context context) {
        mContext = context;
        dbHandler = DBHandler.getInstance(mContext);
        notificationUtils = new NotificationUtils(mContext);
        userId = Account.getUserId();
        organizationId = Account.getOrganizationId();
        restUtil = RestUtil.getInstance(TAG);
        // Registers onErrorResponse with RestUtil; the catch blocks below also call
        // onErrorResponse directly with whatever future.get or the JSON handling threw.
        restUtil.setErrorListener(this::onErrorResponse);
    }

    /**
     * RequestFuture.get wraps a VolleyError in an ExecutionException, so the Volley branch checks
     * getCause() rather than the error itself. A JSONException from building or parsing JSON
     * arrives unwrapped. Anything else, such as the TimeoutException thrown when future.get waits
     * its full 60 seconds, matches neither branch and reaches only the final log line.
     */
    private void onErrorResponse(Exception error) {
        if (error instanceof JSONException) {
            Log.e(TAG, "JSONException: " + error.getMessage());
            FirebaseCrashlytics.getInstance().recordException(error);
        } else if (error.getCause() instanceof VolleyError) {
            VolleyError volleyError = (VolleyError) error.getCause();
            // An authentication failure wipes all local state through logout. The user status is
            // set to "duplicate" only after that clearing has run.
            if(volleyError instanceof AuthFailureError) {
                Log.e(TAG, "AuthFailureError: statusCode(" + volleyError.networkResponse.statusCode + "), "
                        +new String(volleyError.networkResponse.data));
                logout();
                Account.setUserStatus("duplicate");
            } else if(volleyError instanceof ClientError) {
                Log.e(TAG, "ClientError: statusCode(" + volleyError.networkResponse.statusCode + "), "
                        +new String(volleyError.networkResponse.data));
            } else if(volleyError instanceof ServerError) {
                Log.e(TAG, "ServerError: statusCode(" + volleyError.networkResponse.statusCode + "), "
                        +new String(volleyError.networkResponse.data));
                // A 503 zeroes both ids, so every later sync method on this instance returns at
                // its guard. For example, if a 503 arrives during getAccount, a following getUsers
                // call returns at once without sending a request.
                if(volleyError.networkResponse.statusCode == 503) {
                    Log.e(TAG, "sync skipped: server maintenance");
                    userId = 0;
                    organizationId = 0;
                }
            } else if(volleyError instanceof TimeoutError) {
                Log.e(TAG, "TimeoutError: " + volleyError.getMessage());
            } else if(volleyError instanceof NetworkError) {
                Log.e(TAG, "NetworkError: " + volleyError.getMessage());
            } else {
                Log.e(TAG, "VolleyError: " + volleyError.getMessage());
            }
        }

        // Runs for every error, including those already logged by the branches above, and it
        // records the stack trace.
        Log.e(TAG, "onErrorResponse: " + error.getMessage(), error);
    }

    /*
    get current account from server
    params: organizationId
    post: none
    response: account json
    */
    public void getAccount() {
        // The same guard opens every sync method, so nothing is sent before login or after logout.
        if (userId == 0 || organizationId == 0) {
            Log.d(TAG, "getAccount: sync skipped.");
            return;
        }

        try {
            String url = RestUtil.BASE_URL + "visitor/syncAccountFirst"
                    + "?organizationId=" + organizationId;

            // The future serves as both the success listener and the error listener, so future.get
            // either returns the parsed JSON or throws.
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    future, future) {
                @Override
                public Map<String, String> getHeaders() {
                    return restUtil.getRequestHeaders(url);
                }
            };
            restUtil.addToRequestQueue(request);

            // Blocks the calling thread. For this reason these methods are called from background
            // code; postVisitorAsync is the one place here that moves work off the caller's thread
            // itself.
            JSONObject response = future.get(60, TimeUnit.SECONDS);
            // optInt returns 0 when the key is missing, so only a positive orgStatus triggers
            // logout. In that case the method returns before the account or the lead stages are
            // touched.
            int orgStatus = response.optInt("orgStatus");
            if(orgStatus > 0) {
                logout();
                return;
            }

            Account.updateCurrentAccount(response);

            //update lead stages
            JSONArray leadStagesJson;
            // isNull is true both for a missing key and for a JSON null, so either case yields an
            // empty array and the loop does nothing.
            if(response.isNull("lstages")) {
                leadStagesJson = new JSONArray();
            }else {
                leadStagesJson = response.optJSONArray("lstages");
            }
            // Each stage is converted back to a string for LeadStage.getInstance and then added or
            // updated. Stages that are absent from the response are not removed locally.
            for (int i = 0; i < leadStagesJson.length(); i++) {
                dbHandler.addOrUpdateLeadStage(
                        LeadStage.getInstance(leadStagesJson.optJSONObject(i).toString()));
            }
        } catch (Exception ex) {
            onErrorResponse(ex);
        }
    }

    /*
     get users updated on server
     params: organizationId
     post: none
     response: users json array
     */
    public void getUsers() {
        if (userId == 0 || organizationId == 0) {
            Log.d(TAG, "getUsers: sync skipped.");
            return;
        }

        try {
            // The lastUpdate parameter uses the stored last sync time, so only users changed since
            // the last visitor sync are returned.
            String url = RestUtil.BASE_URL + "user/updatedUsers"
                    + "?organizationId=" + organizationId
                    + "&lastUpdate=" + SharedPref.getLastSyncTime();

            RequestFuture<JSONArray> future = RequestFuture.newFuture();
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                    future, future) {
                @Override
                public Map<String, String> getHeaders() {
                    return restUtil.getRequestHeaders(url);
                }
            };
            restUtil.addToRequestQueue(request);

            JSONArray response = future.get(60, TimeUnit.SECONDS);
            // Each element has its own try block, so one malformed user is logged and the loop
            // moves on to the rest.
            for (int i = 0; i < response.length(); i++) {
                try {
                    User user = User.getInstance(response.getJSONObject(i));
                    // A user with status 1 is deleted locally. Any other status is upserted: the
                    // code updates the user if a row with that id exists and adds it otherwise.
                    if (user.getStatus() == 1) {
                        dbHandler.deleteUser(user);
                    } else {
                        if (dbHandler.getUser(user.getId()) != null)
                            dbHandler.updateUser(user);
                        else
                            dbHandler.addUser(user);
                    }

                    // This reads Account.getUserId() again instead of the userId field, then
                    // refreshes the cached current user when the updated record belongs to that
                    // user.
                    if (Account.getUserId() == user.getId())
                        Account.updateCurrentUser(user);
                } catch (JSONException e) {
                    Log.e(TAG, "getUsers: " + e.getMessage(), e);
                }
            }
        } catch (Exception ex) {
            onErrorResponse(ex);
        }
    }

    /*
    post unSynced event to server
    params: eventId
    post: event required columns json object
    response: database event id
    */
    public void postAllEvent() {
        if (userId == 0 || organizationId == 0) {
            Log.d(TAG, "postAllEvent: sync skipped.");
            return;
        }

        // Each id is sent with its own blocking request, in list order. postEvent catches its own
        // failures, so one failed event does not stop the others.
        List<Integer> eventsIds = dbHandler.getEventIdsToSendToServer();
        for (Integer eventId : eventsIds) {
            postEvent(eventId);
        }
    }

    private void postEvent(Integer eventId) {
        final Event event = dbHandler.getEvent(eventId);
        // Ids with no matching local event are skipped silently apart from a debug log.
        if (userId == 0 || organizationId == 0 || eventId == null || event == null) {
            Log.d(TAG, "postEvent: sync skipped - eventId [" + eventId + "]");
            return;
        }

        try {
            Log.d(TAG, "postEvent: id [" + eventId + "] - eventName [" + event.getName() + "]");

            // The body is the event's own JSON with userId and organizationId added.
            JSONObject jsonObject = event.toJSON();
            jsonObject.put("userId", userId);
            jsonObject.put("organizationId", organizationId);

            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    RestUtil.BASE_URL + "event/eventv2", jsonObject, future, future) {
                @Override
                public Map<String, String> getHeaders() {
                    return restUtil.getRequestHeaders(RestUtil.BASE_URL + "event/eventv2");
                }
            };
            restUtil.addToRequestQueue(request);

            JSONObject response = future.get(60, TimeUnit.SECONDS);
            // The local row is changed only when the status is "success" and the returned
            // serverEventId is positive; it then stores that server id. Every other outcome leaves
            // the local event unchanged.
            if (response.optString("status").equals("success")) {
                int serverEventId = response.optInt("serverEventId");
                if (serverEventId > 0) {
                    dbHandler.updateServerEventId(eventId, serverEventId);
                    Log.d(TAG, "postEvent: id [" + eventId + "] - eventName [" + event.getName() + "] saved");
                } else {
                    Log.d(TAG, "postEvent: id [" + eventId + "] - eventName [" + event.getName() + "] not saved");
                }
            } else {
                Log.d(TAG, "postEvent: id [" + eventId + "] - eventName [" + event.getName() + "] server not saved");
            }
        } catch (Exception ex) {
            onErrorResponse(ex);
        }
    }

    /*
    post unSynced visitor to server
    params: visitorId
    post: all required columns json object in visitor
    response: database visitor id
    */
    public void postAllVisitor() {
        if (userId == 0 || organizationId == 0) {
            Log.d(TAG, "postAllVisitor: sync skipped.");
            return;
        }

        List<Integer> visitorIds = dbHandler.getVisitorIdsToSendToServer();
        // For the "P6" account type the limit equals the list size, so every pending visitor is
        // sent. For any other type the limit is the remaining credits. For example, with 5 pending
        // visitors and 3 credits, only the first 3 are posted. With 0 or negative credits the loop
        // does not run at all.
        int limit = Account.getAccountType().equalsIgnoreCase("P6")?
                visitorIds.size():Account.getRemCredits();
        for (int i=0;i<visitorIds.size() && i<limit;i++) {
            postVisitor(visitorIds.get(i));
        }
    }

    /**
     * Runs postVisitor on AsyncTask's default background executor, so the blocking request does
     * not run on the caller's thread.
     */
    public void postVisitorAsync(final Integer visitorId) {
        AsyncTask.execute(() -> postVisitor(visitorId));
    }

    public void postVisitor(Integer visitorId) {
        try {
            final Visitor visitor = dbHandler.getVisitor(visitorId);
            // Credits and account type are read once, before the request. The decrement further
            // down uses this local copy.
            int remCredits = Account.getRemCredits();
            String accountType = Account.getAccountType();
            // A visitor without a server event id is skipped, so it cannot be sent until a server
            // event id has been stored for it.
            if (userId == 0 || organizationId == 0 || visitorId == null
                    || visitor == null || visitor.getServerEventId() == null) {
                Log.d(TAG, "postVisitor: sync skipped - visitorId[" + visitorId + "]");
                return;
            }

            // check account plan and remaining credit
            if("FR".equals(accountType) && remCredits<1) {
                Log.d(TAG, "postVisitor: sync skipped - visitorId[" + visitorId + "] Free plan limit exceeded.");
                notificationUtils.sendCreditsPush("Your Free plan limit exceeded. " +
                        "Some features will not be working. To add more leads, upgrade to Nimbus Premium plan.");
                return;
            }

            // The body is the visitor's JSON plus the user id, user email, organization id and the
            // visitor's server event id.
            JSONObject jsonObject = visitor.toJSON();
            jsonObject.put("userId", userId);
            jsonObject.put("userEmail", Account.getUserEmail());
            jsonObject.put("organizationId", organizationId);
            jsonObject.put("serverEventId", visitor.getServerEventId());

            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    RestUtil.BASE_URL + "visitor/visitorv3", jsonObject, future, future) {
                @Override
                public Map<String, String> getHeaders() {
                    return restUtil.getRequestHeaders(RestUtil.BASE_URL + "visitor/visitorv3");
                }
            };
            restUtil.addToRequestQueue(request);

            JSONObject response = future.get(60, TimeUnit.SECONDS);
            // On "success" with a positive serverVisitorId, that id is stored against the local
            // visitor id. Other outcomes leave the row unchanged.
            if (response.optString("status").equals("success")) {
                int serverVisitorId = response.optInt("serverVisitorId");
                if (serverVisitorId > 0) {
                    dbHandler.updateServerVisitorId(visitorId, serverVisitorId);
                    Log.d(TAG, "postVisitor: id [" + visitorId + "] - serverVisitorId [" + serverVisitorId + "] saved");
                } else {
                    Log.d(TAG, "postVisitor: id [" + visitorId + "] - serverVisitorId [" + serverVisitorId + "] not saved");
                }
            } else {
                Log.d(TAG, "postVisitor: id [" + visitorId + "]  server not saved");
            }

            // notify free accounts when remaining credits hit certain thresholds
            if("FR".equals(accountType)) {
                Account.setRemCredits(--remCredits);
                String msg = "You can add "+remCredits+" leads in Free plan. " +
                        "To add more leads, upgrade to Nimbus Premium plan.";

                // A push is sent only when the new count is exactly 100, 50 or 10. For example, 51
                // credits become 50 and trigger the message "You can add 50 leads ...", while 49
                // becoming 48 sends nothing.
                switch (remCredits) {
                    case 100:
                    case 50:
                    case 10:
                        notificationUtils.sendCreditsPush(msg);
                        break;
                }
            }
        } catch (Exception ex) {
            onErrorResponse(ex);
        }
    }

    /*
    put unSynced visitor to server
    params: visitorId
    put: all required columns json object in visitor
    response: database visitor id
    */
    public void putAllVisitor() {
        if (userId == 0 || organizationId == 0) {
            Log.d(TAG, "putAllVisitor: sync skipped.");
            return;
        }

        // Lists visitors that were edited locally. Each one is sent with its own blocking PUT
        // request.
        List<Integer> visitorIds = dbHandler.getUpdatedVisitorIdsToSendToServer();
        for (Integer visitorId : visitorIds) {
            putVisitor(visitorId);
        }
    }

    private void putVisitor(Integer visitorId) {
        final Visitor visitor = dbHandler.getVisitor(visitorId);
        if (userId == 0 || organizationId == 0 || visitorId == null
                || visitor == null || visitor.getServerEventId() == null) {
            Log.d(TAG, "putVisitor: sync skipped - visitorId[" + visitorId + "]");
            return;
        }
        // A serverVisitorId of -1 stops the update. A null serverVisitorId passes this check.
        if (visitor.getServerVisitorId() != null && visitor.getServerVisitorId() == -1) {
            Log.d(TAG, "putVisitor: sync skipped - visitorId[" + visitorId + "] serverVisitorId[" + visitor.getServerVisitorId() + "]");
            return;
        }

        try {
            JSONObject jsonObject = visitor.toJSON();
            jsonObject.put("userId", userId);
            jsonObject.put("userEmail", Account.getUserEmail());
            jsonObject.put("organizationId", organizationId);
            jsonObject.put("serverEventId", visitor.getServerEventId());

            // Uses the same endpoint and body as postVisitor, but with PUT instead of POST.
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT,
                    RestUtil.BASE_URL + "visitor/visitorv3", jsonObject, future, future) {
                @Override
                public Map<String, String> getHeaders() {
                    return restUtil.getRequestHeaders(RestUtil.BASE_URL + "visitor/visitorv3");
                }
            };
            restUtil.addToRequestQueue(request);

            JSONObject response = future.get(60, TimeUnit.SECONDS);
            if (response.optString("status").equals("success")) {
                int serverVisitorId = response.optInt("serverVisitorId");
                if (serverVisitorId > 0) {
                    // The modified flag is cleared by passing the serverVisitorId returned by the
                    // server, not the local visitorId.
                    dbHandler.updateVisitorModifiedFlag(serverVisitorId);
                    Log.d(TAG, "putVisitor: id [" + visitorId + "] - serverVisitorId [" + serverVisitorId + "] updated");
                } else {
                    Log.d(TAG, "putVisitor: id [" + visitorId + "] - serverVisitorId [" + serverVisitorId + "] not updated");
                }
            } else {
                Log.d(TAG, "putVisitor: id [" + visitorId + "] - serverVisitorId [" + visitor.getServerVisitorId() + "] server not updated");
            }
        } catch (Exception ex) {
            onErrorResponse(ex);
        }
    }

    /*
    get all products json array
    params: organizationId
    post: none
    response: products json array
    */
    public void getAllProducts() {
        if (userId == 0 || organizationId == 0) {
            Log.d(TAG, "getAllProducts: sync skipped.");
            return;
        }

        try {
            // The organization filter is sent as a generic key/value pair of query parameters.
            String url = RestUtil.BASE_URL + "service/service" +
                    "?key=organizationId&value=" + organizationId;

            RequestFuture<JSONArray> future = RequestFuture.newFuture();
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
                    null, future, future) {
                @Override
                public Map<String, String> getHeaders() {
                    return restUtil.getRequestHeaders(url);
                }
            };
            restUtil.addToRequestQueue(request);

            JSONArray jsonArray = future.get(60, TimeUnit.SECONDS);
            // The table is emptied only after the fetch succeeds, so a failed request keeps the
            // old rows. A parse failure partway through leaves only the items processed so far.
            // For example, if item 3 throws, only items 0 to 2 that passed the filter remain.
            dbHandler.truncateTable("productinterest");
            for (int i = 0; i < jsonArray.length(); i++) {
                ProductInterest product = ProductInterest.getInstance(jsonArray.getJSONObject(i));
                // Only products with demoStatus 1 are stored; all others are dropped in the
                // rebuilt table.
                if (product != null && product.getDemoStatus() == 1)
                    dbHandler.addProductInterest(product);
            }
        } catch (Exception ex) {
            onErrorResponse(ex);
        }
    }

    /*
    get all customer groups json array
    params: organizationId
    post: none
    response: customer groups json array
    */
    public void getAllCustomerGroups() {
        if (userId == 0 || organizationId == 0) {
            Log.d(TAG, "getAllCustomerGroups: sync skipped.");
            return;
        }

        try {
            String url = RestUtil.BASE_URL + "category/category" +
                    "?key=organizationId&value=" + organizationId;

            RequestFuture<JSONArray> future = RequestFuture.newFuture();
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
                    null, future, future) {
                @Override
                public Map<String, String> getHeaders() {
                    return restUtil.getRequestHeaders(url);
                }
            };
            restUtil.addToRequestQueue(request);

            JSONArray jsonArray = future.get(60, TimeUnit.SECONDS);
            // Uses the same replace-all pattern as getAllProducts: the table is cleared after a
            // successful fetch, then refilled.
            dbHandler.truncateTable("customerGroup");
            for (int i = 0; i < jsonArray.length(); i++) {
                CustomerGroup customerCategory = CustomerGroup.getInstance(jsonArray.getJSONObject(i));
                // Only groups with demoStatus 1 are kept.
                if (customerCategory != null && customerCategory.getDemoStatus() == 1)
                    dbHandler.addCustomerCategory(customerCategory);
            }
        } catch (Exception ex) {
            onErrorResponse(ex);
        }
    }

    /*
    get all tags list
    params: organizationId
    post: none
    response: tags list json array
    */
    public void getAllTags() {
        if (userId == 0 || organizationId == 0) {
            Log.d(TAG, "getAllTags: sync skipped.");
            return;
        }

        try {
            String url = RestUtil.BASE_URL + "field/tags" +
                    "?key=organizationId&value=" + organizationId;

            RequestFuture<JSONArray> future = RequestFuture.newFuture();
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
                    null, future, future) {
                @Override
                public Map<String, String> getHeaders() {
                    return restUtil.getRequestHeaders(url);
                }
            };
            restUtil.addToRequestQueue(request);

            JSONArray jsonArray = future.get(60, TimeUnit.SECONDS);
            // The tags table is rebuilt in the same way, but without a status filter; every
            // non-null tag is stored.
            dbHandler.truncateTable("QualifierTags");
            for (int i = 0; i < jsonArray.length(); i++) {
                QualifierTags tag = QualifierTags.getInstance(jsonArray.getJSONObject(i));
                if (tag != null)
                    dbHandler.addTags(tag);
            }
        } catch (Exception ex) {
            onErrorResponse(ex);
        }
    }

    /*
    get sms templates json array and add or update them locally
    params: organizationId, userId
    post: none
    response: sms templates json array
    */
    public void getAllSmsTemplate() {
        if (userId == 0 || organizationId == 0) {
            Log.d(TAG, "getAllSmsTemplate: sync skipped.");
            return;
        }

        try {
            // Templates are requested for both the organization and the current user.
            String url = RestUtil.BASE_URL + "user/whatsappTemplate" +
                    "?organizationId=" + organizationId + "&userId=" + userId;

            RequestFuture<JSONArray> future = RequestFuture.newFuture();
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
                    null, future, future) {
                @Override
                public Map<String, String> getHeaders() {
                    return restUtil.getRequestHeaders(url);
                }
            };
            restUtil.addToRequestQueue(request);

            JSONArray response = future.get(60, TimeUnit.SECONDS);
            for (int i = 0; i < response.length(); i++) {
                SmsTemplate sms = SmsTemplate.getInstance(response.optJSONObject(i));
                if (sms != null) {
                    // Upserts by server id. The table is not cleared first, so templates deleted
                    // on the server stay in the local table.
                    dbHandler.addOrUpdateSmsTemplate(sms.getServerId().intValue(), sms);
                }
            }
        } catch (Exception ex) {
            onErrorResponse(ex);
        }
    }

    /*
    save UBT data to server
    params: none
    post: ubt json object
    response: none
    */
    public void postUBT() {
        if (userId == 0 || organizationId == 0) {
            Log.d(TAG, "postUBT: sync skipped.");
            return;
        }

        // Loads the UBT records that are pending sync. The UBT body is sent as built by
        // ubt.toJSON, without adding the user or organization ids.
        List<UBT> list = dbHandler.getAllUBT2Sync();
        Log.d(TAG, "postUBT: started");
        for (UBT ubt : list) {
            // Each record has its own try block, so a failed post is logged and the loop continues
            // with the next record.
            try {
                RequestFuture<JSONObject> future = RequestFuture.newFuture();
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, RestUtil.BASE_URL + "ubt/ubt",
                        ubt.toJSON(), future, future) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return restUtil.getRequestHeaders(RestUtil.BASE_URL + "ubt/ubt");
                    }
                };
                restUtil.addToRequestQueue(request);

                JSONObject response = future.get(60, TimeUnit.SECONDS);
                // Only a "success" status marks the record as synced. Any other reply leaves it
                // unmarked.
                if (response.optString("status").equals("success")) {
                    dbHandler.setUBTsynced(ubt);
                }
            } catch (Exception ex) {
                onErrorResponse(ex);
            }
        }
        Log.d(TAG, "postUBT: completed");
    }

    /*
    get all visitors json array from server
    params: organizationId, lastSyncTime and the last visitorId if available
    post: none
    response: visitors json array
    */
    public void getAllVisitors() {
        Log.d(TAG, "getAllVisitors: started...");
        // Starts paging from the stored last sync time with id 0. Further pages come from the
        // recursion between syncVisitors and syncVisitorsResponse.
        syncVisitors(SharedPref.getLastSyncTime(), 0);
        Log.d(TAG, "getAllVisitors: completed...");
    }

    private void syncVisitors(String lastSyncTime, int lastSyncId) {
        if (userId == 0 || organizationId == 0) {
            Log.d(TAG, "syncVisitors: sync skipped.");
            return;
        }

        try {
            Log.d(TAG, "syncVisitors: "
                    + " lastSyncTime[" + lastSyncTime + "]"
                    + " - lastSyncId [" + lastSyncId + "]");

            // When TextUtils.isNotNull rejects the stored time, the current UTC time is used
            // instead.
            if(!TextUtils.isNotNull(lastSyncTime))
                lastSyncTime = DateUtils.nowUtc();

            // Escapes characters that are special in a query string. If encoding throws, the value
            // is sent unencoded.
            try {
                lastSyncTime = URLEncoder.encode(lastSyncTime, "utf-8");
            } catch (Exception ex) { }

            // version_code is a fixed literal, and lang_code comes from the saved language
            // preference.
            String url = RestUtil.BASE_URL + "visitor/syncvisitors"
                    + "?organizationId=" + organizationId
                    + "&lastSyncTime=" + lastSyncTime
                    + "&lastSyncId=" + lastSyncId
                    + "&version_code=A1.7.1"
                    + "&lang_code=" + SharedPref.getLanguageName();

            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                    null, future, future) {
                @Override
                public Map<String, String> getHeaders() {
                    return restUtil.getRequestHeaders(url);
                }
            };
            restUtil.addToRequestQueue(request);

            // The response is handled inside this call. syncVisitorsResponse may call syncVisitors
            // again, so pages are fetched recursively on the same thread, one blocking request per
            // page.
            syncVisitorsResponse(future.get(60, TimeUnit.SECONDS));
        } catch (Exception ex) {
            onErrorResponse(ex);
        }
    }

    private void syncVisitorsResponse(final JSONObject response) {
        try {
            if (response.has("events")) {
                // The value is read as a string and parsed again, and each event is passed to
                // syncEventData.
                JSONArray dataArray = new JSONArray(response.optString("events", "[]"));
                if (dataArray.length() > 0) {
                    for (int i=0;i<dataArray.length();i++) {
                        dbHandler.syncEventData(new Event(dataArray.optJSONObject(i)));
                    }
                }
            } else {
                Log.d(TAG, "syncVisitorsResponse: No events to sync.");
            }

            if (response.has("syncvisitors")) {
                int lastSyncId, itemsCount=0, lastSyncCount;
                String lastSyncTime;
                JSONObject dataObj = response.optJSONObject("syncvisitors");
                if (dataObj != null && dataObj.has("visitors")) {
                    JSONArray dataArray = dataObj.optJSONArray("visitors");

                    if (dataArray != null && dataArray.length() > 0) {
                        itemsCount = dataArray.length();
                        for (int i = 0; i < itemsCount; i++) {
                            try {
                                // Each visitor has its own try block, so one row that fails to
                                // build or save does not abort the page.
                                Visitor visitor = new Visitor(dataArray.optJSONObject(i));
                                dbHandler.syncVisitorData(visitor);
                            }catch (Exception ex) {
                                Log.e(TAG, "sync visitor: "+ex.getMessage(), ex);
                            }
                        }
                    }
                }

                // The cursor and remaining count come from the syncvisitors object. Missing keys
                // default to 0 or an empty string.
                lastSyncId = dataObj.optInt("lastSyncId", 0);
                lastSyncTime = dataObj.optString("lastSyncTime", "");
                lastSyncCount = dataObj.optInt("count", 0);

                // The cursor is saved only when the server returns a non-empty lastSyncTime. The
                // next getAllVisitors call then resumes from that time.
                if(TextUtils.isNotNull(lastSyncTime)) {
                    SharedPref.setLastSyncTime(lastSyncTime);
                    SharedPref.setLastSyncId(lastSyncId);
                    SharedPref.setLocalSyncTime(DateUtils.now());
                }

                // Fetches the next page only when this page had items and the server reports a
                // positive count. For example, 100 visitors received with count 250 leads to a
                // call with the returned lastSyncTime and lastSyncId. An empty page stops the
                // recursion even if count is still positive.
                if (itemsCount > 0 && lastSyncCount>0) {
                    Log.d(TAG, "syncVisitorsResponse: lastSyncCount [" + lastSyncCount + "] "
                            + " Has more visitors to sync...");
                    syncVisitors(lastSyncTime, lastSyncId);
                } else {
                    Log.d(TAG, "syncVisitorsResponse: lastSyncCount [" + lastSyncCount + "] "
                            + " No more visitors to sync.");
                }
            } else {
                Log.d(TAG, "syncVisitorsResponse: No visitors to sync.");
            }
        } catch (Exception ex) {
            onErrorResponse(ex);
        }
    }

    /*
    clear account, sharedPref and database, cancel sync workers and notifications
    */
    public void logout() {
        // Zeroing the ids first makes any later sync call on this instance return at its guard.
        // After that, the account, preferences, database tables, sync workers and notifications
        // are cleared in that order.
        userId = 0;
        organizationId = 0;
        Log.d(TAG, "logout: data clearing...");
        Account.clear();
        SharedPref.clear();
        DBHandler.getInstance(mContext).truncateTables();
        HelloSyncWorker.cancelAll();
        new NotificationUtils(mContext).cancelAllNotifications();

        Log.d(TAG, "logout: data cleared.");
    }
}
