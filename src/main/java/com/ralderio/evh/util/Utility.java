/*
 * UI helpers: hiding the keyboard, opening links in a custom tab coloured with the primary colour,
 * drawing a user avatar, running the in-app review flow, and geocoding. The browser overloads go
 * from a string resource to a String to a Uri, and only the last one builds the tab. The avatar
 * shows an initials or icon drawable at once, then loads the user's photo over it. The geocoding
 * helpers take the first match and return null when there is no match or the lookup fails.
 */
package com.ralderio.evh.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.ralderio.evh.model.User;
import com.ralderio.evh.views.CircleTransform;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.squareup.picasso.Picasso;

import io.cytalor.dialer.R;

import java.util.List;
import java.util.Locale;

public class Utility {

    private Utility() {

    }

    /**
     * A null view is ignored; the window token comes from the view, so it must be attached to be
     * useful.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void launchChromeBrowser(Context context, int resourceId) {
        String url = ContextCompat.getString(context, resourceId);
        launchChromeBrowser(context, url);
    }

    public static void launchChromeBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        launchChromeBrowser(context, uri);
    }

    public static void launchChromeBrowser(Context context, Uri uri) {

        // The title and address bar stay visible, and all three bars use the app's primary colour.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setUrlBarHidingEnabled(false)
                .setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder()
                        .setNavigationBarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .build())
                .build();
        customTabsIntent.launchUrl(context, uri);
    }

    public static void setUserPic(AppCompatImageView imageView, User user) {

        StringBuilder letter = new StringBuilder();
        Drawable drawable;
        // Initials are the first character of the first name plus that of the last name when it is
        // not null, "null" or blank. Example: "Ana" and "Ruiz" give "AR". The colour comes from
        // the initials text, so equal initials always get the same colour.
        if (user != null && user.getFirstName() != null && !user.getFirstName().isEmpty()) {
            letter.append(user.getFirstName().charAt(0)).append("")
                    .append(TextUtils.isNotNull(user.getLastName()) ? user.getLastName().charAt(0) : "");
            drawable = TextDrawable.builder().round().build(letter.toString(), ColorGenerator.MATERIAL.getColor(letter.toString()));
        } else {
            // mutate gives this drawable its own state, so the white tint does not change other
            // uses of the same icon.
            drawable = imageView.getResources().getDrawable(R.drawable.ic_hello_user).mutate();
            DrawableCompat.setTint(drawable, Color.WHITE);
        }
        // The fallback is shown at once and kept as the placeholder and error image while the
        // photo loads; a photo still loading for a recycled row's previous user is cancelled.
        Picasso.get().cancelRequest(imageView);
        imageView.setImageDrawable(drawable);

        // Photos are cropped to 150 by 150 pixels before being cut into a circle.
        int size = 150;

        // A photo URI wins over a photo URL; with neither, the fallback drawable stays.
        if (user != null && TextUtils.isNotNull(user.getPhotoUri()))
            Picasso.get().load(Uri.parse(user.getPhotoUri()))
                    .resize(size, size).centerCrop()
                    .transform(new CircleTransform())
                    .placeholder(drawable)
                    .error(drawable)
                    .into(imageView);
        else if (user != null && TextUtils.isNotNull(user.getPhotoUrl()))
            Picasso.get().load(Uri.parse(user.getPhotoUrl()))
                    .resize(size, size).centerCrop()
                    .transform(new CircleTransform())
                    .placeholder(drawable)
                    .error(drawable)
                    .into(imageView);

    }

    public static void ratePlayStore(Activity activity) {


        ReviewManager manager = ReviewManagerFactory.create(activity);
        // The review info must be fetched before the flow can be launched with it.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Task<Void> flow = manager.launchReviewFlow(activity, task.getResult());
                flow.addOnCompleteListener(flowTask -> {
                    // The review flow result does not show whether the user rated: it only tells
                    // that the flow ran, and the store page is opened when it could not.
                    if (flowTask.isSuccessful())
                        DialogUtils.showToastLong(activity, activity.getString(R.string.playsote_rating_quote));
                    else {
                        try {
                            // The store app link is tried first; when no app can open it, the web
                            // page is opened instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=io.cytalor.dialer")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=io.cytalor.dialer")));
                        }
                    }
                });
            } else {
                // There was some problem requesting the review flow.
                DialogUtils.showToastLong(activity, activity.getString(R.string.error_has_occured));
            }
        }).addOnFailureListener(e -> DialogUtils.showToastLong(activity, activity.getString(R.string.error_has_occured)));
    }

    public static LatLng getLatLngFromAddress(Context context, String locationName) {

        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Only one result is requested. The lookup blocks the calling thread until the
            // geocoder answers.
            List<Address> addressList = geocoder.getFromLocationName(locationName, 1);
            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                return new LatLng(address.getLatitude(), address.getLongitude());
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Address getGeoAddress(Context context, double lat, double lng) {


        /*Use Geocoder to Retrieve Address*/
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Reverse lookup of the coordinates; the first address is returned, or null when there
            // is none.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
            return null;
        } catch (Exception e) {
            // The message is prefixed with an empty string, so a null message is logged as "null"
            // instead of failing.
            Log.e("Geocoder", "" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public static Address getGeoAddress(Context context, String locationName) {


        /*Use Geocoder to Retrieve Address*/
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Same forward lookup as getLatLngFromAddress, but it returns the whole Address rather
            // than only its coordinates.
            List<Address> addresses = geocoder.getFromLocationName(locationName, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
            return null;
        } catch (Exception e) {
            Log.e("Geocoder", "" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

}
