/*
 * Drives a phone-number lookup screen: the user picks a country from a dropdown built from the
 * local database, types a number, and a background POST returns operator, country and region
 * details, which a result dialog shows with map, call and message actions. The starting country
 * comes from the SIM, then the mobile network, then a server lookup by IP address. Searches are
 * rationed per half-day window by a counter kept in the "counter" preferences; once the limit is
 * reached, a countdown dialog offers a video ad instead. Unless the "Inapp_Purchase" preferences
 * mark ads as removed, interstitial ads can come before searches and the map, and their close
 * callbacks resume the interrupted action according to flag_ad.
 */
package com.raldera.offshore.mobilelocator.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.mobilelocator.R;
import com.raldera.offshore.mobilelocator.fragments.adapters.CountryAdapter;
import com.raldera.offshore.mobilelocator.fragments.models.Country;
import com.raldera.offshore.mobilelocator.general.MapsActivity;
import com.raldera.offshore.mobilelocator.recommended_apps.RecommendedApp_Adapter;
import com.raldera.offshore.mobilelocator.recommended_apps.RecommendedApp_Arraylist;
import com.raldera.offshore.mobilelocator.utility.ConnectionDetector;
import com.raldera.offshore.mobilelocator.utility.CustomAutoCompleteTextView;
import com.raldera.offshore.mobilelocator.utility.GeocodingLocation;
import com.raldera.offshore.mobilelocator.utility.SqlLiteDbHelper;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are shared by the anonymous listeners, the AsyncTasks and the dialogs below. Most hold
 * the latest input or result rather than per-request state, so each step reads whatever the
 * previous step left in them.
 */
public class Fragment_Home extends android.app.Fragment {

    private static final String TAG = Fragment_Home.class.getSimpleName();
    CustomAutoCompleteTextView enter_country;
    EditText et_country, et_mo_number;
    Button btn_search;
    CountryAdapter adp_country;
    java.net.URL url;
    HttpURLConnection conn;
    int responseCode;
    /**
     * Static, like pstate: showcustompopup resets it to 0 and then fills it from the last matching
     * prefix row. Being static, both values outlive this fragment instance.
     */
    public static int icon;
    Dialog dialog2;
    TextView tv_ph_no1, textViewTime;
    ProgressDialog pdia;
    LinearLayout name_linear;
    ArrayList<String> arraylist_countrycode = new ArrayList<String>();
    /**
     * Two-letter code of the detected country. getUserCountry writes it, or searchbyIP writes it
     * on its background thread before reading it in onPostExecute. Because it is static, a failed
     * IP lookup leaves the code from any earlier detection in place.
     */
    public static String a2 = "", pstate = "";
    Cursor contactCursor;
    /**
     * Parallel arrays rebuilt from the ISD rows in onCreateView; index i of every array describes
     * the same country.
     */
    String[] c_code = new String[0], c_country, c_alpha2, flags, c_alpha3;
    ArrayList<Country> arraylist_isdcountry = new ArrayList<Country>();
    ArrayList<String> arraylist_alpha2 = new ArrayList<String>();
    ArrayList<String> arraylist_countryname = new ArrayList<String>();
    ArrayList<String> arraylist_alpha3 = new ArrayList<String>();
    ArrayList<String> arraylist_flag = new ArrayList<String>();
    /**
     * Accumulators joined with '~' that the split calls in onCreateView turn into the parallel
     * arrays.
     */
    String code = "", coun = "", countryCode3 = "", alp2 = "", alph3 = "", flagsJoined = "";
    ImageView c_flag;
    ConnectionDetector cd;
    private InterstitialAd interstitial, interstitial_video;
    /**
     * Number of searches used in the current half-day window, mirrored to the "counter"
     * preference. Searches go through only while it is below 5.
     */
    public static int counter_value_viewadd;
    TextView home_detail;
    /**
     * In-memory copies of the stored window: date as dd/MM/yyyy, and prev_time/next_time as its
     * start and end hours, either "00"/"12" or "12"/"24". nexttime_pbar and start_time_pbar give
     * the same window as HH:mm:ss strings for the countdown.
     */
    String date, prev_time, next_time, strTime, hms, nexttime_pbar, start_time_pbar;
    SharedPreferences sharedpreferences1;
    ProgressBar progressBar;
    List<HashMap<String, String>> aList;
    /**
     * Millisecond values from parsing HH:mm:ss strings. Only differences between them are used, so
     * they measure time of day.
     */
    Long percentage, count_time, nexttime, current_time, t_hrs;
    int per;
    SharedPreferences sp_inapp;
    Typeface tf;
    AdView adView;
    AdRequest adRequest;
    String android_id, deviceId, status, ph_number = "", alpha3_value = "", country_value = "", code_value = "", flag_value = "";
    /**
     * Coordinates that GeocoderHandler delivers for the current result; both are 0.0 when the
     * geocoder reports no location.
     */
    double lat, longti;
    /**
     * Length of enter_country before and after each edit, compared in afterTextChanged to detect
     * deletions.
     */
    int char_count, char_count1;
    /**
     * Filled by searchnumber from the last element of the response's result array and read by
     * showcustompopup; its close button blanks all but result_alpha2.
     */
    String result_operator_state, result_operator_name, result_country_name, result_alpha2;
    /**
     * "yes" once remove-ads is recorded in the "Inapp_Purchase" preferences; read here and again
     * in onResume.
     */
    String removead_purchased = "no";
    SqlLiteDbHelper dbHelper;
    private FirebaseAnalytics mFirebaseAnalytics;

