/*
 * Lists the device's phone contacts and, when one is tapped, cleans its number, sends it to a
 * lookup service and shows the returned operator, country and location in a popup with map, call
 * and message buttons. The list is read from the contacts provider on first use or when the
 * phone-row count changes; otherwise it is rebuilt from a cache in the "user1" preferences that
 * holds numbers, names and Base64 PNG avatars. Lookups are counted per half-day window in the
 * "counter" preferences and in Fragment_Home.counter_value_viewadd; once the count reaches five, a
 * popup offers a video ad and counts down to the end of the window. Loaded interstitials run
 * before a lookup or a map launch, and their close listeners resume that action, with flag_ad
 * choosing which one. Data passes through fields: number1 and countryCode feed searchcontact, its
 * result_* fields feed showcustompopup, and GeocoderHandler sets lat and longti for the map.
 */
package com.raldera.offshore.mobilelocator.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.mobilelocator.R;
import com.raldera.offshore.mobilelocator.fragments.adapters.ContactAdapter;
import com.raldera.offshore.mobilelocator.fragments.models.Contact_All;
import com.raldera.offshore.mobilelocator.general.MapsActivity;
import com.raldera.offshore.mobilelocator.utility.ConnectionDetector;
import com.raldera.offshore.mobilelocator.utility.GeocodingLocation;
import com.raldera.offshore.mobilelocator.utility.SqlLiteDbHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Contact extends Fragment {
    /**
     * ISD codes read from column 1 of Get_Isd on each tap, in the cursor's row order; that order
     * decides which code matches first.
     */
    String[] arr;
    SqlLiteDbHelper dbHelper;
    /**
     * Cursor field reused by the tap handler and by showcustompopup; each use closes it before the
     * next query reassigns it.
     */
    Cursor c;
    public static ContactAdapter adp_contact;
    AdView adView;
    public static final String TAG = Fragment_Contact.class.getSimpleName();
    ListView lv_contact;
    TextView textview_nodata;
    /**
     * Filled row by row by fetch in parallel with contact_all; cemail is only ever cleared.
     */
    public static ArrayList<String> cname = new ArrayList<String>();
    public static ArrayList<String> cno = new ArrayList<String>();
    public static ArrayList<String> cemail = new ArrayList<String>();
    public static ArrayList<String> cimg = new ArrayList<String>();
    /**
     * Backing list for the contact ListView, rebuilt by fetch from the provider or by fetchcached
     * from preferences.
     */
    public static ArrayList<Contact_All> contact_all = new ArrayList<>();
    public static ArrayList<Contact_All> contact_all1 = new ArrayList<>();
    String countcode, country;
    /**
     * number1 is the tapped number with spaces, dashes and parentheses removed but any '+' or
     * leading zeros kept; it is what gets sent, shown, called and messaged. number is a working
     * copy that the tap handler strips further.
     */
    String number, number1;
    /**
     * Set from the last record of the most recent searchcontact response and read by
     * showcustompopup; the popup's close button blanks the state, name and country fields.
     */
    String result_operator_state, result_operator_name, result_country_name, result_alpha2;
    ArrayList<String> co = new ArrayList<>();
    String poperator = "";
    String pstate = "";
    Typeface tf;
    AdRequest adRequest;
    /**
     * Upper-case two-letter country code, written by getUserCountry and by searchbyIP, then used
     * to look up countryCode.
     */
    String alpha2 = "";
    /**
     * Column 3 of the country row for alpha2, or for "IN" until searchbyIP finishes; sent to the
     * lookup service as the "offshore" parameter.
     */
    String countryCode = "";
    LinearLayout name_linear;
    /**
     * "yes" hides the banners; read from the "Inapp_Purchase" preferences in onCreateView and
     * again in onResume.
     */
    String removead_purchased = "no";
    SharedPreferences sp_inapp;
    ProgressBar progressBar;
    SharedPreferences.Editor editor;
    TextView textViewTime;
    TextView tv_ph_no1;
    ProgressDialog pdia;
    int icon;
    /**
     * Coordinates of the popup's location text, set asynchronously by GeocoderHandler and passed
     * to MapsActivity.
     */
    double lat, longti;
    String android_id, deviceId;
    Dialog dialog2;
    /**
     * Written by searchcontact's background step and read in its onPostExecute to choose between
     * the popup and the "Not Acceptable" toast.
     */
    int responseCode;
    URL url;
    HttpURLConnection conn;
    SharedPreferences preferences, sp_contactfirst;
    SharedPreferences.Editor editor_contactfirst;
    ConnectionDetector cd;
    /**
     * "isfirst" flag from the "contactfirst" preferences; fetch stores "no" once it has written
     * the cache.
     */
    String contact_status;
    SharedPreferences sharedpreferences1;
    /**
     * date is the dd/MM/yyyy day of the current lookup window; nexttime_pbar and start_time_pbar
     * are that window's end and start as HH:mm:ss strings for the countdown; hms is the last
     * countdown text shown.
     */
    String strTime, hms, date, nexttime_pbar, start_time_pbar;
    /**
     * Times of day in milliseconds, parsed from HH:mm:ss strings, used for the countdown and its
     * progress percentage.
     */
    Long count_time, current_time, nexttime, percentage, temp, t_hrs, c_time;
    int per;

    /**
     * prev_time and next_time are the window's start and end hours ("00"/"12" or "12"/"24"), and
     * status is "true" once a window has been recorded; all three are read from preferences once
     * and then kept in step in memory by search_result.
     */
    String next_time, prev_time, status;
    private InterstitialAd interstitial, interstitial_video;
    /**
     * Tells the interstitial close listener what to resume: 0 runs search_result (set by a list
     * tap), 1 opens the map (set by the popup's map button).
     */
    int flag_ad = 0;

    private com.google.firebase.analytics.FirebaseAnalytics mFirebaseAnalytics;

    public static Fragment_Contact newInstance() {
        return new Fragment_Contact();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, preferences and helpers are set up before the contact load starts, because the
        // background tasks' callbacks use pdia, lv_contact and textview_nodata.
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        tf = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontpath));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
        Bundle params1 = new Bundle();
        params1.putString("name", "Fragment_Contact");
        params1.putString("text", "Fragment_Contact");
        // Records one analytics event each time this screen's view is created.
        mFirebaseAnalytics.logEvent("Fragment_Contact_logevent", params1);
        pdia = new ProgressDialog(getActivity());
        lv_contact = view.findViewById(R.id.lv_contact);
        textview_nodata = view.findViewById(R.id.textview_nodata);
        dbHelper = new SqlLiteDbHelper(getActivity());
        adView = view.findViewById(R.id.adView);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        sp_contactfirst = getActivity().getSharedPreferences("contactfirst", Activity.MODE_PRIVATE);
        editor_contactfirst = sp_contactfirst.edit();
        cd = new ConnectionDetector(getActivity());
        // Defaults to "yes", so the first launch always queries the contacts provider instead of
        // trusting the cache.
        contact_status = sp_contactfirst.getString("isfirst", "yes");
        //Display Contacts
        if (weHavePermissionToReadContacts()) {
            // Without contacts permission nothing loads here; a granted request code 123 later
            // runs fetch from onRequestPermissionsResult.
            if (contact_status.equals("no")) {
                // Reuse the cached list while the number of contacts is unchanged
                SharedPreferences prefs = getActivity().getSharedPreferences("user1", Activity.MODE_PRIVATE);
                // Status_size is written by fetch as contact_all.size(), one entry per phone row,
                // so an equal count is taken to mean the cache is current; an edit that keeps the
                // row count the same still uses the cache.
                int size = prefs.getInt("Status_size", 0);

                ContentResolver cr = getActivity().getContentResolver();
                // Counts rows in the Phone data table, so a contact with two numbers counts twice,
                // matching how fetch builds one list entry per row.
                Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASc");
                if (cur.getCount() == size) {
                    new fetchcached().execute();
                } else {
                    new fetch().execute();
                }
                // This cursor serves only as a count; the list itself is loaded by the background
                // task started above.
                cur.close();
            } else {
                new fetch().execute();
            }
        } else {
            requestReadContactsPermissionFirst();
        }

        android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Upper-case hex MD5 of ANDROID_ID, for example 32 characters such as "A1B2..." built by
        // md5.
        deviceId = md5(android_id).toUpperCase();
        sp_inapp = getActivity().getSharedPreferences("Inapp_Purchase", Context.MODE_PRIVATE);
        removead_purchased = sp_inapp.getString("removead_purchased", "no");
        if (removead_purchased.equals("yes")) {
            adView.setVisibility(View.GONE);
        } else {
            // Interstitials are only created when the device is online when the view is created;
            // otherwise interstitial and interstitial_video stay null, which the null checks
            // before each show() rely on.
            if (cd.isConnectingToInternet()) {
                adView.setVisibility(View.VISIBLE);
                adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                interstitial = new InterstitialAd(getActivity());
                interstitial.setAdUnitId(getResources().getString(R.string.interstitial));
                interstitial_video = new InterstitialAd(getActivity());
                interstitial_video.setAdUnitId(getResources().getString(R.string.interstitial_video));
                // Both ads are preloaded so a later isLoaded() check can show them without
                // waiting.
                load_ad();
                load_ad_video();
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (flag_ad == 0) {
                            search_result();
                        } else if (flag_ad == 1) {
                            Intent in = new Intent(getActivity(), MapsActivity.class);
                            try {
                                in.putExtra("lat", lat);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                in.putExtra("long", longti);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Besides returning the display name, retrieveContactRecord hides
                            // name_linear in the popup when no contact matches.
                            in.putExtra("name", retrieveContactRecord(number1));
                            in.putExtra("number", number1);
                            startActivity(in);
                        }
                        load_ad();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });
                interstitial_video.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        new searchcontact().execute();
                        load_ad_video();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });
            } else {
                adView.setVisibility(View.GONE);
            }
        }


        sharedpreferences1 = getActivity().getSharedPreferences("counter", Context.MODE_PRIVATE);
        // An empty status means no window has been recorded yet, which sends search_result to its
        // first-run branch.
        status = sharedpreferences1.getString("status", "");


        date = sharedpreferences1.getString("current_date", "");
        prev_time = sharedpreferences1.getString("previous_date", "");
        next_time = sharedpreferences1.getString("next_time", "");

        // Until the IP lookup finishes, countryCode comes from the "IN" row, column 3; if several
        // rows match, the last one wins.
        Cursor cursor = dbHelper.Get_country_bygetsimcountry("IN");
        while (cursor.moveToNext()) {
            countryCode = cursor.getString(3);
        }
        cursor.close();
        if (cd.isConnectingToInternet()) {
            // Replaces alpha2 and countryCode asynchronously; a lookup started before it finishes
            // still uses the "IN" value.
            new searchbyIP().execute();
        }


        lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Offline taps only show a toast; nothing is parsed or sent.
                if (cd.isConnectingToInternet()) {
                    co.clear();
                    try {
                        // The cast expects the adapter's getItem to return the number as a String;
                        // any other type throws ClassCastException, which the catch below
                        // swallows.
                        number = (String) lv_contact.getItemAtPosition(i);
                        // Example: "+91 (987) 654-3210" becomes "+919876543210", which is kept in
                        // number1.
                        number = number.replace(" ", "");
                        number = number.replace("-", "");
                        number = number.replace("(", "");
                        number = number.replace(")", "");
                        number1 = number;

                        c = dbHelper.Get_Isd();
                        arr = new String[c.getCount()];
                        int x = 0;
                        while (c.moveToNext()) {
                            arr[x] = c.getString(1);
                            x++;
                        }
                        c.close();
                        // An empty number makes substring throw here, and the catch below ends the
                        // tap with no lookup.
                        String testChar = number.substring(0, 1);

                        if (testChar.startsWith("+")) {
                            // replace removes every '+', not only the leading one.
                            number = number.replace("+", "");
                        }
                        // An "00" international prefix loses two characters and a single "0" trunk
                        // prefix loses one, for example "00441234567890" becomes "441234567890".
                        if (number.startsWith("00")) {
                            number = number.substring(2, number.length());
                        } else if (number.startsWith("0")) {
                            number = number.substring(1, number.length());
                        }
                        country = "";
                        countcode = "";
                        int n = number.length();
                        // Numbers of more than 10 digits are treated as carrying a country code;
                        // this length also keeps substring(0, 3) in range. Ten digits or fewer are
                        // handled as domestic in the else branch.
                        if (n > 10) {
                            for (int y = 0; y < arr.length; y++) {
                                // Match an ISD code against the first two, then the first three digits
                                if (number.substring(0, 2).startsWith(arr[y])) {
                                    countcode = arr[y];
                                    if (countcode.length() == 1) {
                                        number = number.substring(1);
                                    } else if (countcode.length() == 2) {
                                        number = number.substring(2);
                                    } else if (countcode.length() == 3) {
                                        number = number.substring(3);
                                    }
                                    break;
                                } else if (number.substring(0, 3).startsWith(arr[y])) {
                                    countcode = arr[y];
                                    if (countcode.length() == 1) {
                                        number = number.substring(1);
                                    } else if (countcode.length() == 2) {
                                        number = number.substring(2);
                                    } else if (countcode.length() == 3) {
                                        number = number.substring(3);
                                    }
                                    break;
                                }
                            }
                            // With no match countcode stays "", and the query runs with that
                            // value; country keeps the last row's column 0 and co collects every
                            // row.
                            c = dbHelper.Get_Country_ISD(countcode);
                            co.clear();
                            while (c.moveToNext()) {
                                country = c.getString(0);
                                co.add(c.getString(0));
                            }
                            c.close();
                        } else {

                            // Domestic numbers are taken as Indian; co gets the first word of the
                            // default time zone's display name, so a display name "India Standard
                            // Time" would give "India".
                            country = "India";
                            Locale locale = getActivity().getResources().getConfiguration().locale;
                            String timezoneID = TimeZone.getDefault().getDisplayName(locale);
                            String array_timezone[] = timezoneID.split("\\s+");
                            co.add(array_timezone[0]);
                        }
                        // The interstitial is shown only while the window count is below five and
                        // an ad is ready; its close listener then calls search_result, and
                        // otherwise search_result runs at once.
                        flag_ad = 0;
                        if (Fragment_Home.counter_value_viewadd < 5) {
                            if (interstitial != null && interstitial.isLoaded()) {
                                interstitial.show();
                            } else {
                                search_result();
                            }
                        } else {
                            search_result();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.Internet_connection_not_available), Toast.LENGTH_SHORT).show();
                }


            }
        });


        return view;
    }


    /**
     * Returns the contact's stored photo, or, when loading fails, an 80x80 circle in a random
     * color with the letter s in white.
     */
    private Bitmap retrieveContactPhoto(String contactId, String s) {
        // matches must cover the whole string, so only a one-character s that is a digit or '+'
        // becomes "#"; longer strings pass through unchanged.
        s = s.matches("[+0-9]") ? "#" : s;
        Bitmap photo = null;

        try {
            // An empty contact id from retrieveContactId makes new Long throw, and a null
            // stream makes close() throw; both land in the catch below, so every contact without a
            // stored photo gets a letter avatar.
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getActivity().getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId)));

            if (inputStream != null) {
                photo = BitmapFactory.decodeStream(inputStream);
            }
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();

            /******************* Set Default Letter Image ***********************/
            String[] colors = {"#EF5350", "#EC407A", "#AB47BC", "#7E57C2", "#5C6BC0", "#42A5F5", "#29B6F6", "#26C6DA", "#26A69A", "#66BB6A", "#9CCC65", "#D4E157", "#FFEE58", "#FFCA28", "#FFA726", "#FF7043", "#8D6E63"};

            // random() lies in [0, 1), so ceil gives 0 only when random() returns exactly 0 and
            // otherwise 1 to 10; only the first eleven of the seventeen colors can be chosen.
            int colorpick = (int) Math.ceil(Math.random() * 10);

            Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            paint.setColor(Color.parseColor(colors[colorpick]));
            paint.setStyle(Paint.Style.FILL);

            Paint textPaint = new Paint();
            textPaint.setTextSize(40);
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(true);
            textPaint.setTextAlign(Paint.Align.CENTER);

            // Circle centered in the 80x80 bitmap with radius 35, leaving a 5-pixel margin.
            canvas.drawCircle(40, 40, 35, paint);
            int xPos = (canvas.getWidth() / 2);
            // Center the letter vertically around the baseline
            int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) /2) );

            canvas.drawText(s, xPos, yPos, textPaint);


            photo = bitmap;
        }
        return photo;
    }


    /**
     * Returns the contact _ID of the first phone-lookup match, or "" when there is none or on any
     * error.
     */
    public String retrieveContactId(String number) {
        String cid = "";
        try {
            // The phone-lookup filter URI matches by phone number, so formatting differences such
            // as spaces still find the contact.
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            String projection[] = new String[]{PhoneLookup._ID,
                    PhoneLookup.DISPLAY_NAME};
            ContentResolver contentResolver = getActivity().getContentResolver();
            if (contentResolver != null) {
                Cursor contactLookup = contentResolver.query(uri, projection,
                        null, null, PhoneLookup.DISPLAY_NAME
                                + " COLLATE LOCALIZED ASC");

                if (contactLookup != null) {
                    // Only the first row is used; with the display-name sort, that is the
                    // alphabetically first contact sharing the number.
                    if (contactLookup.moveToNext()) {
                        cid = contactLookup.getString(contactLookup
                                .getColumnIndex(PhoneLookup._ID));
                    }
                    contactLookup.close();
                }
            }
        } catch (Exception e) {
        }
        return cid;
    }

    /**
     * PNG is lossless and ignores the quality argument; Base64.DEFAULT output contains line
     * breaks, which decodeBase64's DEFAULT decoding accepts.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        return imageEncoded;
    }


    /**
     * Returns the lower-case ISO country of the SIM, or else of the network on non-CDMA phones,
     * and also stores it upper-case in alpha2. CDMA phones without a SIM country start searchbyIP
     * and return null at once, so alpha2 is only updated later; unavailable codes and exceptions
     * also return null.
     */
    public String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                alpha2 = simCountry.toUpperCase();
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    alpha2 = networkCountry.toUpperCase();
                    return networkCountry.toLowerCase(Locale.US);
                }
            } else {
                new searchbyIP().execute();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds and shows the result dialog from the result_* fields of the last lookup and from
     * number1; it also starts geocoding for the map and reads a prefix row from the database.
     */
    public void showcustompopup() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup);
        // This replaces the fragment's banner reference with the dialog's banner, so later uses of
        // adView refer to the popup.
        adView = dialog.findViewById(R.id.adView);
        final TextView tv_name = dialog.findViewById(R.id.tv_name);
        final TextView tv_name1 = dialog.findViewById(R.id.tv_name1);
        TextView tv_ph_no = dialog.findViewById(R.id.tv_ph_no);
        // Kept in a field because callPhoneNumber dials whatever this view shows, including after
        // a CALL_PHONE permission round trip.
        tv_ph_no1 = dialog.findViewById(R.id.tv_ph_no1);
        TextView tv_operator = dialog.findViewById(R.id.tv_operator);
        TextView tv_operator1 = dialog.findViewById(R.id.tv_operator1);
        TextView tv_billable = dialog.findViewById(R.id.tv_billable);
        final TextView tv_billable1 = dialog.findViewById(R.id.tv_billable1);
        TextView tv_location = dialog.findViewById(R.id.tv_location);
        final TextView tv_location1 = dialog.findViewById(R.id.tv_location1);
        final TextView tv_country = dialog.findViewById(R.id.tv_country);
        TextView tv_country1 = dialog.findViewById(R.id.tv_country1);
        ImageView iv_country = dialog.findViewById(R.id.iv_country) ;
        ImageView app_icon = dialog.findViewById(R.id.iv_appicon);
        // Must be assigned before retrieveContactRecord runs below, because that method hides this
        // view when the number has no contact name.
        name_linear = dialog.findViewById(R.id.name_linear);
        Button bnt_map = dialog.findViewById(R.id.bnt_map);
        Button btn_call = dialog.findViewById(R.id.btn_call);
        Button btn_message = dialog.findViewById(R.id.btn_message);
        Button btn_close = dialog.findViewById(R.id.btn_close);

        // Starts as the raw operator_state text; the branch below may split or replace it.
        tv_location1.setText(result_operator_state);

        if (removead_purchased.equals("yes")) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            // A new request: adRequest is only built when the screen opened online.
            adView.loadAd(new AdRequest.Builder().build());
        }

        tv_name.setTypeface(tf);
        tv_name1.setTypeface(tf);
        tv_ph_no.setTypeface(tf);
        tv_ph_no1.setTypeface(tf);
        tv_operator.setTypeface(tf);
        tv_operator1.setTypeface(tf);
        tv_billable.setTypeface(tf);
        tv_billable1.setTypeface(tf);
        tv_location.setTypeface(tf);
        tv_location1.setTypeface(tf);
        tv_country.setTypeface(tf);
        tv_country1.setTypeface(tf);
        bnt_map.setTypeface(tf);
        btn_call.setTypeface(tf);
        btn_message.setTypeface(tf);
        btn_close.setTypeface(tf);

        try {
            // A null result_country_name throws here and the catch leaves the billable text blank.
            // For India the billable type is fixed and the location keeps operator_state;
            // otherwise "X;Y" splits into billable "X" and location "Y", and a value containing
            // "mobile" or "geographic" (case-sensitive) becomes a mobile number with a nationwide
            // location.
            if (result_country_name.equals("India")) {

                tv_billable1.setText(getString(R.string.Mobile_Number));
            } else {

                if (result_operator_state.contains(";")) {
                    String[] arr = result_operator_state.split(";");
                    tv_billable1.setText(arr[0]);
                    tv_location1.setText(arr[1]);
                } else if (result_operator_state.contains("mobile") || result_operator_state.contains("geographic")) {
                    tv_billable1.setText(getString(R.string.Mobile_Number));
                    tv_location1.setText(getString(R.string.Nationwide));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The string concatenation turns a null name into the text "null".
        tv_name1.setText(""+retrieveContactRecord(number1));
        tv_ph_no1.setText(number1);
        tv_operator1.setText(result_operator_name);
        tv_country1.setText(result_country_name);
        try {
            Resources resources = getActivity().getApplicationContext().getResources();
            // The flag drawable is looked up by the lower-case alpha2 name; when none exists
            // getIdentifier returns 0, getDrawable throws and the catch keeps the layout's images.
            final int resourceId = resources.getIdentifier(result_alpha2.toLowerCase(), "drawable", getActivity().getApplicationContext().getPackageName());
            app_icon.setImageDrawable(resources.getDrawable(resourceId));
            iv_country.setImageDrawable(resources.getDrawable(resourceId));
        }catch (Exception e){}


        // Geocode the location, falling back to the country name
        String str1 = tv_location1.getText().toString();
        // A "Nationwide" or empty location is too vague to geocode, so the country name is
        // geocoded instead.
        if (tv_location1.getText().toString().trim().equals(getString(R.string.Nationwide)) || tv_location1.getText().toString().trim().equals("")) {
            str1 = tv_country1.getText().toString().trim();
        }

        GeocodingLocation locationAddress = new GeocodingLocation();
        // The result arrives later through GeocoderHandler; until it does, lat and longti keep the
        // values from the previous lookup, or 0.
        locationAddress.getAddressFromLocation(str1,
                getActivity().getApplicationContext(), new GeocoderHandler());

        try {
            int prefix = 0;
            if (result_country_name.equals("India")) {
                // parseInt accepts a leading '+' and drops leading zeros, so "+919876543210" gives
                // prefix 919 and "9876543210" gives 9876; a number shorter than the prefix length
                // or containing other symbols throws and is caught.
                prefix = Integer.parseInt(number1.substring(0, 4));
            } else if (result_country_name.equals("in")) {
                // A lower-case "in" country is normalized to "India" and uses the same four-digit
                // prefix.
                result_country_name="India";
                prefix = Integer.parseInt(number1.substring(0, 4));
            } else {
                prefix = Integer.parseInt(number1.substring(0, 3));
            }

            // pstate and icon come from the last matching row, columns 2 and 3; they are reset
            // first so a prefix with no row leaves them empty rather than stale.
            c = dbHelper.Get_ContactDetails(String.valueOf(prefix));
            pstate = "";
            icon = 0;
            while (c.moveToNext()) {
                pstate = c.getString(2);
                icon = c.getInt(3);
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the lookup state read by this popup; the next searchcontact fills it
                // again.
                result_operator_name = "";
                result_operator_state = "";
                result_country_name = "";

                tv_billable1.setText("");

                dialog.dismiss();
            }
        });

        bnt_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the check so that, when the ad is shown, its close listener opens the
                // map instead of starting a lookup.
                flag_ad = 1;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    Intent in = new Intent(getActivity(), MapsActivity.class);
                    try {
                        in.putExtra("lat", lat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        in.putExtra("long", longti);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    in.putExtra("name", retrieveContactRecord(number1));
                    in.putExtra("number", number1);
                    startActivity(in);
                }
            }
        });

        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhoneNumber();
            }
        });

        btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An "sms" URI built from number1 opens a messaging app with the recipient filled
                // in.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number1, null));

                startActivity(sendIntent);
            }
        });
        dialog.show();

    }

    /**
     * Returns the display name of the first contact matching number, or "" when there is none or
     * on any error; as a side effect it hides name_linear for "". name_linear is assigned only in
     * showcustompopup, and each shown caller runs once that popup has been built.
     */
    public String retrieveContactRecord(String number) {
        String cid = "";
        try {
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            String projection[] = new String[]{PhoneLookup._ID,
                    PhoneLookup.DISPLAY_NAME};
            ContentResolver contentResolver = getActivity().getContentResolver();
            if (contentResolver != null) {
                Cursor contactLookup = contentResolver.query(uri, projection,
                        null, null, PhoneLookup.DISPLAY_NAME
                                + " COLLATE LOCALIZED ASC");

                if (contactLookup != null) {
                    if (contactLookup.moveToNext()) {
                        cid = contactLookup
                                .getString(contactLookup
                                        .getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
                    }
                    contactLookup.close();
                }
            }
        } catch (Exception e) {
            cid = "";
        }

        if(cid.equals("")){

            name_linear.setVisibility(View.GONE);
        }
        return cid;
    }

    /**
     * Created on the main thread in showcustompopup, so its messages run there; what == 1 carries
     * the coordinates, and any other code resets them to 0, 0.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    lat = bundle.getDouble("lat_geo");
                    longti = bundle.getDouble("long_geo");
                    break;
                default:
                    lat = 0;
                    longti = 0;
            }
        }
    }

    /**
     * Hashes s in the platform default charset and returns 32 lower-case hex characters, or "" if
     * MD5 is unavailable.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte such as -1 into 255, giving "ff" rather
                // than a sign-extended value.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit values, so byte 0x0a becomes "0a" and every byte takes exactly
                // two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    // Lookups are counted per half-day window; after five, an ad popup is shown
    public void search_result() {
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getActivity(), getString(R.string.Internet_connection_not_available), Toast.LENGTH_SHORT).show();

        } else {
            // A window exists, so the stored date and the hour range decide whether this lookup
            // counts toward it or starts a new one.
            if (status.equals("true")) {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
                SimpleDateFormat sdf_date = new SimpleDateFormat("dd/MM/yyyy");
                String formattedDate_time = sdf_time.format(c.getTime());
                String formattedDate_date = sdf_date.format(c.getTime());

                if (formattedDate_date.equals(date)) {
                    // The current hour must lie in [prev_time, next_time); for example hour 15 is
                    // inside "12" to "24". A stored value that is not a number throws
                    // NumberFormatException here, and nothing in this method catches it.
                    if (Integer.parseInt(formattedDate_time.substring(0, 2)) >= Integer.parseInt(prev_time) && Integer.parseInt(formattedDate_time.substring(0, 2)) < Integer.parseInt(next_time)) {
                        if (Fragment_Home.counter_value_viewadd < 5) {
                            // The counter is bumped and persisted before the lookup is sent, so a
                            // lookup that fails still uses up one of the five.
                            Fragment_Home.counter_value_viewadd = Fragment_Home.counter_value_viewadd + 1;
                            sharedpreferences1 = getActivity().getSharedPreferences("counter", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreferences1.edit();
                            editor.putInt("counter", Fragment_Home.counter_value_viewadd);
                            editor.commit();
                            new searchcontact().execute();
                        } else if (Fragment_Home.counter_value_viewadd >= 5) {

                            // The countdown strings are only set for the two windows this method
                            // writes; any other stored pair leaves them at their earlier values.
                            if (next_time.equals("24") && prev_time.equals("12")) {
                                nexttime_pbar = "23:59:59";
                                start_time_pbar = "12:00:00";

                            } else if (next_time.equals("12") && prev_time.equals("00")) {
                                nexttime_pbar = "11:59:59";
                                start_time_pbar = "00:00:00";
                            }

                            showadpopup();
                            sharedpreferences1 = getActivity().getSharedPreferences("counter", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreferences1.edit();
                            editor.putInt("counter", Fragment_Home.counter_value_viewadd);
                            editor.commit();
                        }
                    } else {
                        // Same day but outside the window: a new window is opened by half of the
                        // day (12:00 onward or before), the counter restarts at 1 and this lookup
                        // counts as the first.
                        if (Integer.parseInt(formattedDate_time.substring(0, 2)) >= 12) {
                            Fragment_Home.counter_value_viewadd = 1;
                            sharedpreferences1 = getActivity().getSharedPreferences("counter", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreferences1.edit();
                            editor.putString("status", "true");
                            editor.putInt("counter", Fragment_Home.counter_value_viewadd);
                            editor.putString("current_date", formattedDate_date);
                            editor.putString("previous_date", "12");
                            editor.putString("next_time", "24");
                            // The in-memory copies are updated too, because the fields were read
                            // from preferences only once in onCreateView and later taps compare
                            // against them.
                            prev_time = "12";
                            next_time = "24";
                            editor.commit();
                            new searchcontact().execute();
                        } else {
                            Fragment_Home.counter_value_viewadd = 1;
                            sharedpreferences1 = getActivity().getSharedPreferences("counter", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreferences1.edit();
                            editor.putString("status", "true");
                            editor.putInt("counter", Fragment_Home.counter_value_viewadd);
                            editor.putString("current_date", formattedDate_date);
                            editor.putString("previous_date", "00");
                            editor.putString("next_time", "12");
                            prev_time = "00";
                            next_time = "12";
                            editor.commit();
                            new searchcontact().execute();
                        }
                    }

                } else {
                    // A new day always opens a new window with counter 1, whatever the old
                    // window's count was; date is updated so later taps today match it.
                    if (Integer.parseInt(formattedDate_time.substring(0, 2)) >= 12) {
                        Fragment_Home.counter_value_viewadd = 1;
                        SharedPreferences.Editor editor = sharedpreferences1.edit();
                        editor.putString("status", "true");
                        editor.putInt("counter", Fragment_Home.counter_value_viewadd);
                        editor.putString("current_date", formattedDate_date);
                        editor.putString("previous_date", "12");
                        editor.putString("next_time", "24");
                        prev_time = "12";
                        next_time = "24";
                        date = formattedDate_date;
                        editor.commit();
                        new searchcontact().execute();
                    } else {
                        Fragment_Home.counter_value_viewadd = 1;
                        SharedPreferences.Editor editor = sharedpreferences1.edit();
                        editor.putString("status", "true");
                        editor.putInt("counter", Fragment_Home.counter_value_viewadd);
                        editor.putString("current_date", formattedDate_date);
                        editor.putString("previous_date", "00");
                        editor.putString("next_time", "12");
                        prev_time = "00";
                        next_time = "12";
                        date = formattedDate_date;
                        editor.commit();
                        new searchcontact().execute();
                    }
                }
            } else {
                // First run: no window recorded yet, so status is set here in memory as well as in
                // preferences, and the next tap takes the windowed branch.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
                SimpleDateFormat sdf_date = new SimpleDateFormat("dd/MM/yyyy");
                String formattedDate_date = sdf_date.format(c.getTime());
                String formattedDate_time = sdf_time.format(c.getTime());

                if (Integer.parseInt(formattedDate_time.substring(0, 2)) >= 12) {
                    Fragment_Home.counter_value_viewadd = 1;

                    SharedPreferences.Editor editor = sharedpreferences1.edit();
                    editor.putString("status", "true");
                    editor.putInt("counter", Fragment_Home.counter_value_viewadd);
                    editor.putString("current_date", formattedDate_date);
                    editor.putString("previous_date", "12");
                    editor.putString("next_time", "24");
                    status = "true";
                    prev_time = "12";
                    next_time = "24";
                    date = formattedDate_date;
                    editor.commit();
                    new searchcontact().execute();
                } else {
                    Fragment_Home.counter_value_viewadd = 1;


                    SharedPreferences.Editor editor = sharedpreferences1.edit();
                    editor.putString("status", "true");
                    editor.putInt("counter", Fragment_Home.counter_value_viewadd);
                    editor.putString("current_date", formattedDate_date);
                    editor.putString("previous_date", "00");
                    editor.putString("next_time", "12");
                    status = "true";
                    prev_time = "00";
                    next_time = "12";
                    date = formattedDate_date;
                    editor.commit();
                    new searchcontact().execute();
                }
            }
        }
    }

    /**
     * Posts number1 and countryCode to the ContactDetail endpoint in the background and keeps the
     * last returned record in the result_* fields; onPostExecute then shows the result popup, an
     * "unknown number" dialog for an empty array, or a toast for a non-200 status.
     */
    public class searchcontact extends AsyncTask<Void, Object, Void> {
        /**
         * Stays null when the response was not 200 or did not parse, which onPostExecute relies on
         * only indirectly through responseCode.
         */
        JSONArray search_result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared progress dialog is made modal here; onPostExecute dismisses it whatever
            // the outcome.
            pdia.setCanceledOnTouchOutside(false);
            pdia.setMessage(getString(R.string.Please_Wait));
            pdia.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A request that fails before its status arrives must not reuse an earlier 200.
            responseCode = 0;
            try {
                url = new URL(getResources().getString(R.string.url) + "ContactDetail?");
                String data = "pragma=" + URLEncoder.encode(number1.trim(), "UTF-8");
                data += "&" + URLEncoder.encode("offshore", "UTF-8") + "=" + URLEncoder.encode(countryCode.toLowerCase(), "UTF-8");
                data += "&" + URLEncoder.encode("infotech", "UTF-8") + "=" + URLEncoder.encode("API_TOKEN_PLACEHOLDER", "UTF-8");

                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // The fixed length must equal the bytes written; after URL encoding the data is
                // ASCII, so its character count matches its byte count.
                conn.setFixedLengthStreamingMode(data.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(data);
                out.close();
                // Read before the body; for error statuses getInputStream throws IOException,
                // leaving line unparsed and landing in the catch with responseCode already set.
                responseCode = conn.getResponseCode();
                String line = "";
                Scanner inStream = new Scanner(conn.getInputStream());
                // Lines are joined with no separator, which is harmless for JSON whitespace.
                while (inStream.hasNextLine())
                    line += (inStream.nextLine());
                inStream.close();
                if (responseCode == 200) {
                    JSONObject json = new JSONObject(line);
                    search_result = json.getJSONArray("result");
                    // Each iteration overwrites the same fields, so with two records only the
                    // second one's values reach the popup.
                    for (int i = 0; i < search_result.length(); i++) {
                        result_operator_state = search_result.getJSONObject(i).getString("operator_state");
                        result_operator_name = search_result.getJSONObject(i).getString("operator_name");
                        result_country_name = search_result.getJSONObject(i).getString("country_name");
                        result_alpha2 = search_result.getJSONObject(i).getString("alpha2");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                pdia.dismiss();
                if (responseCode == 200) {
                    // An empty result array serializes as exactly "[]". If the body did not parse,
                    // search_result is null, this call throws and the catch ends the method
                    // without any message.
                    if (search_result.toString().equals("[]")) {
                        AlertDialog alert = new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.Unknown_Number))
                                .setCancelable(false)
                                .setMessage(getString(R.string.Please_try_again))
                                .setNegativeButton(getString(R.string.OK), null).create();
                        alert.show();
                    } else {
                        pdia.dismiss();
                        showcustompopup();
                    }
                } else {
                    // Any status other than 200, including a failure before a status arrived
                    // (responseCode 0), shows this toast.
                    Toast.makeText(getActivity().getApplicationContext(), "Not Acceptable", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts action=ip to get_country.php and stores the first result's country_code in alpha2,
     * then on the main thread turns alpha2 into countryCode through the country table.
     */
    public class searchbyIP extends AsyncTask<Void, Object, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                url = new URL(getResources().getString(R.string.url_ip) + "get_country.php?");
                String data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("ip", "UTF-8");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setFixedLengthStreamingMode(data.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(data);
                out.close();

                String line = "";
                Scanner inStream = new Scanner(conn.getInputStream());
                while (inStream.hasNextLine()) {
                    line += (inStream.nextLine());
                }
                inStream.close();

                JSONObject json = new JSONObject(line);
                JSONArray contact_result = json.getJSONArray("result");

                // Only element 0 is read; an empty array throws and alpha2 keeps its previous
                // value.
                alpha2 = contact_result.getJSONObject(0).getString("country_code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                // If no row matches alpha2, countryCode keeps its previous value, which at first
                // is the "IN" row's value set in onCreateView.
                Cursor c = dbHelper.Get_country_bygetsimcountry(alpha2);
                while (c.moveToNext()) {
                    countryCode = c.getString(3);

                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the limit popup with a countdown to the end of the current window; the video-ad
     * button, whether or not an ad is ready, still leads to a lookup.
     */
    public void showadpopup() {
        dialog2 = new Dialog(getActivity());
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.popup_add);
        TextView tv_add1 = dialog2.findViewById(R.id.tv_add1);
        TextView tv_add2 = dialog2.findViewById(R.id.tv_add2);
        Button btn_close = dialog2.findViewById(R.id.btn_close);
        Button btn_view_ad = dialog2.findViewById(R.id.btn_view_add);
        Button btn_view_cancel = dialog2.findViewById(R.id.btn_cancel);

        tv_add1.setTypeface(tf);
        tv_add2.setTypeface(tf);
        btn_close.setTypeface(tf);
        btn_view_ad.setTypeface(tf);
        btn_view_cancel.setTypeface(tf);

        textViewTime =dialog2.findViewById(R.id.textViewTime);
        progressBar = dialog2.findViewById(R.id.progressBar);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
        String formattedDate_time = sdf_time.format(c.getTime());

        final SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date date = null;

        try {
            // "HH:mm:ss" strings parse to that time on 1 January 1970 in the default zone, so
            // differences between them are plain time-of-day spans. A null nexttime_pbar makes
            // parse throw, leaving count_time at its previous value.
            date = df.parse(nexttime_pbar);
            System.out.println("23:59:59");
            nexttime = date.getTime();
            System.out.println("nexttime in milliseconds : " + nexttime);

            date = df.parse(formattedDate_time);
            System.out.println(formattedDate_time);
            current_time = date.getTime();
            System.out.println("current_time in milliseconds : " + current_time);

            // Milliseconds left in the window, for example 23:59:59 minus 15:00:00 is 32,399,000
            // ms.
            count_time = nexttime - current_time;
            System.out.println("count time : " + count_time);

            date = df.parse("00:00:00");
            System.out.println("00:00:00");
            t_hrs = date.getTime();
            System.out.println("t_hrs in milliseconds : " + t_hrs);

            // Measured here against midnight rather than the window start, for example 32,399,000
            // × 100 / 86,399,000 = 37; onTick recomputes it from start_time_pbar before the bar is
            // drawn.
            percentage = (count_time * 100) / (nexttime - t_hrs);
            per = percentage.intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
            }
        });


        btn_view_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
                // Either path sends the lookup without touching the counter: the video ad's close
                // listener runs searchcontact, and without a loaded ad it runs at once.
                if (interstitial_video != null && interstitial_video.isLoaded()) {
                    interstitial_video.show();
                } else {
                    new searchcontact().execute();
                }
            }
        });

        btn_view_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
            }
        });

        // Ticks once per second for exactly the time left in the window, or until the popup is
        // dismissed.
        final CounterClass counter = new CounterClass(count_time, 1000);
        // Cancelling on dismiss stops the ticks from writing to the closed dialog's views; close,
        // cancel and the final tick all dismiss through this listener.
        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                counter.cancel();
            }
        });
        counter.start();

        dialog2.show();
    }

    /**
     * Reverses encodeTobase64; decodeByteArray returns null for bytes that are not an image, and a
     * null input throws.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] encodeByte = Base64.decode(input, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);

        return bitmap;
    }

    /**
     * Updates the limit popup's time label and progress bar once per interval; nothing happens
     * when it finishes.
     */
    public class CounterClass extends CountDownTimer {
        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining milliseconds into zero-padded hours, minutes and seconds, for
            // example 32,399,000 ms becomes "08:59:59".
            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
            System.out.println(hms);
            Fragment_Contact.this.hms = hms;
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
            String formattedDate_time = sdf_time.format(c.getTime());

            final SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            Date date = null;

            try {
                date = df.parse(nexttime_pbar);
                System.out.println(nexttime_pbar);
                nexttime = date.getTime();

                date = df.parse(formattedDate_time);
                System.out.println(formattedDate_time);
                current_time = date.getTime();
                System.out.println("current_time in milliseconds : " + current_time);

                count_time = nexttime - current_time;

                date = df.parse(start_time_pbar);
                System.out.println(start_time_pbar);
                t_hrs = date.getTime();
                // The share of the window still left, truncated: with start 12:00:00, end 23:59:59
                // and now 15:00:00 it is 3,239,900,000 / 43,199,000 = 74, so the bar shows 26 on a
                // 0 to 100 scale.
                percentage = (count_time * 100) / (nexttime - t_hrs);
                per = percentage.intValue();
                progressBar.setProgress(100 - per);
            } catch (Exception e) {
                e.printStackTrace();
            }

            textViewTime.setText(hms);//set text
            // The dialog closes on the tick that shows one second left, since onFinish does
            // nothing.
            if (hms.equals("00:00:01")) {
                dialog2.dismiss();
            }

        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Rebuilds contact_all from the "user1" cache written by fetch: Status_j holds the number,
     * Status1j the name and Status2j the Base64 PNG, for j below Status_size.
     */
    public class fetchcached extends AsyncTask<Void, Object, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia.setCanceledOnTouchOutside(false);
            pdia.setMessage(getString(R.string.Please_Wait));
            pdia.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                SharedPreferences prefs = getActivity().getSharedPreferences("user1", Activity.MODE_PRIVATE);
                int size = prefs.getInt("Status_size", 0);
                contact_all.clear();
                // A missing image key makes decodeBase64 throw, ending the loop early; the catch
                // keeps only the entries added before it.
                for (int j = 0; j < size; j++) {
                    contact_all.add(new Contact_All(
                            prefs.getString("Status_" + j, null),
                            prefs.getString("Status1" + j, null),
                            decodeBase64(prefs.getString("Status2" + j, null))
                    ));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                pdia.dismiss();
                // A new adapter is built on every load, and the list or the "no data" text is
                // shown depending on the entry count.
                adp_contact = new ContactAdapter(getActivity(), contact_all);
                Log.d("contact_all", "contact_all" + contact_all.size());
                if (contact_all.size() > 0) {
                    lv_contact.setVisibility(View.VISIBLE);
                    textview_nodata.setVisibility(View.GONE);
                } else {
                    lv_contact.setVisibility(View.GONE);
                    textview_nodata.setVisibility(View.VISIBLE);
                }
                lv_contact.setAdapter(adp_contact);
                pdia.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads every phone row, sorted by display name, into contact_all together with a photo or
     * letter avatar, then in onPostExecute writes the cache, sets "isfirst" to "no" and shows the
     * list.
     */
    public class fetch extends AsyncTask<Void, Object, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia.setCanceledOnTouchOutside(false);
            pdia.setMessage(getString(R.string.Please_Wait));
            pdia.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASc");
                // With zero rows nothing is cleared, so contact_all keeps whatever it held before
                // and the cache is then rewritten from it.
                if (cursor.getCount() > 0) {
                    cname.clear();
                    cno.clear();
                    cemail.clear();
                    cimg.clear();

                    contact_all.clear();
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        cname.add(name);
                        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        cno.add(number);
                        String image = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                        cimg.add(image);
                        // Names starting with a digit or '+' are grouped under "#": "+44 Office"
                        // is stored as "#+44 Office" with a "#" avatar.
                        if (name.startsWith("0") || name.startsWith("1") || name.startsWith("2") || name.startsWith("3") || name.startsWith("4") || name.startsWith("5") || name.startsWith("6") || name.startsWith("7") || name.startsWith("8") || name.startsWith("9") || name.startsWith("+")) {
                            Bitmap bmpImage1 = retrieveContactPhoto(retrieveContactId(number), "#");
                            contact_all.add(new Contact_All(number, "#" + name, bmpImage1));
                        } else {
                            // The avatar letter is the upper-cased first character; an empty or
                            // null name throws, and the catch ends the loop with the entries read
                            // so far.
                            Bitmap bmpImage = retrieveContactPhoto(retrieveContactId(number), name.subSequence(0, 1).toString().toUpperCase());
                            contact_all.add(new Contact_All(number, name, bmpImage));

                        }
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                pdia.dismiss();
                // Cache the contact list so later launches can skip the contacts query
                SharedPreferences prefs = getActivity().getSharedPreferences("user1", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                // Clearing the whole file first drops keys left over from a longer earlier list,
                // so only Status_size entries remain.
                editor.clear();
                editor.commit();
                editor.putInt("Status_size", contact_all.size());

                for (int i = 0; i < contact_all.size(); i++) {
                    editor.remove("Status_" + i);
                    editor.putString("Status_" + i, contact_all.get(i).cno);

                    editor.putString("Status1" + i, contact_all.get(i).cname);

                    // Every bitmap is stored as PNG Base64, which is what fetchcached decodes on
                    // the next launch.
                    editor.putString("Status2" + i, encodeTobase64(contact_all.get(i).image));

                }
                editor.commit();
                // Written only after the cache commit, so a launch that reads "no" finds a cache
                // whose size is already stored.
                editor_contactfirst.putString("isfirst", "no");
                editor_contactfirst.commit();
                adp_contact = new ContactAdapter(getActivity(), contact_all);
                Log.d("contact_all", "contact_all" + contact_all.size());
                if (contact_all.size() > 0) {
                    lv_contact.setVisibility(View.VISIBLE);
                    textview_nodata.setVisibility(View.GONE);
                } else {
                    lv_contact.setVisibility(View.GONE);
                    textview_nodata.setVisibility(View.VISIBLE);
                }
                lv_contact.setAdapter(adp_contact);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private boolean weHavePermissionToReadContacts() {
        int permissionState = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches request the permission; when the system wants a rationale, a long toast
     * explains it first.
     */
    private void requestReadContactsPermissionFirst() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.READ_CONTACTS)) {
            Toast.makeText(getActivity(),
                    getString(R.string.permission_READ_CONTACTS),
                    Toast.LENGTH_LONG).show();
            requestForResultContactsPermission();
        } else {
            requestForResultContactsPermission();
        }
    }

    private void requestForResultContactsPermission() {
        // Request code 123 marks the contacts request in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getActivity(), new String[]
                {Manifest.permission.READ_CONTACTS}, 123);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 123 granted loads the contacts; code 101 comes from callPhoneNumber and retries the
        // call when granted; a denied 123 or any other code shows the denied toast.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), getString(R.string.Permission_Granted),
                    Toast.LENGTH_SHORT).show();
            new fetch().execute();
        } else if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhoneNumber();
            } else {
                Log.e(TAG, "Permission not Granted");
            }
        } else {
            Toast.makeText(getActivity(), R.string.Permission_Denied, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dials the number shown in the popup, so it relies on showcustompopup having run and set
     * tv_ph_no1.
     */
    public void callPhoneNumber() {
        try {
            // From API 23 on, CALL_PHONE is checked at run time; without it the request goes out
            // with code 101 and this method returns, to be called again after a grant.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 101);
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + tv_ph_no1.getText().toString()));
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + tv_ph_no1.getText().toString()));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read so that popups opened after a purchase hide their banner; the fragment's own
        // banner visibility set in onCreateView does not change here.
        removead_purchased = sp_inapp.getString("removead_purchased", "no");
    }

    /**
     * Skips the request while an ad is loading or already loaded, so repeated calls never queue
     * duplicate loads; it is only called once interstitial exists.
     */
    public void load_ad() {
        if (!interstitial.isLoading() && !interstitial.isLoaded()) {
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Same guard as load_ad, for the video interstitial that the limit popup's button shows.
     */
    public void load_ad_video() {
        if (!interstitial_video.isLoading() && !interstitial_video.isLoaded()) {
            interstitial_video.loadAd(new AdRequest.Builder().build());
        }
    }
}
