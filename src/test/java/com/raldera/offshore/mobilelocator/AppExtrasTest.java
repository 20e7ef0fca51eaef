/*
 * Robolectric tests of the app's side features, each started through AppFlow. They cover picking a
 * language from the drawer and following the restart, the recommended apps row on the home screen,
 * the rate dialog's thresholds and its refusal, and the double back to exit.
 */
package com.raldera.offshore.mobilelocator;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.raldera.offshore.mobilelocator.fragments.Fragment_Home;
import com.raldera.offshore.mobilelocator.general.Get_Permissions;
import com.raldera.offshore.mobilelocator.general.MainActivity;
import com.raldera.offshore.mobilelocator.general.Splash;
import com.raldera.offshore.mobilelocator.ratetthisapp.RateThisApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Language, recommended apps, the rate dialog and exit. */
@RunWith(RobolectricTestRunner.class)
public class AppExtrasTest {

    @Test
    public void pickingJapaneseStoresItRestartsFromSplashAndShowsJapanese() throws Exception {
        MainActivity main = AppFlow.launchToMain();
        MainActivityTest.pick(main, R.id.nav_language);
        ListView languages = (ListView) main.getFragmentManager().findFragmentById(R.id.container).getView();
        // Position 1 of the list is "ja" in LANGUAGES; the click needs no view argument.
        languages.performItemClick(null, 1, 1);
        assertEquals("ja", main.getSharedPreferences("Language", 0).getString("language", ""));

        // Follows the restart through Splash, its 3-second timer and Get_Permissions to
        // MainActivity, since the permission is still granted.
        Splash splash = AppFlow.follow(main);
        AppFlow.idleFor(3000);
        Get_Permissions permissions = AppFlow.follow(splash);
        MainActivity japanese = AppFlow.follow(permissions);
        // The title is expected in Japanese, showing that Splash applied the stored tag.
        assertEquals("ホーム", japanese.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void homeListsOneRecommendedAppPerEntryAndATapOpensItsLink() throws Exception {
        MainActivity main = AppFlow.launchToMain();
        // Lets the home screen's background loading finish before the list is read.
        AppFlow.settle();
        RecyclerView list = ((Fragment_Home) main.getFragmentManager().findFragmentById(R.id.container)).recyclerview_recommendedapp;
        String[] links = main.getResources().getStringArray(R.array.recommended_app_link);
        // One row per entry of the link array.
        assertEquals(links.length, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Row 1 opens link 1, so rows and links share one order.
        assertEquals(links[1], open.getDataString());
    }

    @Test
    public void rateDialogShowsOncePastTheThresholdAndNeverAfterNoThanks() throws Exception {
        AppFlow.launchToMain();
        // A first launch is one launch on day 0, so no dialog is expected.
        assertNull(ShadowDialog.getLatestDialog());

        // Backdates the first-launch stamp by 8 days, past the 7-day limit.
        RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", 0).edit()
                .putLong("install_date", System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000).commit();
        // Lets the next MainActivity run its once-per-process work again, as a new process would.
        com.raldera.offshore.mobilelocator.general.MyApplication.app_status = true;
        MainActivity main = AppFlow.launchToMain();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The refusal button sets the opt-out flag.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs pending main-thread work so the dismissal takes effect.
        AppFlow.idleFor(0);
        assertFalse(rate.isShowing());

        RateThisApp.onStart(main);
        // Another counted launch must not bring the dialog back after the opt-out.
        assertFalse(RateThisApp.showRateDialogIfNeeded(main, R.style.MyAlertDialogStyle2));
    }

    @Test
    public void twoBacksOnHomeWithinTwoSecondsExitOrShowRecommendedAppsWhoseExitEndsTheTask() throws Exception {
        MainActivity main = AppFlow.launchToMain();
        // A back that closes the drawer is not counted. The host draws no frames, so the close
        // animation is ended here.
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        drawer.closeDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The first counted back only warns, with no dialog and without finishing.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // Waits past the two-second window, so the next back counts as a first one again.
        Thread.sleep(2500);
        main.onBackPressed();
        assertFalse(main.isFinishing());

        // A second back within the window either finishes at once or shows a dialog whose positive
        // button ends the activity; the test accepts both outcomes.
        main.onBackPressed();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (!main.isFinishing()) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppFlow.idleFor(0);
        }
        assertTrue(main.isFinishing());
    }
}
