// Stand-in for the Places SDK for Android (only 6.x is served, which this build cannot use): the details of one place,
// with only the fields asked for in the FetchPlaceRequest filled in (others are null).
package com.google.android.libraries.places.api.model;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    public enum Field {
        ID,
        NAME,
        LAT_LNG,
        ADDRESS,
        PHONE_NUMBER,
        WEBSITE_URI
    }

    private final String name;
    private final LatLng latLng;
    private final String address;
    private final String phoneNumber;
    private final Uri websiteUri;

    public Place(String name, LatLng latLng, String address, String phoneNumber, Uri websiteUri) {
        this.name = name;
        this.latLng = latLng;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.websiteUri = websiteUri;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Uri getWebsiteUri() {
        return websiteUri;
    }
}
