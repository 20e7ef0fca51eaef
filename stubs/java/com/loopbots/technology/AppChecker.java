/*
 * Stand-in for the AppChecker cross-promotion library, which no registry serves: a plain dialog of
 * recommended apps with Exit and Cancel. Exit ends the app's task when asked to.
 */
package com.loopbots.technology;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AppChecker {
    private final Activity activity;

    public AppChecker(Activity activity) {
        this.activity = activity;
    }

    public void show_recommendedApps(final boolean exitOnClose) {
        new AlertDialog.Builder(activity)
                .setTitle("Recommended apps")
                .setMessage("More apps you may like are listed on the store.")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exitOnClose) {
                            activity.finishAffinity();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
