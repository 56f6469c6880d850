/*
 * Sets up process-wide services once per app start. It stores a static instance, initializes
 * Firebase with App Check, crash reporting and analytics, loads remote config defaults, creates
 * the notification channel and initializes WorkManager. It then applies the saved language and
 * night mode from SharedPref. The saved language is reapplied on every configuration change
 * through initAppLanguage, which activities also call with their own context.
 */
package com.ralderio.evh;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.notification.NotificationUtils;
import com.ralderio.evh.util.LocaleUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.cytalor.dialer.R;

public class AppController extends Application {

    //To Call instance method whenever need on activity.
    private static AppController mInstance;

    /**
     * Returns null until onCreate has run, because the instance is only assigned there.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FirebaseApp.initializeApp(this);
        // Runs after initializeApp, because FirebaseAppCheck.getInstance needs the default
        // Firebase app to exist.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.createNotificationChannel();

        // WorkManager.initialize throws if WorkManager was already initialized, so this check
        // keeps startup from failing.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(getApplicationContext(), new Configuration.Builder().build());
        }

        initAppLanguage(this);
        // Night mode is set on or off from the saved flag and never left to follow the system.
        AppCompatDelegate.setDefaultNightMode(SharedPref.getBoolean("nightMode") ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initAppLanguage(this);
    }

    public void initAppLanguage(Context context) {
        // With no saved language id, the current locale is left unchanged.
        if (SharedPref.getLanguageId() != null) {
            LocaleUtils.setLocale(context, SharedPref.getLanguageId());
        }
    }
}
