/*
 * Decides when to ask for a store rating from counters kept in the "RateThisApp" preferences.
 * onStart counts each launch and stamps the first launch time. showRateDialogIfNeeded shows a
 * three-button dialog once ten launches or seven days since that stamp are reached. Each button
 * writes back to the same preferences: rating or refusing sets the opt-out flag for good, while
 * later resets both counters.
 */
package com.raldera.offshore.mobilelocator.ratetthisapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.raldera.offshore.mobilelocator.R;

import java.util.Date;

/**
 * Asks for a store rating once the app has been launched often enough or installed long enough,
 * unless the user has rated or declined.
 */
public class RateThisApp {
    static final String PREFS = "RateThisApp";
    static final String INSTALL_DATE = "install_date";
    static final String LAUNCH_TIMES = "launch_times";
    static final String OPT_OUT = "opt_out";
    static final int INSTALL_DAYS = 7;
    static final int LAUNCH_TIMES_THRESHOLD = 10;

    /**
     * Counts this launch and keeps the date of the first one.
     */
    public static void onStart(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The stamp is written only when absent, so later launches keep the first launch's time.
        if (pref.getLong(INSTALL_DATE, 0) == 0) {
            editor.putLong(INSTALL_DATE, new Date().getTime());
        }
        editor.putInt(LAUNCH_TIMES, pref.getInt(LAUNCH_TIMES, 0) + 1);
        editor.commit();
    }

    public static boolean showRateDialogIfNeeded(Context context, int themeResId) {
        SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Whole days by integer division; with no stamp the default is now, giving 0. E.g. a stamp
        // 8.5 days old gives 8.
        long daysSinceInstall = (new Date().getTime() - pref.getLong(INSTALL_DATE, new Date().getTime())) / (24L * 60 * 60 * 1000);
        // Shows only when not opted out and either limit is met: 10 launches on day 0 pass, and so
        // does 1 launch after 7 days.
        if (pref.getBoolean(OPT_OUT, false)
                || (pref.getInt(LAUNCH_TIMES, 0) < LAUNCH_TIMES_THRESHOLD && daysSinceInstall < INSTALL_DAYS)) {
            return false;
        }
        // Returns true as soon as the dialog is shown, before the user answers it.
        showRateDialog(context, themeResId);
        return true;
    }

    static void showRateDialog(final Context context, int themeResId) {
        final SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Not cancelable, so back or an outside touch cannot close it without one of the three
        // answers being written.
        new AlertDialog.Builder(context, themeResId)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setCancelable(false)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String id = context.getPackageName();
                        try {
                            // Tries a store app through the market scheme first; if no activity
                            // handles it, the same package id is opened as a web page.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                        }
                        // Opts out after the store is opened, so the dialog is not shown again.
                        pref.edit().putBoolean(OPT_OUT, true).commit();
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the count again, so the dialog comes back after as many launches or days.
                        pref.edit().putLong(INSTALL_DATE, new Date().getTime()).putInt(LAUNCH_TIMES, 0).commit();
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing is the same permanent opt-out as rating.
                        pref.edit().putBoolean(OPT_OUT, true).commit();
                    }
                })
                .show();
    }
}
