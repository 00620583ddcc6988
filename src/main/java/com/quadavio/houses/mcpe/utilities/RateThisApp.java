package com.quadavio.houses.mcpe.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.TimeUnit;

/**
 * Asks the user to rate the app once it has been installed for installDays days and launched
 * launchTimes times, unless the user has rated it or said no thanks. Kept in SharedPreferences.
 */
public class RateThisApp {

    private static final String PREFS = "rate_this_app";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";

    /**
     * 7 days and 10 launches until init replaces it, so call init before the first check.
     */
    private static Config sConfig = new Config(7, 10);

    public static void init(Config config) {
        sConfig = config;
    }

    /** Counts a launch; the first one also keeps the install date. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // 0 means no date is stored yet, so only the first launch stores one.
        if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        // A single apply writes the date and the count together.
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    public static boolean showRateDialogIfNeeded(final Context context) {
        SharedPreferences prefs = prefs(context);
        // With no date stored this is the whole time since the epoch, so only the launch count
        // holds the dialog back.
        long installedFor = System.currentTimeMillis() - prefs.getLong(KEY_INSTALL_DATE, 0);
        // E.g. Config(7, 10): the dialog comes at the 10th launch at the earliest, and not before
        // 7 days.
        if (prefs.getBoolean(KEY_OPT_OUT, false) || prefs.getInt(KEY_LAUNCH_TIMES, 0) < sConfig.launchTimes
                || installedFor < TimeUnit.DAYS.toMillis(sConfig.installDays)) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you mind taking a moment to rate it?")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    // Rating opts out as well, so the dialog never comes back.
                    prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                })
                // Later starts the count again, so the dialog comes back once the criteria are met again.
                .setNeutralButton("Later", (dialog, which) -> prefs.edit()
                        .putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).putInt(KEY_LAUNCH_TIMES, 0).apply())
                .setNegativeButton("No, thanks", (dialog, which) -> prefs.edit().putBoolean(KEY_OPT_OUT, true).apply())
                .show();
        // True only when the dialog was shown.
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static class Config {
        /**
         * In days; TimeUnit converts them to milliseconds for the check.
         */
        private final int installDays;
        private final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }
}
