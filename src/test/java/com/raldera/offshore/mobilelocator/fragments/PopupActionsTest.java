/*
 * Runs a known Indian number search and then works the result popup's buttons. Map is checked
 * through the intent and MapsActivity, Call through the permission request and the call intent,
 * Message through the SMS intent, and Close through a later unknown number. DeviceGeocoder
 * replaces the platform geocoder so each test sets which coordinates the place name resolves to.
 * main and home are filled in by searchIndia for the steps that follow.
 */
package com.raldera.offshore.mobilelocator.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import com.raldera.offshore.mobilelocator.AppFlow;
import com.raldera.offshore.mobilelocator.PhoneContacts;
import com.raldera.offshore.mobilelocator.R;
import com.raldera.offshore.mobilelocator.general.MainActivity;
import com.raldera.offshore.mobilelocator.general.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result popup's Map, Call, Message and Close; needs stubs/server running. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PopupActionsTest.DeviceGeocoder.class)
public class PopupActionsTest {

    /** The phone's geocoding service: answers every name with the coordinates set here, or nothing. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so it persists across tests until answer or a test clears it. Each reply gets
         * its own copy.
         */
        static final List<Address> answer = new ArrayList<>();

        /**
         * Calls the listener right away on the calling thread, so the coordinates are ready before
         * the tap that asked for them returns.
         */
        @Implementation
        protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
            listener.onGeocode(new ArrayList<>(answer));
        }
    }

    /**
     * Replaces any earlier reply with a single address at lat, lng.
     */
    static void answer(double lat, double lng) {
        DeviceGeocoder.answer.clear();
        Address address = new Address(Locale.ENGLISH);
        address.setLatitude(lat);
        address.setLongitude(lng);
        DeviceGeocoder.answer.add(address);
    }

    MainActivity main;
    Fragment_Home home;

    /**
     * Installs the contact Ravi with the searched number so the popup shows a name, then launches,
     * picks India, searches and returns the latest dialog.
     */
    Dialog searchIndia(String number) throws Exception {
        PhoneContacts.install("Ravi", "9876543210");
        main = AppFlow.launchToMain();
        home = FragmentHomeTest.home(main);
        FragmentHomeTest.pickCountry(home, "91");
        FragmentHomeTest.search(home, number);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The map fragment's view is read as text listing its marker and camera. One marker titled
     * "Ravi,9876543210" sits at 20.59,78.96 with the camera there at zoom 6.0. Home-up finishes
     * the activity.
     */
    @Test
    public void mapOpensMapsActivityWithOneMarkerAtTheGeocodedPlaceTitledNameAndNumber() throws Exception {
        answer(20.59, 78.96);
        Dialog popup = searchIndia("9876543210");
        assertEquals("Ravi", ((TextView) popup.findViewById(R.id.tv_name1)).getText().toString());
        popup.findViewById(R.id.bnt_map).performClick();

        MapsActivity maps = AppFlow.follow(main);
        AppFlow.settle();
        String map = ((TextView) maps.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
        assertEquals("Ravi,9876543210 at 20.59,78.96\ncamera at 20.59,78.96 zoom 6.0", map);

        shadowOf(maps).clickMenuItem(android.R.id.home);
        assertTrue(maps.isFinishing());
    }

    /**
     * With no address the extras are 0.0. The -1 default shows that they were set rather than left
     * absent.
     */
    @Test
    public void withoutAGeocoderAnswerTheMapGetsZeroZero() throws Exception {
        DeviceGeocoder.answer.clear();
        searchIndia("9876543210").findViewById(R.id.bnt_map).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(0.0, map.getDoubleExtra("lat", -1), 0);
        assertEquals(0.0, map.getDoubleExtra("long", -1), 0);
    }

    @Test
    public void callAsksForCallPhoneFirstThenCallsTheNumber() throws Exception {
        Dialog popup = searchIndia("9876543210");
        popup.findViewById(R.id.btn_call).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // A cancelled request answers with no results: nothing is called.
        shadowOf(main).clearNextStartedActivities();
        // Answers request code 101 with empty results, as a cancelled prompt does.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[0]);
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Once granted, a second tap starts ACTION_CALL to "tel:9876543210" directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = startedBy(main, popup.findViewById(R.id.btn_call));
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());
    }

    @Test
    public void messageOpensAnSmsToTheNumber() throws Exception {
        Dialog popup = searchIndia("9876543210");
        Intent sms = startedBy(main, popup.findViewById(R.id.btn_message));
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:9876543210", sms.getDataString());
    }

    /**
     * After a known result, an unknown number leaves result_operator_name and result_country_name
     * empty rather than keeping the earlier "Airtel" and "India".
     */
    @Test
    public void closeDismissesAndALaterUnknownNumberShowsNoStaleValues() throws Exception {
        Dialog popup = searchIndia("9876543210");
        popup.findViewById(R.id.btn_close).performClick();
        assertFalse(popup.isShowing());

        FragmentHomeTest.search(home, "12345");
        assertEquals("Unknown Number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("", home.result_operator_name);
        assertEquals("", home.result_country_name);
    }

    /** What a tap on the view starts. */
    static Intent startedBy(Activity activity, android.view.View view) {
        // Clears earlier starts so the returned intent is the one from this tap, or null if the
        // tap started nothing.
        shadowOf(activity).clearNextStartedActivities();
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
