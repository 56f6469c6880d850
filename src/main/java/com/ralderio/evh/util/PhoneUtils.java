/*
 * Checks connectivity, showing a toast when there is none, and checks whether a package is
 * installed. The fixed package names are passed to one shared lookup that treats any error as not
 * installed.
 */
package com.ralderio.evh.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralderio.evh.AppController;

import io.cytalor.dialer.R;

public class PhoneUtils {

    private PhoneUtils() {

    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only an active network that reports itself connected counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean checkNetworkConnection(Context context) {
        // A null context falls back to the application context, so the toast can still be shown.
        if (context == null) context = AppController.getInstance().getApplicationContext();

        if (isNetworkAvailable(context)) return true;
        DialogUtils.showToastLong(context, R.string.check_internet_connection);
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // An uninstalled package makes getPackageInfo throw, which is caught so the method
            // returns false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null)
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * These three checks each pass one fixed package name to isAppInstalled.
     */
    public static boolean isCytaLorInstalled(Context context) {
        return isAppInstalled(context, "com.ralderio.evh");
    }

    public static boolean isWhatsAppInstalled(Context context) {
        return isAppInstalled(context, "com.whatsapp");
    }

    public static boolean isWhatsAppBusinessInstalled(Context context) {
        return isAppInstalled(context, "com.whatsapp.w4b");
    }

}
