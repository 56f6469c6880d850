// Stand-in for Firebase App Check (not served by any registry): the type of the factory given
// to FirebaseAppCheck.installAppCheckProviderFactory.
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
