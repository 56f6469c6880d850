/*
 * Supplies place suggestions to an autocomplete text field from the Places SDK. The constructor
 * initializes the SDK with the Firebase app's API key if needed and creates a client. The filter
 * runs off the UI thread and, when a new 10-character query appears, calls getPredictions, which
 * blocks for the remote lookup and fills the shared cache listResultPlaces. Any other query only
 * narrows that cache by prefix. publishResults swaps the adapter's visible items for the filter
 * result, and fetchPlace turns a shown row's place ID into a detail request.
 */
package com.ralderio.evh.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Adapter implementation for places auto complete suggestion display.
 */
@SuppressWarnings("unused")
public class PlacesAutoCompleteAdapter extends ArrayAdapter<PlacesAutoCompleteAdapter.PlaceAutocomplete> {

    /**
     * Spans handed to the prediction text getters in getPredictions; the results are converted to
     * plain strings there.
     */
    private CharacterStyle STYLE_BOLD;
    private CharacterStyle STYLE_NORMAL;
    private final PlacesClient placesClient;
    /**
     * Predictions from the last remote lookup; the filter narrows this list for every query that
     * does not start a new lookup.
     */
    private List<PlaceAutocomplete> listResultPlaces;
    /**
     * The last query sent for lookup; it starts empty so the first 10-character query always
     * triggers a lookup.
     */
    private String currentQuery = "";
    private Context mContext;

    public PlacesAutoCompleteAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        listResultPlaces = new ArrayList<>();
        mContext = context;
        STYLE_BOLD = new StyleSpan(Typeface.BOLD);
        STYLE_NORMAL = new StyleSpan(Typeface.NORMAL);

        if (!Places.isInitialized()) {
            // FirebaseApp.getInstance() requires the default Firebase app to be initialized
            // already, or it throws.
            Places.initialize(context, FirebaseApp.getInstance().getOptions().getApiKey());
        }
        placesClient = Places.createClient(context);
    }

    /**
     * Places initialization is process-wide, so this affects every Places user in the app; a later
     * constructor call initializes it again.
     */
    public void deinitialize() {
        if (Places.isInitialized()) {
            Places.deinitialize();
        }
    }

    /**
     * Returns the view for a specific item on the list
     */
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        View row = super.getDropDownView(position, convertView, parent);

        final PlaceAutocomplete item = getItem(position);
        // simple_list_item_1's root is a TextView, so the row itself is the label; it shows the
        // item's area via toString.
        TextView textView1 = (TextView) row;
        textView1.setText(item.toString());
        return row;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        final PlaceAutocomplete item = getItem(position);
        TextView textView1 = (TextView) row;
        textView1.setText(item.toString());
        return row;
    }

    /**
     * Position indexes the currently shown, filtered items; the Task is returned unawaited, so the
     * caller attaches listeners for the six requested fields.
     */
    public Task<FetchPlaceResponse> fetchPlace(int position) {
        final String placeId = getItem(position).placeId;
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG,
                Place.Field.ADDRESS, Place.Field.PHONE_NUMBER, Place.Field.WEBSITE_URI);

// Construct a request object, passing the place ID and fields array.
        FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();
        return placesClient.fetchPlace(request);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterString;
                if (constraint == null) {
                    filterString = "";
                } else {
                    filterString = constraint.toString();
                }

                FilterResults filterResults = new FilterResults();
                // A new query of exactly 10 characters triggers a remote prediction lookup
                if(filterString.length() == 10 && !filterString.equals(currentQuery)){
                    currentQuery = filterString;
                    // The cached list is replaced in place, and a copy is published as the filter
                    // result, which the next lookup can't change while it is shown.
                    listResultPlaces.clear();
                    listResultPlaces.addAll(getPredictions(constraint));
                    filterResults.values = new ArrayList<>(listResultPlaces);
                    filterResults.count = listResultPlaces.size();
                }
                else {
                    // Otherwise narrow the cached results by prefix
                    List<PlaceAutocomplete> list = new ArrayList<>();
                    // Matching is case-insensitive against area; a query shorter than 10
                    // characters filters the previous cache, and an empty query keeps all of it.
                    for (PlaceAutocomplete place : listResultPlaces) {
                        if (place.toString().toLowerCase()
                                    .startsWith(filterString.toLowerCase())) {
                            list.add(place);
                        }
                    }
                    filterResults.values = list;
                    filterResults.count = list.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; clear and addAll replace the visible items, leaving
                // listResultPlaces untouched.
                clear();
                List<PlaceAutocomplete> list = (List<PlaceAutocomplete>) results.values;
                if(list != null){
                    addAll(list);
                }
            }
        };
    }


    /**
     * Loads search predictions.
     *
     * @param constraint search string typed by the user.
     */
    private List<PlaceAutocomplete> getPredictions(CharSequence constraint) {

        // A null constraint becomes an empty query string.
        CharSequence constraintNotNull;
        if(constraint == null) {
            constraintNotNull = "";
        } else {
            constraintNotNull = constraint;
        }

        List<PlaceAutocomplete> resultList = new ArrayList<>();

        // Create a new token for the autocomplete session.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

// Use the builder to create a FindAutocompletePredictionsRequest.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token)
                .setQuery(constraintNotNull.toString())
                .build();


// Perform autocomplete predictions request.
        Task<FindAutocompletePredictionsResponse> task =
                placesClient.findAutocompletePredictions(request);

        try {
            // Tasks.await blocks the calling thread and throws if called on the main thread; here
            // it runs inside performFiltering's worker thread. Errors are only printed, and the
            // outcome is judged by isSuccessful below.
            Tasks.await(task, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }

        // isSuccessful is false for a task that has not completed, so a timed-out call adds
        // nothing, and the query is looked up again on its next change.
        if (task.isSuccessful()) {
            FindAutocompletePredictionsResponse response = task.getResult();
            if (response != null) {
                for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                    // Full text becomes area (shown and matched) and secondary text becomes
                    // address.
                    resultList.add(new PlaceAutocomplete(prediction.getPlaceId(),
                            prediction.getFullText(STYLE_BOLD).toString(),
                            prediction.getSecondaryText(STYLE_NORMAL).toString()));
                }
            }
        } else {
            currentQuery = "";
        }

        return resultList;
    }

    /**
     * Holder for Places Autocomplete API results.
     */
    public class PlaceAutocomplete {
        /**
         * The ID fetchPlace uses to request details.
         */
        public String placeId;
        public String area;
        public String address;


        PlaceAutocomplete(String placeId, String area, String address) {
            this.placeId = placeId;
            this.area = area;
            this.address = address;
        }

        /**
         * Returns the text that rows display and the prefix filter matches.
         */
        @Override
        public String toString() {
            return area;
        }
    }
}
