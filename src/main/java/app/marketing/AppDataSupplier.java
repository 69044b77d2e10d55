/*
 * Answers the DataSupplier questions from the device and the package manager: the locale's
 * language, this package's version code, days since first install, its installer, and whether a
 * package is present. A package lookup that throws NameNotFoundException falls back to 0 or false.
 * processUserEvent and onDismiss give fixed answers and keep no state.
 */
package app.marketing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.format.DateUtils;

import java.util.Locale;

/**
 * The app's DataSupplier: the device language, this package's version, install time and
 * installer, and the installed packages.
 */
public final class AppDataSupplier implements DataSupplier {
    private final Context context;

    public AppDataSupplier(Context context) {
        // Keeps the application context, so the supplier holds on to no short-lived caller's
        // context.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getLang() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public int getVersionCode(Context context) {
        try {
            // Reads through the context passed in, not the stored one.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // The button's link, opened by the app that handles it.
    @Override
    public Intent getLaunchIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
    }

    @Override
    public int getDaysSinceInstall() {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Counts whole days, truncated: an install 36 hours ago gives 1. A clock set before
            // the install time gives a negative count.
            return (int) ((System.currentTimeMillis() - installed) / DateUtils.DAY_IN_MILLIS);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public boolean isAppInstalled(String uri) {
        try {
            // Only whether the lookup succeeds matters; the returned PackageInfo is dropped.
            context.getPackageManager().getPackageInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public String getSource() {
        // Not wrapped in a try, unlike the other lookups. It can return null when no installer is
        // recorded for the package.
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    // No host event holds a fitting dialog back: 2 shows it.
    @Override
    public int processUserEvent(String userEvents) {
        return 2;
    }

    @Override
    public boolean isAppAvailable(String packageName) {
        return isAppInstalled(packageName);
    }

    @Override
    public void onDismiss() {
    }
}
