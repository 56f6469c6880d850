/*
 * Wraps the fused location provider as its own callback and forwards each batch's newest fix to
 * the given listener. The constructor builds the request and client, which every other method
 * uses. Permission checks go through AppPermissions, and a settings check can open a resolution
 * dialog. Results come back to the activity under the caller's request code. A date stored in
 * SharedPref limits checkDayAndRequest to prompting at most once per calendar day.
 */
package com.ralderio.evh.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.ralderio.evh.dbhelper.SharedPref;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

import io.cytalor.dialer.R;

public class LocationManager extends LocationCallback {
    /**
     * Used as the context for the client, the permission helper, the settings dialog and any
     * activity result.
     */
    private FragmentActivity activity;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient locationClient;
    private com.google.android.gms.location.LocationListener locationListener;
    private AppPermissions appPerm;

    public LocationManager(FragmentActivity activity, com.google.android.gms.location.LocationListener locationListener) {
        this.activity = activity;
        this.locationListener = locationListener;
        appPerm = new AppPermissions(activity);
        appPerm.setRationaleMessage(R.string.to_allow_location_permission);
        init();

    }

    private void init() {

        // Asks for high-accuracy fixes at a 10000 ms interval; the same request is used for
        // tracking and for the settings check.
        locationRequest = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 10000/*millisecond*/).build();

        locationClient = LocationServices.getFusedLocationProviderClient(activity);

    }

    @Override
    public void onLocationResult(@NonNull LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // Only the last location of a batch is forwarded; nothing is sent when there is no
        // listener or no location.
        if (locationListener != null && locationResult != null && locationResult.getLastLocation() != null)
            locationListener.onLocationChanged(locationResult.getLastLocation());
    }

    /**
     * Reports whether device location is switched on, not whether the app holds the permission.
     */
    public boolean isLocationOn() {
        android.location.LocationManager locationManager = (android.location.LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return LocationManagerCompat.isLocationEnabled(locationManager);
    }

    /**
     * If current settings already meet the request, updates start at once. A resolvable failure
     * shows the system dialog, and any other failure is ignored.
     */
    public void showLocationSetting(int requestCode) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        SettingsClient settingsClient = LocationServices.getSettingsClient(activity);
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(locationSettingsResponse ->
                        locationClient.requestLocationUpdates(locationRequest, this, Looper.getMainLooper()))
                .addOnFailureListener(e -> {
                    if (e instanceof ResolvableApiException) {
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            // The outcome arrives in the activity's onActivityResult under
                            // requestCode.
                            resolvable.startResolutionForResult(activity, requestCode);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // Fall back to the system location settings screen.
                            activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
                        }
                    }
                });
    }

    public void startLocationTracking(){
        // Without the permission this returns silently and no updates start.
        if (hasPermission()) {
            locationClient.requestLocationUpdates(locationRequest, this, Looper.getMainLooper());
        }
    }
    public void stopLocationTracking(){
        // Flushing first hands any batched locations to this callback before updates are removed.
        locationClient.flushLocations();
        locationClient.removeLocationUpdates(this);
    }

    public boolean hasPermission() {
        return appPerm.hasPermission(AppPermissions.LOCATION_PERMISSION);
    }
    public void requestPermission(int requestCode) {
        appPerm.requestPermission(AppPermissions.LOCATION_PERMISSION, requestCode);
    }

    public boolean isGpsPermissionDay() {
        // True when the stored date differs from today, including the first run when nothing is
        // stored yet.
        return !DateUtils.today().equalsIgnoreCase(SharedPref.getString("gpsPermissionDate", ""));
    }

    public void setGpsPermissionDated() {
        SharedPref.setString("gpsPermissionDate", DateUtils.today());
    }
    /**
     * Returns true when the user was already prompted today. Otherwise it stores today's date
     * before prompting, asks for the permission or, if that is granted, for location settings, and
     * returns false. So a denial is not asked again until the next day. Example: the first call of
     * the day without permission requests it and returns false; a second call that day returns
     * true without a prompt.
     */
    public boolean checkDayAndRequest(int requestCode) {
        if (isGpsPermissionDay()) {
            setGpsPermissionDated();
            if (!hasPermission()) {
                requestPermission(requestCode);
            } else if (!isLocationOn()) {
                showLocationSetting(requestCode);
            }

            return false;
        }
        return true;
    }
}
