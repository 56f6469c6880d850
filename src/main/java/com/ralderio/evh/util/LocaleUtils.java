/*
 * Picks the app language and reads resources in a chosen language. setLocale chooses a code from
 * the supported list in a string array, falling back to the device language and then to "en",
 * applies it to the default locale and to the context's resources, and stores the code and its
 * display name in SharedPref. The getStringByLocale and getStringArrayByLocale overloads without a
 * language read that stored code, so they follow the last setLocale call.
 */
package com.ralderio.evh.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;
import androidx.core.os.ConfigurationCompat;

import com.ralderio.evh.dbhelper.SharedPref;

import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {

    private LocaleUtils() {

    }

    public static void setLocale(Context context, String languageId) {
        List<String> appLanguages = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.app_languages_id)));
        // The first entry of the array is dropped, so it can never be chosen as the language.
        appLanguages.remove(0);

        String deviceDefaultLangCode = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();

        // With a supported list of [fr, de], a request for "es" on a device set to "de" gives
        // "de", and on a device set to "ja" gives "en". "en" is used even when it is not in the
        // list.
        String langCode="en";
        if (appLanguages.contains(languageId)) {
            langCode=languageId;
        } else {
            if (appLanguages.contains(deviceDefaultLangCode))
                langCode=deviceDefaultLangCode;
        }

        // Only the language changes; the country is kept from the current default locale.
        Locale locale = new Locale(langCode, Locale.getDefault().getCountry());
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLayoutDirection(locale);
        config.setLocale(locale);
        context.createConfigurationContext(config);
        // The context's own resources are updated in place, so later lookups through this context
        // use the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        SharedPref.setLanguageId(langCode);
        // The default locale was just replaced, so the name is written in the new language itself.
        SharedPref.setLanguageName(locale.getDisplayLanguage());

    }

    public static Resources getResourcesLocale(Context context, String languageId) {
        Resources currentResources = context.getResources();
        // The configuration is copied, so the context's own resources keep their locale.
        // languageId is not checked against the supported list.
        Configuration configuration = new Configuration(currentResources.getConfiguration());
        configuration.setLocale(new Locale(languageId));
        return new Resources(currentResources.getAssets(), currentResources.getDisplayMetrics(), configuration);
    }

    public static String getStringByLocale(Context context, @StringRes int id, String languageId) {
        return getResourcesLocale(context, languageId).getString(id);
    }

    public static String getStringByLocale(Context context, @StringRes int id) {
        return getStringByLocale(context, id, SharedPref.getLanguageId());
    }

    public static String[] getStringArrayByLocale(Context context, @ArrayRes int id, String languageId) {
        return getResourcesLocale(context, languageId).getStringArray(id);
    }

    public static String[] getStringArrayByLocale(Context context, @ArrayRes int id) {
        return getStringArrayByLocale(context, id, SharedPref.getLanguageId());
    }

    public static String getCountryIso(Context context){
        String countryIso;
        try {
            // The SIM country is upper-cased. A missing service or a null SIM value throws here,
            // and the device locale's country is used instead.
            countryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        } catch (Exception e) {
            countryIso = Locale.getDefault().getCountry();
        }
        return countryIso == null ? "" : countryIso;
    }
}
