/*
 * Opens the Contacts screen from the drawer over contacts served by PhoneContacts and checks
 * several things. These are the sorted list and its cache in preferences, the empty state, the
 * permission request, the result popup for a tapped contact and the name filter. openContacts and
 * names are shared helpers. Because the fragment keeps contact_all and adp_contact static, the
 * list is cleared before every test.
 */
package com.raldera.offshore.mobilelocator.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldera.offshore.mobilelocator.AppFlow;
import com.raldera.offshore.mobilelocator.MainActivityTest;
import com.raldera.offshore.mobilelocator.PhoneContacts;
import com.raldera.offshore.mobilelocator.R;
import com.raldera.offshore.mobilelocator.general.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.raldera.offshore.mobilelocator.fragments.FragmentHomeTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts list, look-up of a contact and the contact filter; needs stubs/server running. */
@RunWith(RobolectricTestRunner.class)
public class FragmentContactTest {

    @Before
    public void newProcess() {
        // A new process starts with the fragment's static lists empty.
        Fragment_Contact.contact_all.clear();
    }

    /**
     * Settles before picking so that launch work is done, then settles again so that loading is
     * done, and returns whatever fragment now fills the container.
     */
    static Fragment_Contact openContacts(MainActivity main) throws InterruptedException {
        AppFlow.settle();
        MainActivityTest.pick(main, R.id.nav_contact);
        AppFlow.settle();
        return (Fragment_Contact) main.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Renders each adapter row without a recycled view and joins the cname texts with ';'. Three
     * rows read "911 Desk;Ann;Zoe;", with a trailing separator, and an empty adapter gives "".
     */
    static String names(Fragment_Contact contacts) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < contacts.lv_contact.getAdapter().getCount(); i++) {
            View row = contacts.lv_contact.getAdapter().getView(i, null, contacts.lv_contact);
            names.append(((TextView) row.findViewById(R.id.cname)).getText()).append(';');
        }
        return names.toString();
    }

    /**
     * Contacts are shown sorted by name, and the cached list is expected to hold "#911 Desk"
     * first. Preferences are expected to hold a count of 3 and "Ann" under key Status11.
     */
    @Test
    public void contactsAreListedByNameAndReadFromTheCacheWhileTheCountIsUnchanged() throws Exception {
        PhoneContacts.install("Zoe", "+91 98765 43210", "Ann", "+44 20 7946 0000", "911 Desk", "911");
        MainActivity main = AppFlow.launchToMain();
        Fragment_Contact contacts = openContacts(main);
        assertEquals("911 Desk;Ann;Zoe;", names(contacts));
        assertEquals("#911 Desk", Fragment_Contact.contact_all.get(0).cname);
        assertEquals(3, main.getSharedPreferences("user1", 0).getInt("Status_size", 0));
        assertEquals("Ann", main.getSharedPreferences("user1", 0).getString("Status11", ""));

        // Zoe is renamed in the provider but the count stays 3, so a fresh launch still shows the
        // cached names rather than re-reading "Zed".
        PhoneContacts.rename(0, "Zed");
        assertEquals("911 Desk;Ann;Zoe;", names(openContacts(AppFlow.launchToMain())));
    }

    /**
     * With no contacts at all, the no-data text replaces the list.
     */
    @Test
    public void noContactsShowsTheNoDataText() throws Exception {
        PhoneContacts.install();
        Fragment_Contact contacts = openContacts(AppFlow.launchToMain());
        assertEquals(View.VISIBLE, contacts.textview_nodata.getVisibility());
        assertEquals(View.GONE, contacts.lv_contact.getVisibility());
    }

    @Test
    public void withoutThePermissionTheScreenAsksForIt() throws Exception {
        PhoneContacts.install("Ann", "+44 20 7946 0000");
        MainActivity main = AppFlow.launchToMain();
        // Denied only after launch, so the request seen comes from opening Contacts, not from
        // startup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        openContacts(main);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Ann's "+44 20 7946 0000" gives code "44", United Kingdom and the popup number
     * "+442079460000" without spaces. Ravi's "98765 43210" has no code, becomes "9876543210" and
     * is taken as India. Zed's "0044" prefix also yields "44".
     */
    @Test
    public void tappingAContactStripsItsNumberMatchesTheCodeAndShowsTheServersAnswer() throws Exception {
        PhoneContacts.install("Ann", "+44 20 7946 0000", "Ravi", "98765 43210", "Zed", "0044 20 7946 0000");
        Fragment_Contact contacts = openContacts(AppFlow.launchToMain());
        ListView list = contacts.lv_contact;

        list.performItemClick(null, 0, 0);
        AppFlow.settle();
        assertEquals("44", contacts.countcode);
        assertTrue(contacts.co.contains("United Kingdom"));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Ann", text(popup, R.id.tv_name1));
        assertEquals("+442079460000", text(popup, R.id.tv_ph_no1));
        assertEquals("Fixed line", text(popup, R.id.tv_billable1));
        assertEquals("London", text(popup, R.id.tv_location1));
        assertEquals("United Kingdom", text(popup, R.id.tv_country1));
        // Closed so that the next tap's popup is the latest dialog and this one no longer shows.
        popup.findViewById(R.id.btn_close).performClick();

        list.performItemClick(null, 1, 1);
        AppFlow.settle();
        assertEquals("9876543210", contacts.number1);
        assertEquals("India", contacts.country);

        list.performItemClick(null, 2, 2);
        AppFlow.settle();
        assertEquals("44", contacts.countcode);
        assertTrue(contacts.co.contains("United Kingdom"));
    }

    /**
     * The screen is built with no active network. It is restored before the tap, and the look-up
     * still reaches the server.
     */
    @Test
    public void screenOpenedOfflineLooksUpAContactOnceOnline() throws Exception {
        PhoneContacts.install("Ann", "+44 20 7946 0000");
        MainActivity main = AppFlow.launchToMain();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Fragment_Contact contacts = openContacts(main);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        contacts.lv_contact.performItemClick(null, 0, 0);
        AppFlow.settle();
        assertEquals("United Kingdom", text(ShadowDialog.getLatestDialog(), R.id.tv_country1));
    }

    /**
     * Matching is a case-insensitive prefix: "jo" keeps John and joan but drops Ajo, whose "jo" is
     * not at the start. Empty text brings all three back in their sorted order.
     */
    @Test
    public void filterKeepsNamesStartingWithTheTextAndEmptyTextRestoresTheList() throws Exception {
        PhoneContacts.install("John", "+44 20 7946 0000", "Ajo", "+44 20 7946 0001", "joan", "+44 20 7946 0002");
        Fragment_Contact contacts = openContacts(AppFlow.launchToMain());
        assertEquals("Ajo;John;joan;", names(contacts));
        Fragment_Contact.adp_contact.getFilter().filter("jo");
        AppFlow.settle();
        assertEquals("John;joan;", names(contacts));
        Fragment_Contact.adp_contact.getFilter().filter("");
        AppFlow.settle();
        assertEquals("Ajo;John;joan;", names(contacts));
    }
}