    public RecommendedApp_Adapter recommendedApp_adapter;
    public android.support.v7.widget.RecyclerView recyclerview_recommendedapp;
    String[] recommended_appname, recommended_appicon, recommended_applink;
    public ArrayList<RecommendedApp_Arraylist> recommendedApp_arraylist = new ArrayList<RecommendedApp_Arraylist>();
    /**
     * Tells the interstitial's close callback what the ad interrupted: 0 runs search_result, 1
     * opens the map for the current result.
     */
    int flag_ad = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home, container, false);
        // The font path comes from a string resource, and the typeface is applied to the fields
        // here and to every label in the dialogs.
        tf = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontpath));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getActivity().getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString("name", "Fragment_Home");
        bundle.putString("text", "Fragment_Home");
        // Logs one analytics event each time the view is created.
        this.mFirebaseAnalytics.logEvent("Fragment_Home_logevent", bundle);

        pdia = new ProgressDialog(getActivity());
        et_mo_number = rootView.findViewById(R.id.et_mo_number);
        et_mo_number.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        et_country = rootView.findViewById(R.id.et_country);
        enter_country = rootView.findViewById(R.id.enter_country);
        home_detail = rootView.findViewById(R.id.home_detail);
        c_flag = rootView.findViewById(R.id.c_flag);
        btn_search = rootView.findViewById(R.id.btn_search);
        adView = rootView.findViewById(R.id.adView);

        recyclerview_recommendedapp = rootView.findViewById(R.id.recyclerview_recommendedapp);
        // Builds the recommended-apps strip before anything else reads resources for the country
        // list.
        set_recommendedapp(recyclerview_recommendedapp);

        dbHelper = new SqlLiteDbHelper(getActivity());

        cd = new ConnectionDetector(getActivity());


        // retrieveContactRecord names the searched number from the address book. Without this
        // permission its query fails inside its try, and the name row is hidden.
        if (!weHavePermissionToReadContacts()) {
            requestReadContactsPermissionFirst();
        }


        et_mo_number.setTypeface(tf);
        et_country.setTypeface(tf);
        home_detail.setTypeface(tf);
        btn_search.setTypeface(tf);

        // Restores the quota state written by search_result. With the defaults (counter 1, empty
        // status), the first search takes the branch that opens a fresh window.
        sharedpreferences1 = getActivity().getSharedPreferences("counter", Context.MODE_PRIVATE);
        counter_value_viewadd = sharedpreferences1.getInt("counter", 1);
        status = sharedpreferences1.getString("status", "");
        date = sharedpreferences1.getString("current_date", "");
        prev_time = sharedpreferences1.getString("previous_date", "");
        next_time = sharedpreferences1.getString("next_time", "");

        et_country.requestFocus();

        // Fills the fields from the row for "IN" as a default, which getUserCountry below
        // overwrites when it finds a code. Columns: 0 country name, 1 dialling code, 2 alpha-2
        // code (also the flag drawable name), 3 alpha-3 code.
        Cursor cur = dbHelper.Get_country_bygetsimcountry("IN");
        while (cur.moveToNext()) {
            countryCode3 = cur.getString(3);
            et_country.setText(cur.getString(0));
            enter_country.setText(cur.getString(1));
            try {
                Resources res = getActivity().getApplicationContext().getResources();
                // getIdentifier returns 0 when no drawable has that name; getDrawable(0) then
                // throws, and the catch leaves the previous flag.
                int resID = res.getIdentifier(cur.getString(2).toLowerCase(), "drawable", getActivity().getApplicationContext().getPackageName());
                c_flag.setImageDrawable(res.getDrawable(resID));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cur.close();
        try {
            // The returned code is ignored: getUserCountry works through its side effects on the
            // fields and on a2.
            getUserCountry(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Ad objects are created only when remove-ads has not been bought. Otherwise interstitial
        // and interstitial_video stay null, which is why every show call checks them for null.
        sp_inapp = getActivity().getSharedPreferences("Inapp_Purchase", Context.MODE_PRIVATE);
        removead_purchased = sp_inapp.getString("removead_purchased", "no");
        if (removead_purchased.equals("yes")) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);

            //-----For setting interstial ads-----//
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(getResources().getString(R.string.interstitial));

            interstitial_video = new InterstitialAd(getActivity());
            interstitial_video.setAdUnitId(getResources().getString(R.string.interstitial_video));

            // Both interstitials are requested now so one may be ready by the first search;
            // load_ad skips the request while an ad is loading or already loaded.
            load_ad();
            load_ad_video();

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // Resumes the action the ad interrupted, then requests the next interstitial
                    // so one is ready for the following search or map tap.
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
                        // The name is looked up again here because this callback has no access to
                        // the dialog's name field.
                        String contactName = retrieveContactRecord(ph_number);
                        in.putExtra("name", contactName);
                        in.putExtra("number", ph_number);
                        startActivity(in);
                    }
                    load_ad();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });

            interstitial_video.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Runs the search directly rather than through search_result, so a search
                    // unlocked by watching the video skips the quota checks and leaves the counter
                    // unchanged.
                    new searchnumber().execute();
                    load_ad_video();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });

        }

        // beforeTextChanged stores the old length in char_count and onTextChanged the new length
        // in char_count1, so afterTextChanged can spot a deletion.
        TextWatcher fieldValidatorTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                char_count1 = s.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                char_count = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that shortens the text clears the matched country name and flag, so a
                // partly erased entry cannot be searched with the old country. Typing or replacing
                // text without shortening it leaves them.
                if (char_count1 < char_count) {
                    et_country.setText("");
                    c_flag.setImageDrawable(null);
                }
            }
        };
        enter_country.addTextChangedListener(fieldValidatorTextWatcher);


        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String country_name = et_country.getText().toString();
                ph_number = et_mo_number.getText().toString().trim();

                // Resolves the alpha-3 code for the chosen country name; the last matching row
                // wins. With no match, alpha3_value keeps its earlier value, which the dropdown
                // may have set.
                Cursor countryalpha3 = dbHelper.Get_val_bycountry(country_name);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before any toast or ad appears.
                imm.hideSoftInputFromWindow(et_mo_number.getWindowToken(), 0);
                while (countryalpha3.moveToNext()) {
                    alpha3_value = countryalpha3.getString(3).toLowerCase();
                }
                countryalpha3.close();

                // search_result repeats these checks after the ad and also rejects numbers shorter
                // than five characters.
                if (!cd.isConnectingToInternet()) {//Internet Connection is not present
                    Toast.makeText(getActivity(), getString(R.string.Internet_connection_not_available), Toast.LENGTH_SHORT).show();
                } else {//Internet Connection is present
                    if (et_country.getText().toString().equals("")) {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.Enter_Country_First), Toast.LENGTH_SHORT).show();
                    } else if (et_mo_number.getText().toString().trim().equals("")) {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.Invalid_Mobile_Number), Toast.LENGTH_SHORT).show();
                    } else {
                        flag_ad = 0;
                        // The interstitial is offered only while quota remains; from 5 upward,
                        // search_result goes straight to the countdown popup. When the ad is
                        // missing or not loaded yet, the search runs at once instead of waiting.
                        if (counter_value_viewadd < 5) {
                            if (interstitial != null) {
                                if (interstitial.isLoaded()) {
                                    interstitial.show();
                                } else {
                                    search_result();
                                }
                            } else {
                                search_result();
                            }
                        } else {
                            search_result();
                        }
                    }
                }
            }
        });


        // Builds the dropdown data from the ISD table, reading per row the name (column 0), code
        // (1), alpha-2 (2) and alpha-3 (3), plus the flag drawable looked up by the lower-cased
        // alpha-2.
        arraylist_countrycode.clear();
        arraylist_isdcountry.clear();
        arraylist_alpha2.clear();
        Cursor cur1 = dbHelper.Get_Isd();
        while (cur1.moveToNext()) {
            arraylist_countrycode.add(cur1.getString(1));
            arraylist_countryname.add(cur1.getString(0));
            arraylist_alpha2.add(cur1.getString(2));
            arraylist_alpha3.add(cur1.getString(3));

            // Stored as the decimal string of the resource id, or "0" when no drawable matches.
            // For ImageView targets, SimpleAdapter parses a numeric string as an image resource
            // id.
            String flag = "" + getResources().getIdentifier(cur1.getString(2).toLowerCase(), "drawable", getActivity().getPackageName());
            arraylist_flag.add(flag);

            arraylist_isdcountry.add(new Country(cur1.getString(1), cur1.getString(0)));
        }
        cur1.close();
        adp_country = new CountryAdapter(getActivity(), arraylist_isdcountry);


        // Joins the list with '~' and splits it back, e.g. codes "A", "B", "C" give "A~B~C" and
        // then {"A","B","C"}. An empty list joins to "", which splits into one empty element, but
        // the map-building loop is bounded by the list size, so no row is added.
        for (int i = 0; i < arraylist_countrycode.size(); i++) {
            if (i < arraylist_countrycode.size() - 1) {
                code = code + arraylist_countrycode.get(i) + "~";
            } else if (i == arraylist_countrycode.size() - 1) {
                code = code + arraylist_countrycode.get(i);
            }
        }
        c_code = code.split("~");


        // Same join and split for the country names, kept in cursor order so indexes line up with
        // c_code.
        for (int i = 0; i < arraylist_countryname.size(); i++) {
            if (i < arraylist_countryname.size() - 1) {
                coun = coun + arraylist_countryname.get(i) + "~";
            } else if (i == arraylist_countryname.size() - 1) {
                coun = coun + arraylist_countryname.get(i);
            }
        }
        c_country = coun.split("~");


        // Same join and split for the alpha-2 codes.
        for (int i = 0; i < arraylist_alpha2.size(); i++) {
            if (i < arraylist_alpha2.size() - 1) {
                alp2 = alp2 + arraylist_alpha2.get(i) + "~";
            } else if (i == arraylist_alpha2.size() - 1) {
                alp2 = alp2 + arraylist_alpha2.get(i);
            }
        }
        c_alpha2 = alp2.split("~");

        // Same join and split for the alpha-3 codes, which the click handler later sends to the
        // search.
        for (int i = 0; i < arraylist_alpha3.size(); i++) {
            if (i < arraylist_alpha3.size() - 1) {
                alph3 = alph3 + arraylist_alpha3.get(i) + "~";
            } else if (i == arraylist_alpha3.size() - 1) {
                alph3 = alph3 + arraylist_alpha3.get(i);
            }
        }
        c_alpha3 = alph3.split("~");


        // Same join and split for the flag resource id strings.
        for (int i = 0; i < arraylist_flag.size(); i++) {
            if (i < arraylist_flag.size() - 1) {
                flagsJoined = flagsJoined + arraylist_flag.get(i) + "~";
            } else if (i == arraylist_flag.size() - 1) {
                flagsJoined = flagsJoined + arraylist_flag.get(i);
            }
        }
        flags = flagsJoined.split("~");


        // Builds one map per country under the keys listed in from, in cursor order, so each
        // dropdown row carries all five values.
        aList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < arraylist_countrycode.size(); i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("code", c_code[i]);
            hm.put("country", c_country[i]);
            hm.put("flag", flags[i]);
            hm.put("alpha2", c_alpha2[i]);
            hm.put("alpha3", c_alpha3[i]);
            aList.add(hm);
        }

        // Keys used in Hashmap
        String[] from = {"code", "country", "flag", "alpha2", "alpha3"};

        // Ids of views in the item layout
        int[] to = {R.id.txt_code, R.id.txt, R.id.flag};

        // R.layout.autocomplete_layout_home defines the layout of each item
        SimpleAdapter dropdownAdapter = new SimpleAdapter(getActivity().getBaseContext(), aList, R.layout.autocomplete_layout_home, from, to);

        // SimpleAdapter pairs from with to by index, and to has three ids, so only code, country
        // and flag are displayed. alpha2 and alpha3 stay in each map for the click handler.
        enter_country.setAdapter(dropdownAdapter);
        enter_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    // getItem returns the map of the clicked row in the adapter's current,
                    // possibly filtered, list, so values are read from the map rather than from
                    // the class lists.
                    HashMap<String, String> map = (HashMap<String, String>) arg0.getAdapter().getItem(position);
                    flag_value = map.get("alpha2");
                    alpha3_value = map.get("alpha3");
                    code_value = map.get("code");
                    country_value = map.get("country");
                    et_country.setText(country_value);
                    try {
                        Resources res = getActivity().getApplicationContext().getResources();
                        // Shows the flag named by the row's alpha-2 code; a missing drawable
                        // throws into the empty catch, leaving the old image.
                        int resID = res.getIdentifier(flag_value.toLowerCase(), "drawable", getActivity().getApplicationContext().getPackageName());
                        c_flag.setImageDrawable(res.getDrawable(resID));
                    } catch (Exception e) {
                    }
                    adp_country.getProduct(position);

                    // Moves focus from the text fields to the search button before the keyboard is
                    // hidden.
                    btn_search.setFocusable(true);
                    btn_search.setFocusableInTouchMode(true);
                    btn_search.requestFocus();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return rootView;
    }


    /**
     * Fills the country fields from the SIM's ISO code. It falls back to the network's code on
     * non-CDMA phones, then to searchbyIP. It returns the lower-cased two-letter code it used, or
     * null when the work passed to searchbyIP or something threw. A code that is not exactly two
     * characters counts as missing.
     */
    public String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                a2 = simCountry.toUpperCase();
                // Upper-cased because the table is queried with codes such as "IN"; every matching
                // row overwrites the fields, so the last one stays.
                Cursor cu = dbHelper.Get_country_bygetsimcountry(a2);
                while (cu.moveToNext()) {
                    countryCode3 = cu.getString(3);
                    et_country.setText(cu.getString(0));
                    enter_country.setText(cu.getString(1));
                    try {
                        Resources res = getActivity().getApplicationContext().getResources();
                        int resID = res.getIdentifier(cu.getString(2).toLowerCase(), "drawable", getActivity().getApplicationContext().getPackageName());
                        c_flag.setImageDrawable(res.getDrawable(resID));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                cu.close();
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    a2 = networkCountry.toUpperCase();
                    Cursor cu = dbHelper.Get_country_bygetsimcountry(a2);
                    while (cu.moveToNext()) {
                        countryCode3 = cu.getString(3);
                        et_country.setText(cu.getString(0));
                        enter_country.setText(cu.getString(1));
                        try {
                            Resources res = getActivity().getApplicationContext().getResources();
                            int resID = res.getIdentifier(cu.getString(2).toLowerCase(), "drawable", getActivity().getApplicationContext().getPackageName());
                            c_flag.setImageDrawable(res.getDrawable(resID));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    cu.close();
                    return networkCountry.toLowerCase(Locale.US);
                } else {
                    // Asynchronous: the fields change later in searchbyIP.onPostExecute, and this
                    // method falls through to return null.
                    new searchbyIP().execute();
                }
            } else {
                new searchbyIP().execute();
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Asks the server for the country of the device's IP address. The background thread stores
     * result[0].country_code in a2, and onPostExecute fills the country fields on the UI thread.
     * Any failure, including an empty result array, is only logged, and onPostExecute then queries
     * with whatever a2 already held.
     */
    public class searchbyIP extends AsyncTask<Void, Object, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                url = new URL(getResources().getString(R.string.url) + "get_country.php?");
                String data = "";
                // Form body with a single URL-encoded action parameter.
                data += "action=" + URLEncoder.encode("ip", "UTF-8");
                conn = (HttpURLConnection) url.openConnection();
                // Enable output
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // The body length is declared up front, so the bytes written must match
                // data.getBytes().length exactly; URL-encoded text is ASCII, so the writer's
                // charset does not change the count.
                conn.setFixedLengthStreamingMode(data.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(data);
                out.close();

                String response = "";
                Scanner sc = new Scanner(conn.getInputStream());
                while (sc.hasNextLine()) response += (sc.nextLine());
                sc.close();
                JSONObject jsonObject = new JSONObject(response);

                JSONArray jsonArray = jsonObject.getJSONArray("result");
                JSONObject jo = jsonArray.getJSONObject(0);
                a2 = jo.getString("country_code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void Result) {
            super.onPostExecute(Result);
            try {
                Cursor cu = dbHelper.Get_country_bygetsimcountry(a2);
                while (cu.moveToNext()) {
                    countryCode3 = cu.getString(3);
                    // The shown code goes in first: a shorter one ("1" after "91") makes the text
                    // watcher clear et_country and the flag, which are then set again here.
                    enter_country.setText(cu.getString(1));
                    et_country.setText(cu.getString(0));
                    try {
                        Resources res = getActivity().getApplicationContext().getResources();
                        int resID = res.getIdentifier(cu.getString(2).toLowerCase(), "drawable", getActivity().getApplicationContext().getPackageName());
                        c_flag.setImageDrawable(res.getDrawable(resID));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                cu.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the result dialog from the result_* fields and ph_number, starts geocoding the
     * displayed region, and looks up the number's prefix in the local contact-details table.
     * searchnumber calls it after a 200 reply with a non-empty result.
     */
    public void showcustompopup() {
        final Dialog dialog = new Dialog(getActivity());
        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup);
        final AdView popupAdView = dialog.findViewById(R.id.adView);

        TextView tv_name = dialog.findViewById(R.id.tv_name);
        final TextView tv_name1 = dialog.findViewById(R.id.tv_name1);
        TextView tv_ph_no = dialog.findViewById(R.id.tv_ph_no);
        // Stored in a field because callPhoneNumber dials the number shown in this view.
        tv_ph_no1 = dialog.findViewById(R.id.tv_ph_no1);

        TextView tv_o_name = dialog.findViewById(R.id.tv_operator);
        TextView tv_o_name1 = dialog.findViewById(R.id.tv_operator1);
        TextView tv_billing_type = dialog.findViewById(R.id.tv_billable);
        final TextView tv_billing_type1 = dialog.findViewById(R.id.tv_billable1);
        TextView tv_location = dialog.findViewById(R.id.tv_location);
        final TextView tv_location1 = dialog.findViewById(R.id.tv_location1);
        TextView tv_c_name = dialog.findViewById(R.id.tv_country);
        TextView tv_c_name1 = dialog.findViewById(R.id.tv_country1);
        ImageView flag1 = dialog.findViewById(R.id.iv_country);
        ImageView flag = dialog.findViewById(R.id.iv_appicon);

        // Assigned before retrieveContactRecord runs below, because that method hides this row
        // when no contact matches.
        name_linear = dialog.findViewById(R.id.name_linear);

        Button btn_map = dialog.findViewById(R.id.bnt_map);
        Button btn_call = dialog.findViewById(R.id.btn_call);
        Button btn_message = dialog.findViewById(R.id.btn_message);
        Button btn_close = dialog.findViewById(R.id.btn_close);

        // Shows the raw operator state first; the special cases below may replace it.
        tv_location1.setText(result_operator_state);

        if (removead_purchased.equals("yes")) {
            popupAdView.setVisibility(View.GONE);
        } else {
            popupAdView.setVisibility(View.VISIBLE);
            // Reuses the AdRequest built in onCreateView or onResume.
            popupAdView.loadAd(adRequest);
        }

        tv_name.setTypeface(tf);
        tv_name1.setTypeface(tf);
        tv_ph_no.setTypeface(tf);
        tv_ph_no1.setTypeface(tf);
        tv_o_name.setTypeface(tf);
        tv_o_name1.setTypeface(tf);
        tv_billing_type.setTypeface(tf);
        tv_billing_type1.setTypeface(tf);
        tv_location.setTypeface(tf);
        tv_location1.setTypeface(tf);
        tv_c_name.setTypeface(tf);
        tv_c_name1.setTypeface(tf);
        btn_map.setTypeface(tf);
        btn_call.setTypeface(tf);
        btn_message.setTypeface(tf);
        btn_close.setTypeface(tf);

        try {
            // For India, only the billing type changes and the raw state stays as the location.
            // For example, "Mobile;North" gives billing type "Mobile" and location "North". A
            // state ending in ';' splits into one element, so reading [1] throws into the catch
            // after the billing type is set.
            if(result_country_name.equals("India")){
                tv_billing_type1.setText(getString(R.string.Mobile_Number));
            }else if(result_operator_state.contains(";")){
                String[] type_location=result_operator_state.split(";");
                tv_billing_type1.setText(type_location[0]);
                tv_location1.setText(type_location[1]);
            }else if (result_operator_state.contains("mobile")||result_operator_state.contains("geographic")){
                tv_billing_type1.setText(getString(R.string.Mobile_Number));
                tv_location1.setText(getString(R.string.Nationwide));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Blank when no contact matches, in which case the name row is already hidden.
        tv_name1.setText("" + retrieveContactRecord(ph_number));
        tv_ph_no1.setText(ph_number);
        tv_o_name1.setText(result_operator_name);
        tv_c_name1.setText(result_country_name);


        //alpha2
        try {
            Resources res = getActivity().getApplicationContext().getResources();
            // The result's alpha-2 code picks one drawable that is used for both images; a missing
            // drawable falls into the empty catch and leaves both unchanged.
            int resID = res.getIdentifier(result_alpha2.toLowerCase(), "drawable", getActivity().getApplicationContext().getPackageName());
            flag.setImageDrawable(res.getDrawable(resID));
            flag1.setImageDrawable(res.getDrawable(resID));
        } catch (Exception e) {
        }

        String add = "";
        // Geocodes the specific region when one is known, otherwise the country name: a location
        // of "Nationwide" or blank with country "Spain" geocodes "Spain".
        if (tv_location1.getText().toString().trim().equals(getString(R.string.Nationwide)) || tv_location1.getText().toString().trim().equals("")) {
            add = tv_c_name1.getText().toString().trim();
        } else {
            add = tv_location1.getText().toString();
        }

        GeocodingLocation locationAddress = new GeocodingLocation();
        // Results arrive through GeocoderHandler; until then lat and longti hold their earlier
        // values.
        locationAddress.getAddressFromLocation(add, getActivity().getApplicationContext(), new GeocoderHandler());

        try {

            // The prefix is 4 digits for India (country given as "India" or "in") and 3 otherwise,
            // and parseInt drops leading zeros: "98765…" in India looks up "9876", and "041…"
            // elsewhere looks up "41". A non-numeric or too-short number throws before pstate and
            // icon are reset, so they keep their previous values.
            String numb = "";
            if (result_country_name.equals("India")) {
                numb = ph_number.substring(0, 4);
            } else if (result_country_name.equals("in")) {
                result_country_name = "India";
                numb = ph_number.substring(0, 4);
            } else {
                numb = ph_number.substring(0, 3);
            }
            int phone_n = Integer.parseInt(numb);
            contactCursor = dbHelper.Get_ContactDetails(String.valueOf(phone_n));

            pstate = "";
            icon = 0;
            // If several rows match, the last row's state and icon win.
            while (contactCursor.moveToNext()) {
                pstate = contactCursor.getString(2);
                icon = contactCursor.getInt(3);
            }
            contactCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Restores the search button and clears the operator, state and country results and the
        // billing text before dismissing.
        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btn_search.setVisibility(View.VISIBLE);
                result_operator_name = "";
                result_operator_state = "";
                result_country_name = "";
                tv_billing_type1.setText("");
                dialog.dismiss();
            }
        });


        // Setting flag_ad to 1 makes the interstitial's close callback open the map instead of
        // searching. Without a loaded ad, the map opens at once with the name shown in the dialog.
        btn_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag_ad = 1;
                if (interstitial != null) {
                    if (interstitial.isLoaded()) {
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
                        in.putExtra("name", tv_name1.getText().toString().trim());
                        in.putExtra("number", ph_number);
                        startActivity(in);
                    }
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
                    in.putExtra("name", tv_name1.getText().toString().trim());
                    in.putExtra("number", ph_number);
                    startActivity(in);
                }
            }
        });

        btn_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dials directly, or first asks for CALL_PHONE; see callPhoneNumber.
                callPhoneNumber();

            }
        });

        btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // An "sms:<number>" URI with ACTION_VIEW opens a messaging app addressed to the
                // number without sending anything.
                Uri data = Uri.fromParts("sms", ph_number, null);
                intent.setData(data);
                startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * Receives the geocoding result: what == 1 carries lat_geo and long_geo in the data bundle,
     * and any other code resets both coordinates to 0.0.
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
                    lat = 0.0; //Location information is unavailable
                    longti = 0.0;
            }

        }
    }

    /**
     * Returns the display name of the first contact matching the number through PhoneLookup. It
     * returns "" when nothing matches, when the resolver is null, or when the query throws, for
     * example without READ_CONTACTS. On "" it hides name_linear, so showcustompopup must have
     * assigned that view first.
     */
    public String retrieveContactRecord(String phoneNumber) {
        String contactName = "";

        try {

            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};

            ContentResolver cr = getActivity().getContentResolver();

            if (cr != null) {
                Cursor cur = cr.query(lookupUri,
                        mPhoneNumberProjection, null, null,
                        ContactsContract.PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

                if (cur != null) {
                    if (cur.moveToNext()) {
                        contactName = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));

                    }
                    cur.close();
                }
            }
        } catch (Exception e) {
        }

        if (contactName.equals("")) {
            name_linear.setVisibility(View.GONE);
        }
        return contactName;
    }

    /**
     * Returns the lower-case hex MD5 of s's bytes in the platform default charset: 32 characters
     * for the 16-byte digest, or "" if MD5 is unavailable.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 gives "ff"
                // instead of "ffffffff". The padding loop turns 0x0A's "a" into "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    //---- method for search number ----//
    public void search_result() {
        if (!cd.isConnectingToInternet()) {//Internet Connection is not present
            Toast.makeText(getActivity(), getString(R.string.Internet_connection_not_available), Toast.LENGTH_SHORT).show();
        } else {//Internet Connection is present

            try {
                if (enter_country.getText().toString().equals("")) {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.Enter_Country_First), Toast.LENGTH_SHORT).show();
                } else if (et_mo_number.getText().toString().equals("") || et_mo_number.getText().toString().length() < 5) {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.Invalid_Mobile_Number), Toast.LENGTH_SHORT).show();
                } else {
                    if (status.equals("true")) {
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                        SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");

                        strTime = df.format(c.getTime());
                        String date1 = df1.format(c.getTime());

                        ph_number = et_mo_number.getText().toString().trim();
                        // Same day, and the current hour is in [prev_time, next_time). With window
                        // "00"–"12", 09:30 gives 0 ≤ 9 < 12 and stays in the window; 14:05 falls
                        // through to open the "12"–"24" window with counter 1.
                        if (date1.equals(date)) {
                            if (Integer.parseInt(strTime.substring(0, 2)) >= Integer.parseInt(prev_time) && Integer.parseInt(strTime.substring(0, 2)) < Integer.parseInt(next_time)) {
                                if (counter_value_viewadd < 5) {
                                    counter_value_viewadd++;
                                    sharedpreferences1 = getActivity().getSharedPreferences("counter", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedpreferences1.edit();
                                    editor.putInt("counter", counter_value_viewadd);
                                    editor.commit();
                                    new searchnumber().execute();
                                } else if (counter_value_viewadd >= 5) {
                                    // Sets the countdown's end and start for the current window;
                                    // any other stored pair leaves the previous values.
                                    if (next_time.equals("24") && prev_time.equals("12")) {
                                        nexttime_pbar = "23:59:59";
                                        start_time_pbar = "12:00:00";
                                    } else if (next_time.equals("12") && prev_time.equals("00")) {
                                        nexttime_pbar = "11:59:59";
                                        start_time_pbar = "00:00:00";
                                    }
                                    //-----Open Advertisement popup box-----//

                                    showadpopup();
                                    // Saves the counter unchanged; only a new window resets it.
                                    sharedpreferences1 = getActivity().getSharedPreferences("counter", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedpreferences1.edit();
                                    editor.putInt("counter", counter_value_viewadd);
                                    editor.commit();

                                }
                            } else {
                                // Same day but outside the stored window: opens the half-day
                                // window that contains the current hour and counts this search as
                                // its first.
                                if (Integer.parseInt(strTime.substring(0, 2)) >= 12) {
                                    counter_value_viewadd = 1;
                                    sharedpreferences1 = getActivity().getSharedPreferences("counter", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedpreferences1.edit();
                                    editor.putString("status", "true");
                                    editor.putInt("counter", counter_value_viewadd);
                                    editor.putString("current_date", date1);
                                    editor.putString("previous_date", "12");
                                    editor.putString("next_time", "24");
                                    prev_time = "12";
                                    next_time = "24";
                                    editor.commit();
                                    new searchnumber().execute();
                                } else {
                                    counter_value_viewadd = 1;
                                    sharedpreferences1 = getActivity().getSharedPreferences("counter", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedpreferences1.edit();
                                    editor.putString("status", "true");
                                    editor.putInt("counter", counter_value_viewadd);
                                    editor.putString("current_date", date1);
                                    editor.putString("previous_date", "00");
                                    editor.putString("next_time", "12");
                                    prev_time = "00";
                                    next_time = "12";
                                    editor.commit();
                                    new searchnumber().execute();
                                }

                            }
                        } else {
                            // A new date always opens a fresh window, even if the previous one had
                            // quota left.
                            if (Integer.parseInt(strTime.substring(0, 2)) >= 12) {
                                counter_value_viewadd = 1;
                                SharedPreferences.Editor editor = sharedpreferences1.edit();
                                editor.putString("status", "true");
                                editor.putInt("counter", counter_value_viewadd);
                                editor.putString("current_date", date1);
                                editor.putString("previous_date", "12");
                                editor.putString("next_time", "24");
                                prev_time = "12";
                                next_time = "24";
                                date = date1;
                                editor.commit();
                                new searchnumber().execute();
                            } else {
                                counter_value_viewadd = 1;
                                SharedPreferences.Editor editor = sharedpreferences1.edit();
                                editor.putString("status", "true");
                                editor.putInt("counter", counter_value_viewadd);
                                editor.putString("current_date", date1);
                                editor.putString("previous_date", "00");
                                editor.putString("next_time", "12");
                                prev_time = "00";
                                next_time = "12";
                                date = date1;
                                editor.commit();
                                new searchnumber().execute();
                            }
                        }
                    } else {
                        // First use, or status not yet "true": records the window and mirrors
                        // status, prev_time, next_time and date into the fields so later calls
                        // take the branches above.
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                        SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");

                        strTime = df.format(c.getTime());
                        String date1 = df1.format(c.getTime());

                        if (Integer.parseInt(strTime.substring(0, 2)) >= 12) {
                            counter_value_viewadd = 1;
                            SharedPreferences.Editor editor = sharedpreferences1.edit();
                            editor.putString("status", "true");
                            editor.putInt("counter", counter_value_viewadd);
                            editor.putString("current_date", date1);
                            editor.putString("previous_date", "12");
                            editor.putString("next_time", "24");
                            status = "true";
                            prev_time = "12";
                            next_time = "24";
                            date = date1;
                            editor.commit();
                            ph_number = et_mo_number.getText().toString().trim();
                            new searchnumber().execute();
                        } else {
                            counter_value_viewadd = 1;
                            SharedPreferences.Editor editor = sharedpreferences1.edit();
                            editor.putString("status", "true");
                            editor.putInt("counter", counter_value_viewadd);
                            editor.putString("current_date", date1);
                            editor.putString("previous_date", "00");
                            editor.putString("next_time", "12");
                            status = "true";
                            prev_time = "00";
                            next_time = "12";
                            date = date1;
                            editor.commit();
                            ph_number = et_mo_number.getText().toString().trim();
                            new searchnumber().execute();
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //----- add popup box -----//
    public void showadpopup() {

        dialog2 = new Dialog(getActivity());
        //setting custom layout to dialog
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.popup_add);

        TextView tv_add1 = dialog2.findViewById(R.id.tv_add1);
        TextView tv_add2 = dialog2.findViewById(R.id.tv_add2);

        Button btn_close = dialog2.findViewById(R.id.btn_close);
        Button btn_view_ad = dialog2.findViewById(R.id.btn_view_add);
        Button btn_view_cancel = dialog2.findViewById(R.id.btn_cancel);

        //----- Find out the reference of textview and progress bar -----//
        textViewTime = dialog2.findViewById(R.id.textViewTime);
        progressBar = dialog2.findViewById(R.id.progressBar);


        tv_add1.setTypeface(tf);
        tv_add2.setTypeface(tf);
        btn_close.setTypeface(tf);
        btn_view_ad.setTypeface(tf);
        btn_view_cancel.setTypeface(tf);
        textViewTime.setTypeface(tf);


        // -----Getting Current Time-----//
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df1 = new SimpleDateFormat("HH:mm:ss");
        strTime = df1.format(c.getTime());

        //----- Calculate Countdown Time -----//
        SimpleDateFormat myFormat = new SimpleDateFormat("HH:mm:ss");


        try {
            //---- Deadline time of the current period -----//
            Date date = myFormat.parse(nexttime_pbar);
            System.out.println("23:59:59");

            //-----Getting time in milisecond first that is deadline time-----//
            nexttime = date.getTime();
            System.out.println("nexttime in milliseconds : " + nexttime);

            //-----Converting current time to milisecond.-----//
            Date date1 = myFormat.parse(strTime);
            System.out.println(strTime);
            current_time = date1.getTime();
            System.out.println("current_time in milliseconds : " + current_time);

            //-----Total countdown time=deadline time-current time.-----//
            count_time = nexttime - current_time;
            System.out.println("count time : " + count_time);

            //-----Converting 00:00:00 to milisecond time-----//
            Date date2;
            date2 = myFormat.parse("00:00:00");
            System.out.println("00:00:00");
            t_hrs = date2.getTime();
            System.out.println("t_hrs in milliseconds : " + t_hrs);


            //-----Calculate percentage of time-----//
            percentage = count_time * 100 / (nexttime - t_hrs);
            per = percentage.intValue();

        } catch (ParseException e) {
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
                // Closes the quota dialog before the video ad, whose close callback runs the
                // search. Without a loaded video the search runs at once.
                dialog2.dismiss();

                if (interstitial_video != null) {
                    if (interstitial_video.isLoaded()) {
                        interstitial_video.show();
                    } else {
                        new searchnumber().execute();
                    }
                } else {
                    new searchnumber().execute();
                }
            }
        });

        btn_view_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
            }
        });


        //---- Start the execution of CounterClass; the popup's dismissal stops it ----//
        final CounterClass counter = new CounterClass(count_time, 1000);
        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                counter.cancel();
            }
        });
        counter.start();
        dialog2.show();
    }


    //-----method for countdown to next search time-----//
    public class CounterClass extends CountDownTimer {
        /**
         * Counts down count_time ms in one-second ticks. Each tick refreshes the remaining-time
         * text and the progress bar, and the tick that shows 00:00:01 opens a new window and runs
         * the search.
         */
        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining milliseconds into hours, minutes and seconds: 3,725,000 ms
            // gives "01:02:05".
            hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
            System.out.println(hms);

            // -----Getting Current Time-----//
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df1 = new SimpleDateFormat("HH:mm:ss");
            String strTime1 = df1.format(c.getTime());

            //----- Calculate Countdown Time -----//
            SimpleDateFormat myFormat = new SimpleDateFormat("HH:mm:ss");

            try {


                Date date = myFormat.parse(nexttime_pbar);
                System.out.println(nexttime_pbar);

                nexttime = date.getTime();

                Date date1 = myFormat.parse(strTime1);
                System.out.println(strTime1);
                current_time = date1.getTime();
                System.out.println("current_time in milliseconds : " + current_time);

                count_time = nexttime - current_time;


                Date date2;
                date2 = myFormat.parse(start_time_pbar);
                System.out.println(start_time_pbar);
                t_hrs = date2.getTime();

                // The bar shows the elapsed share of the window. From 12:00:00 to 23:59:59 at
                // 18:00:00, 21,599,000 of 43,199,000 ms remain, so per is 49 and the bar reads 51.
                percentage = count_time * 100 / (nexttime - t_hrs);
                per = percentage.intValue();
                progressBar.setProgress(100 - per);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            textViewTime.setText(hms);

            //---Close dialaog when next search time come and call to api for result.-----//
            if (hms.equals("00:00:01")) {
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");

                strTime = df.format(c.getTime());
                String date2 = df2.format(c.getTime());

                if (Integer.parseInt(strTime.substring(0, 2)) >= 12) {
                    counter_value_viewadd = 1;
                    SharedPreferences.Editor editor = sharedpreferences1.edit();
                    editor.putString("status", "true");
                    editor.putInt("counter", counter_value_viewadd);
                    editor.putString("current_date", date2);
                    editor.putString("previous_date", "12");
                    editor.putString("next_time", "24");
                    prev_time = "12";
                    next_time = "24";
                    date = date2;
                    editor.commit();
                    dialog2.dismiss();
                    new searchnumber().execute();
                } else {
                    counter_value_viewadd = 1;
                    SharedPreferences.Editor editor = sharedpreferences1.edit();
                    editor.putString("status", "true");
                    editor.putInt("counter", counter_value_viewadd);
                    editor.putString("current_date", date2);
                    editor.putString("previous_date", "00");
                    editor.putString("next_time", "12");
                    prev_time = "00";
                    next_time = "12";
                    date = date2;
                    editor.commit();
                    dialog2.dismiss();
                    new searchnumber().execute();
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }


    /**
     * Posts the number and the alpha-3 code to the search endpoint off the UI thread while a
     * progress dialog shows. It fills result_* from the reply, then shows an unknown-number alert,
     * the result dialog, or a toast for a non-200 status.
     */
    public class searchnumber extends AsyncTask<Void, Object, Void> {
        JSONArray search_result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog cannot be closed by tapping outside it; onPostExecute dismisses
            // it.
            pdia.setCanceledOnTouchOutside(false);
            pdia.setMessage(getString(R.string.Please_Wait));
            pdia.show();
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            // A request that fails before its status arrives must not reuse an earlier 200.
            responseCode = 0;
            try {


                url = new URL(getResources().getString(R.string.url) + "search?");

                // Form body: ph_number, the lower-cased alpha3_value and a fixed value, each
                // URL-encoded.
                String data = "pragma=" + URLEncoder.encode(ph_number, "UTF-8") + "&offshore=" + URLEncoder.encode(alpha3_value.toLowerCase(), "UTF-8") + "&infotech=" + URLEncoder.encode("0987654321", "UTF-8");
                conn = (HttpURLConnection) url.openConnection();
                // Enable output
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setFixedLengthStreamingMode(data.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(data);
                out.close();

                // The status is read before the body. For error statuses getInputStream throws, so
                // the catch skips parsing, but responseCode already holds the status for
                // onPostExecute.
                responseCode = conn.getResponseCode();

                String response = "";
                Scanner sc = new Scanner(conn.getInputStream());
                while (sc.hasNextLine()) response += (sc.nextLine());
                sc.close();
                if (responseCode == 200) {
                    JSONObject jsonObject = new JSONObject(response);
                    search_result = jsonObject.getJSONArray("result");
                    // Every element overwrites the same fields, so only the last result is kept.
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
        protected void onPostExecute(Void Result) {
            super.onPostExecute(Result);
            try {
                pdia.dismiss();
                if (responseCode == 200) {
                    // An empty result array serializes as "[]" and means the number was not found.
                    if (search_result.toString().equals("[]")) {

                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.Unknown_Number))
                                .setCancelable(false)
                                .setMessage(getString(R.string.Please_try_again))

                                .setNegativeButton(getString(R.string.OK), null)
                                .create()
                                .show();


                    } else {
                        pdia.dismiss();
                        showcustompopup();
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Not Acceptable", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private boolean weHavePermissionToReadContacts() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    private void requestReadContactsPermissionFirst() {
        // The rationale path only adds a toast; both branches request the permission the same way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
            Toast.makeText(getActivity(), getString(R.string.permission_READ_CONTACTS), Toast.LENGTH_LONG).show();
            requestForResultContactsPermission();
        } else {
            requestForResultContactsPermission();
        }
    }

    private void requestForResultContactsPermission() {
        // Request code 123 is matched in onRequestPermissionsResult to report a contacts grant.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.READ_CONTACTS},
                123);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 123 granted shows a toast, code 101 granted retries the call, and code 101 denied
        // only logs. Every other case, including a contacts denial, shows the denied toast.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), getString(R.string.Permission_Granted), Toast.LENGTH_SHORT).show();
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
     * Places a call at once with ACTION_CALL. On API 23 and above (above LOLLIPOP_MR1) it first
     * checks CALL_PHONE; if the permission is missing, it requests it with code 101 and returns,
     * and onRequestPermissionsResult calls back here when it is granted.
     */
    public void callPhoneNumber() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 101);
                    return;
                }

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // Uses the number shown in the result dialog, which is only set once
                // showcustompopup has run.
                callIntent.setData(Uri.parse("tel:" + tv_ph_no1.getText().toString()));
                startActivity(callIntent);

            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + tv_ph_no1.getText().toString()));
                startActivity(callIntent);
            }
        } catch (Exception callException) {
            callException.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a purchase recorded while the screen was hidden takes effect
        // when it returns.
        removead_purchased = sp_inapp.getString("removead_purchased", "no");
        if (removead_purchased.equals("yes")) {
            adView.setVisibility(View.GONE);
        } else {
            android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            // Stores the upper-cased MD5 of the device's ANDROID_ID in deviceId.
            deviceId = md5(android_id).toUpperCase();
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Fills the horizontal recommended-apps list from three parallel string-array resources. The
     * name array's length drives the loop, so the icon and link arrays need at least as many
     * entries. Each entry is built from name, link, then icon.
     */
    public void set_recommendedapp(android.support.v7.widget.RecyclerView rapp) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        rapp.setLayoutManager(llm);
        recommendedApp_adapter = new RecommendedApp_Adapter(getActivity(), recommendedApp_arraylist);
        rapp.setAdapter(recommendedApp_adapter);

        recommended_appname = this.getResources().getStringArray(R.array.recommended_app_name);
        recommended_appicon = this.getResources().getStringArray(R.array.recommended_app_image);
        recommended_applink = this.getResources().getStringArray(R.array.recommended_app_link);
        for (int i = 0; i < recommended_appname.length; i++) {
            RecommendedApp_Arraylist recommendedapp = new RecommendedApp_Arraylist(recommended_appname[i], recommended_applink[i], recommended_appicon[i]);
            recommendedApp_arraylist.add(recommendedapp);
        }
        recommendedApp_adapter.notifyDataSetChanged();
    }

    /**
     * Requests a new interstitial only when none is loading or ready, so the calls from
     * onCreateView and from every ad close never start overlapping loads. It expects interstitial
     * to be non-null, which holds only when ads are enabled.
     */
    public void load_ad() {
        if (interstitial.isLoading() || interstitial.isLoaded()) {
        } else {
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Same guard for the video interstitial, reloaded after each close.
     */
    public void load_ad_video() {
        if (interstitial_video.isLoading() || interstitial_video.isLoaded()) {
        } else {
            interstitial_video.loadAd(new AdRequest.Builder().build());
        }
    }
}
