// Stand-in for the Places SDK for Android (only 6.x is served, which this build cannot use): a token grouping the
// requests of one autocomplete session; it carries no data here.
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {

    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
