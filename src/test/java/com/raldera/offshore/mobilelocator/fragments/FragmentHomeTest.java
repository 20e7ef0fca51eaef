/*
 * Exercises the home screen's number search end to end. This covers country picking through the
 * dial-code dropdown, the result and unknown-number dialogs, input and network toasts, and
 * choosing the country from the SIM or an IP look-up. It also covers the ad popup after five
 * searches, the remove-ads banner and the dial-code filter. home, pickCountry, search and text are
 * shared with the contact and popup tests, which open and query screens the same way.
 */
package com.raldera.offshore.mobilelocator.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldera.offshore.mobilelocator.AppFlow;
import com.raldera.offshore.mobilelocator.R;
import com.raldera.offshore.mobilelocator.general.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, country detection, the look-up quota, remove-ads and the country-code filter; needs stubs/server running. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

    /**
     * Settles first so startup work has finished, then returns the fragment in the container,
     * which is Home after launch.
     */
    static Fragment_Home home(MainActivity main) throws InterruptedException {
        AppFlow.settle();
        return (Fragment_Home) main.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Types the dial code into the country field and picks the one row the dropdown offers. */
    static void pickCountry(Fragment_Home home, String code) throws InterruptedException {
        // Focus and a settle come before showDropDown so the list shown is the one filtered by the
        // typed code. Its row 0 is then clicked through its rendered view.
        home.enter_country.requestFocus();
        home.enter_country.setText(code);
        AppFlow.settle();
        home.enter_country.showDropDown();
        // Robolectric records the most recent ListPopupWindow, which here is the dropdown just
        // opened.
        ListView dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        dropDown.performItemClick(dropDown.getAdapter().getView(0, null, dropDown), 0, 0);
    }

    /**
     * Settles after the tap so the server's answer and its dialog have arrived before the caller
     * reads them.
     */
    static void search(Fragment_Home home, String number) throws InterruptedException {
        home.et_mo_number.setText(number);
        home.btn_search.performClick();
        AppFlow.settle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Picking a country fills the name and code fields and moves focus to the search button. The
     * German result also carries the R.drawable.de flag.
     */
    @Test
    public void searchShowsTheServersAnswerForIndiaAndForAnotherCountry() throws Exception {
        Fragment_Home home = home(AppFlow.launchToMain());
        pickCountry(home, "91");
        assertEquals("India", home.et_country.getText().toString());
        assertEquals("91", home.enter_country.getText().toString());
        assertTrue(home.btn_search.hasFocus());

        search(home, "9876543210");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("9876543210", text(popup, R.id.tv_ph_no1));
        assertEquals("Airtel", text(popup, R.id.tv_operator1));
        assertEquals("Mobile Number", text(popup, R.id.tv_billable1));
        assertEquals("India", text(popup, R.id.tv_location1));
        assertEquals("India", text(popup, R.id.tv_country1));
        popup.findViewById(R.id.btn_close).performClick();

        pickCountry(home, "49");
        assertEquals("Germany", home.et_country.getText().toString());
        search(home, "15123456789");
        popup = ShadowDialog.getLatestDialog();
        assertEquals("T-Mobile", text(popup, R.id.tv_operator1));
        assertEquals("Mobile", text(popup, R.id.tv_billable1));
        assertEquals("Germany", text(popup, R.id.tv_location1));
        assertEquals("Germany", text(popup, R.id.tv_country1));
        assertEquals(R.drawable.de, shadowOf(((android.widget.ImageView) popup.findViewById(R.id.iv_country)).getDrawable()).getCreatedFromResId());
    }

    /**
     * "12345" passes the length check, but the server has no record of it, so an "Unknown Number"
     * alert appears instead of the result popup.
     */
    @Test
    public void numberTheServerDoesNotKnowGivesTheUnknownNumberDialog() throws Exception {
        Fragment_Home home = home(AppFlow.launchToMain());
        pickCountry(home, "91");
        search(home, "12345");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unknown Number", shadowOf(dialog).getTitle().toString());
    }

    /**
     * Both "" and "1234" are rejected, so four digits is too short while five ("12345" elsewhere)
     * passes. A lone "4" matches no country, so et_country stays empty and the search is refused.
     * With no active network the last search gets the connectivity toast.
     */
    @Test
    public void missingNumberShortNumberNoCountryAndNoInternetEachGiveTheirToast() throws Exception {
        Fragment_Home home = home(AppFlow.launchToMain());
        search(home, "");
        assertEquals("Invalid mobile number", ShadowToast.getTextOfLatestToast());
        search(home, "1234");
        assertEquals("Invalid mobile number", ShadowToast.getTextOfLatestToast());

        home.enter_country.setText("4");
        assertEquals("", home.et_country.getText().toString());
        search(home, "9876543210");
        assertEquals("Enter country first", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search(home, "9876543210");
        assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());
    }

    /**
     * At launch the SIM gives United Kingdom and 44.
     */
    @Test
    public void countryComesFromTheSimFirstElseFromTheServersIpLookup() throws Exception {
        Fragment_Home home = home(AppFlow.launchToMain());
        assertEquals("United Kingdom", home.et_country.getText().toString());
        assertEquals("44", home.enter_country.getText().toString());

        // An IP answer whose dial code is shorter than the one shown still fills the country.
        Fragment_Home.a2 = "US";
        // Called directly with a null result, so the country comes from the static a2 set just
        // before. This replaces 44 with 1 and sets the US flag.
        home.new searchbyIP().onPostExecute(null);
        assertEquals("United States", home.et_country.getText().toString());
        assertEquals("1", home.enter_country.getText().toString());
        assertEquals(R.drawable.us, shadowOf(home.c_flag.getDrawable()).getCreatedFromResId());

        // With the SIM reporting "de", the next launch shows Germany, so the SIM is used ahead of
        // the IP look-up.
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("de");
        home = home(AppFlow.launchToMain());
        assertEquals("Germany", home.et_country.getText().toString());
        assertEquals("49", home.enter_country.getText().toString());
    }

    /**
     * Unknown-number searches count toward the quota: after five of them, the sixth search opens
     * the ad popup with an HH:MM:SS countdown instead of searching. View ad then runs the
     * held-back search and shows its result. The seventh search gets the ad popup again.
     */
    @Test
    public void sixthSearchInAWindowOpensTheAdPopupWhoseViewAdRunsTheSearchAndCloseStopsIt() throws Exception {
        Fragment_Home home = home(AppFlow.launchToMain());
        pickCountry(home, "91");
        for (int i = 0; i < 5; i++) {
            search(home, "12345");
            assertEquals("Unknown Number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        search(home, "9876543210");
        Dialog adPopup = ShadowDialog.getLatestDialog();
        assertNotNull(adPopup.findViewById(R.id.layout_popup_ad));
        assertTrue(text(adPopup, R.id.textViewTime).matches("\\d\\d:\\d\\d:\\d\\d"));

        adPopup.findViewById(R.id.btn_view_add).performClick();
        AppFlow.settle();
        assertEquals("Airtel", text(ShadowDialog.getLatestDialog(), R.id.tv_operator1));

        // Closing the next one stops its countdown with it.
        search(home, "9876543210");
        adPopup = ShadowDialog.getLatestDialog();
        adPopup.findViewById(R.id.btn_close).performClick();
        // The time is read one second after closing and again three seconds later. If both reads
        // match, the countdown stopped with the dialog.
        AppFlow.idleFor(1000);
        String left = text(adPopup, R.id.textViewTime);
        AppFlow.idleFor(3000);
        assertEquals(left, text(adPopup, R.id.textViewTime));
    }

    /**
     * With removead_purchased unset the banner shows. Once it is "yes", a new launch hides the
     * banner on both Home and Contacts.
     */
    @Test
    public void bannerShowsUnpaidAndHidesOnceRemoveAdsIsBought() throws Exception {
        MainActivity main = AppFlow.launchToMain();
        assertEquals(null, main.getSharedPreferences("Inapp_Purchase", 0).getString("removead_purchased", null));
        assertEquals(View.VISIBLE, home(main).getView().findViewById(R.id.adView).getVisibility());

        main.getSharedPreferences("Inapp_Purchase", 0).edit().putString("removead_purchased", "yes").commit();
        main = AppFlow.launchToMain();
        assertEquals(View.GONE, home(main).getView().findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, FragmentContactTest.openContacts(main).getView().findViewById(R.id.adView).getVisibility());
    }

    /**
     * The filter matches the text anywhere in the dial code, not just at its start, so every
     * remaining code contains "4". Rows render as "+" plus code plus country. Empty text restores
     * the full count.
     */
    @Test
    public void countryCodeFilterKeepsCodesContainingTheTextAndEmptyTextRestoresAll() throws Exception {
        Fragment_Home home = home(AppFlow.launchToMain());
        int all = home.adp_country.getCount();
        home.adp_country.getFilter().filter("4");
        AppFlow.settle();
        assertTrue(home.adp_country.getCount() < all);
        for (int i = 0; i < home.adp_country.getCount(); i++) {
            assertTrue(home.adp_country.getItem(i).isd.contains("4"));
        }
        assertEquals("+44 United Kingdom", rowText(home, "United Kingdom"));

        home.adp_country.getFilter().filter("");
        AppFlow.settle();
        assertEquals(all, home.adp_country.getCount());
    }

    /**
     * Searches only the rows that passed the current filter and renders the match. It returns null
     * when that country was filtered out.
     */
    static String rowText(Fragment_Home home, String country) {
        for (int i = 0; i < home.adp_country.getCount(); i++) {
            if (home.adp_country.getItem(i).country.equals(country)) {
                return ((TextView) home.adp_country.getView(i, null, null)).getText().toString();
            }
        }
        return null;
    }
}
