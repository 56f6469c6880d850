/*
 * Wraps Android runtime permissions for one FragmentActivity: permission groups, checks, and a
 * request flow that explains itself in a MaterialDialog before the system prompt appears.
 * requestPermission stores a SharedPref flag for each permission the user agreed to be prompted
 * for. Together with shouldShowRequestPermissionRationale, that flag tells a never-asked
 * permission apart from one denied for good, and a permission denied for good sends the user to
 * the app's settings screen. Dialog text comes from fetchTitle and fetchRationale, which match the
 * group arrays by identity. Static helpers cover Context-only checks, photo-picker availability
 * and the default-dialer test.
 */
package com.ralderio.evh.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.provider.Settings;
import android.telecom.TelecomManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralderio.evh.dbhelper.SharedPref;

import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.List;

public class AppPermissions {

    public static final int REQ_CODE = 999;
    /** Prefix of the SharedPref key that records a permission the system prompt has asked for. */
    private static final String PERMISSION_ASKED = "permissionAsked_";
    public static final String[] LOCATION_PERMISSION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Chosen once when the class loads: the three media permissions on API 33 and up,
     * READ_EXTERNAL_STORAGE below that.
     */
    public static final String[] STORAGE_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU?
            new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            } :
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA};
    public static final String[] AUDIO_PERMISSION = {Manifest.permission.RECORD_AUDIO};
    public static final String[] CONTACT_PERMISSION = {Manifest.permission.READ_CONTACTS};
    public static final String[] CALL_LOG_PERMISSION = {Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE};
    public static final String[] TELEPHONE_PERMISSION = {Manifest.permission.MANAGE_OWN_CALLS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS};
    /**
     * Empty below API 33, so on those versions hasPermission returns true for it and
     * requestPermission shows nothing.
     */
    public static final String[] NOTIFICATION_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU?
            new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0];

    /**
     * Set at construction; every check, dialog and launch goes through this activity.
     */
    private FragmentActivity mActivity;
    /**
     * Fallback dialog text for arrays that are not one of the group constants.
     */
    private String rationaleMsg = "";

    public AppPermissions(Fragment fragment){
        // The fragment must already be attached, because its activity is read once here and never
        // refreshed.
        mActivity = fragment.getActivity();
    }

    public AppPermissions(FragmentActivity activity){
        mActivity = activity;
    }

    /**
     * All-or-nothing: returns false as soon as one entry is not granted, and an empty array yields
     * true.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        for(String permission : permissions) {
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * SdkExtensions exists only from API 30, hence the guard; on API 30 to 32 the picker needs
     * extension level 2 or higher, and below API 30 the answer is false.
     */
    public static boolean isPhotoPickerAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return true;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)  //before android T check the SDK extension version
            return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2;
        return false;
    }

    public static boolean isDefaultDialer(Context context){
        TelecomManager manager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // Compares the system's default dialer package with this app's fixed id; a null from the
        // system gives false.
        return "io.cytalor.dialer".equals(manager.getDefaultDialerPackage());
    }

    public void setRationaleMessage(String message){
        // Null is stored as "", so fetchRationale then falls through to an empty message.
        rationaleMsg = message == null ? "" : message;
    }

    public void setRationaleMessage(int resId) {
        rationaleMsg = mActivity.getString(resId);
    }

    public boolean hasPermission(String permission) {
        return hasPermission(new String[] {permission});
    }

    public boolean hasPermission(String[] permissions) {

        for(String permission : permissions) {
            if(ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(String permission, final int request) {
        requestPermission(new String[] {permission}, request);
    }

    /**
     * When every permission is already granted, no dialog is shown and no callback fires.
     */
    public void requestPermission(String[] permissions, final int request) {
        List<String> permissionRequest = new ArrayList<>();
        List<String> rationaleList = new ArrayList<>();

        // Trace for CAMERA_PERMISSION. Before the first ask, the flag is unset, so it goes only to
        // permissionRequest. After one denial, the rationale check is true, so again only the
        // request list. After a permanent denial, the check is false and the asked flag is set, so
        // it also lands in rationaleList.
        for(String permission: permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionRequest.add(permission);

                // Rationale is only asked about for permissions not yet granted. One asked for
                // before that the system no longer asks about was denied for good.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)
                        && SharedPref.getBoolean(PERMISSION_ASKED + permission))
                    rationaleList.add(permission);
            }
        }

        // Both texts come from the full array, not the filtered list, so a partly granted group
        // keeps its group text.
        String title = fetchTitle(permissions);
        String rationale = fetchRationale(permissions);

        // If any permission was denied for good, the user is sent to app settings instead of the
        // system prompt, which would not show. This takes priority over a plain request.
        if(rationaleList.size() > 0 ) {
            // The bare title is put into this string before the word "permission" is added to it
            // on the next line.
            rationale = rationale + "\n\n" + mActivity.getString(R.string.permission_setting_rationale, title);
            // An empty title, as for a non-constant array, falls back to the generic
            // enable_permission string.
            title = TextUtils.isNotNull(title)? title + " " + mActivity.getString(R.string.permission) : mActivity.getString(R.string.enable_permission);
            // "Not now" only cancels, and no result callback is sent; "Settings" reports back
            // through onActivityResult with the same request code.
            new MaterialDialog.Builder(mActivity)
                    .title(title)
                    .content(rationale)
                    .negativeText(R.string.not_now)
                    .onNegative((d, w) -> d.cancel())
                    .positiveText(R.string.settings)
                    .onPositive((d, w) -> openSettings(request))
                    .show();
        }else if(permissionRequest.size() > 0){
            title = TextUtils.isNotNull(title)? title + " " + mActivity.getString(R.string.permission) : mActivity.getString(R.string.enable_permission);
            new MaterialDialog.Builder(mActivity)
                    .title(title)
                    .content(rationale)
                    .negativeText(R.string.deny)
                    .onNegative((d, w) -> {
                        // Deny reports through the activity's own result callback, with the
                        // original permission array and an empty grant array, so handlers see zero
                        // grant results.
                        mActivity.onRequestPermissionsResult(request, permissions, new int[]{});
                    })
                    .positiveText(R.string.allow)
                    .onPositive((d, w) -> {
                        // The asked flag is written before the prompt, and only for the filtered
                        // permissions, so a later call can recognise a permanent denial.
                        for (String permission : permissionRequest)
                            SharedPref.setBoolean(PERMISSION_ASKED + permission, true);
                        // Only permissions not yet granted are asked for; the system's answer
                        // arrives in onRequestPermissionsResult with this request code.
                        ActivityCompat.requestPermissions(
                                mActivity,
                                permissionRequest.toArray(new String[0]),
                                request);
                    })
                    .show();
        }

    }

    private String fetchRationale(String[] permissions) {
        // This is an identity comparison, so only the shared constant arrays match; a new array
        // with equal contents gets rationaleMsg or "".
        if(permissions == LOCATION_PERMISSION) {
            return mActivity.getString(R.string.to_allow_location_permission);
        }else if(permissions == STORAGE_PERMISSION) {
            return mActivity.getString(R.string.to_allow_storage_permission);
        }else if(permissions == CAMERA_PERMISSION) {
            return mActivity.getString(R.string.to_allow_camera_permission);
        }else if(permissions == AUDIO_PERMISSION) {
            return mActivity.getString(R.string.to_allow_audio_permission);
        }else if(permissions == CONTACT_PERMISSION) {
            return mActivity.getString(R.string.to_allow_contacts_permission);
        }else if(permissions == CALL_LOG_PERMISSION){
            return mActivity.getString(R.string.to_allow_call_log_permission);
        }else if(permissions == TELEPHONE_PERMISSION){
            return mActivity.getString(R.string.to_allow_cal_track_permission);
        }else if(permissions == NOTIFICATION_PERMISSION){
            return mActivity.getString(R.string.to_allow_notification_permission);
        }
        else if(TextUtils.isNotNull(rationaleMsg))
            return rationaleMsg;

        return "";
    }

    private String fetchTitle(String[] permissions){
        // Matches by identity like fetchRationale, so any non-constant array gets "" and the
        // dialog falls back to the generic title.
        if(permissions == LOCATION_PERMISSION) {
            return mActivity.getString(R.string.location);
        }else if(permissions == STORAGE_PERMISSION) {
            // On API 29 and up, storage is labelled with the files_media string instead of
            // storage.
            return mActivity.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? R.string.files_media : R.string.storage);
        }else if(permissions == CAMERA_PERMISSION) {
            return mActivity.getString(R.string.camera);
        }else if(permissions == AUDIO_PERMISSION) {
            return mActivity.getString(R.string.microphone);
        }else if(permissions == CONTACT_PERMISSION) {
            return mActivity.getString(R.string.contact_title);
        }else if(permissions == CALL_LOG_PERMISSION){
            return mActivity.getString(R.string.call_logs);
        }else if(permissions == TELEPHONE_PERMISSION){
            return mActivity.getString(R.string.telephone);
        }else if(permissions == NOTIFICATION_PERMISSION){
            return mActivity.getString(R.string.notifications);
        }
        return "";
    }

    public void openSettings(int request){
        // Opens this app's details page in system settings, using the fixed package id rather than
        // the context's own.
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", "io.cytalor.dialer", null));
        // The result comes back to the activity's onActivityResult under the given request code.
        mActivity.startActivityForResult(settingsIntent,request);
    }

    /**
     * Uses the STORAGE_PERMISSION array chosen for the current API level when the class loaded.
     */
    public boolean hasStoragePermission() {
        return hasPermission(STORAGE_PERMISSION);
    }

    public void requestStoragePermission(int request) {
        requestPermission(STORAGE_PERMISSION, request);
    }

    public boolean isDefaultDialer(){
        // Same test as the static isDefaultDialer, with the held activity as the context.
        TelecomManager manager = (TelecomManager) mActivity.getSystemService(Context.TELECOM_SERVICE);
        return "io.cytalor.dialer".equals(manager.getDefaultDialerPackage());
    }
}
