// Stand-in for the Places SDK for Android (only 6.x is served, which this build cannot use): answers from the made-up
// places in com/google/android/libraries/places/api/places.json (read from the class path)
// instead of Google's Places service. Results come back as already completed Tasks.
package com.google.android.libraries.places.api.net;

import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A class with a public constructor in this stub; in the Places SDK, PlacesClient is an interface
 * obtained through Places.createClient.
 */
public class PlacesClient {

    private static final int MAX_PREDICTIONS = 5;

    private static JSONArray places;

    /**
     * Made by Places.createClient.
     */
    public PlacesClient() {
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        String query = request.getQuery() == null ? "" : request.getQuery().trim();
        if (query.isEmpty()) {
            return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
        }
        try {
            JSONArray all = loadPlaces();
            String lowerQuery = query.toLowerCase(Locale.ROOT);
            // Takes at most five matches in file order, by case-insensitive substring of the name
            // only, and never reads the request's session token, which the SDK uses to group
            // requests.
            for (int i = 0; i < all.length() && predictions.size() < MAX_PREDICTIONS; i++) {
                JSONObject place = all.getJSONObject(i);
                String name = place.getString("name");
                if (name.toLowerCase(Locale.ROOT).contains(lowerQuery)) {
                    String address = address(place);
                    predictions.add(new AutocompletePrediction(place.getString("id"),
                            name + ", " + address, address, query));
                }
            }
        } catch (IOException | JSONException e) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage())));
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        try {
            JSONArray all = loadPlaces();
            for (int i = 0; i < all.length(); i++) {
                JSONObject place = all.getJSONObject(i);
                if (place.getString("id").equals(request.getPlaceId())) {
                    return Tasks.forResult(new FetchPlaceResponse(toPlace(place, request.getPlaceFields())));
                }
            }
        } catch (IOException | JSONException e) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage())));
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR,
                "NOT_FOUND: no place with id " + request.getPlaceId())));
    }

    /**
     * Place.Field.ID is not read, and the stub Place has no id, unlike the SDK's Place, whose
     * getId returns it when that field is asked for.
     */
    private static Place toPlace(JSONObject place, List<Place.Field> fields) throws JSONException {
        String name = fields.contains(Place.Field.NAME) ? place.getString("name") : null;
        LatLng latLng = fields.contains(Place.Field.LAT_LNG)
                ? new LatLng(place.getDouble("lat"), place.getDouble("lng")) : null;
        String address = fields.contains(Place.Field.ADDRESS) ? address(place) : null;
        String phone = fields.contains(Place.Field.PHONE_NUMBER) ? place.optString("phone", null) : null;
        String website = fields.contains(Place.Field.WEBSITE_URI) ? place.optString("website", null) : null;
        return new Place(name, latLng, address, phone, website == null ? null : Uri.parse(website));
    }

    /**
     * One line, e.g. "120 Harbor Way, Springfield, IL 62701, USA".
     */
    private static String address(JSONObject place) throws JSONException {
        return place.getString("street") + ", " + place.getString("city") + ", "
                + place.getString("state") + " " + place.getString("zip") + ", "
                + place.getString("country");
    }

    private static synchronized JSONArray loadPlaces() throws IOException, JSONException {
        if (places == null) {
            InputStream in = Places.class.getResourceAsStream("places.json");
            if (in == null) {
                throw new IOException("places.json not found on the class path");
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                places = new JSONArray(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        }
        return places;
    }
}
