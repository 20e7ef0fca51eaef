/*
 * Runs the launch screen. It applies the app language, logs a launch event, and records timing
 * values. If a network is reachable, it also checks for the remove_ad purchase. After three
 * seconds it opens the bundled database, updates the first-run and seven-day "contact" dates in
 * the "first" preferences, and moves to Get_Permissions. Shared preferences carry all state
 * between launches: "Language", "first", "enable", "contactfirst", "Send_Notification" and
 * "Inapp_Purchase".
 */
package com.raldera.offshore.mobilelocator.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.mobilelocator.R;
import com.raldera.offshore.mobilelocator.utility.ConnectionDetector;
import com.raldera.offshore.mobilelocator.utility.SqlLiteDbHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Splash extends Activity implements BillingProcessor.IBillingHandler {
    /**
     * Values read from the "first" preferences in onCreate and used later by the delayed task.
     * check is "" before the first run and "true" after it.
     */
    SharedPreferences pref;
    String to_day, check = "", status_contact;
    /**
     * Created only when a network was reachable in onCreate, so the billing callbacks only arrive
     * in that case.
     */
    BillingProcessor billingProcessor;
    ConnectionDetector cd;
    SqlLiteDbHelper dbHelper;
    private FirebaseAnalytics mFirebaseAnalytics;
    SharedPreferences sp_inapp;
    SharedPreferences.Editor editor_inapp;
    String man_model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with the chosen language's
        // resources.
        set_locale_language();
        cd = new ConnectionDetector(Splash.this);
        if(cd.isConnectingToInternet()){
            // The BillingProcessor reports back through this activity's IBillingHandler methods,
            // starting with onBillingInitialized.
            billingProcessor = new BillingProcessor(Splash.this, getResources().getString(R.string.base64), this);
        }
        get_dayafter_seven();
        setContentView(R.layout.splash);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        params.putString("name", "Splash");
        params.putString("text", "Splash");
        mFirebaseAnalytics.logEvent("splash_logevent", params);
        // check, to_day and status_contact are read once here. The delayed task compares against
        // these copies, not the live preferences.
        pref = getSharedPreferences("first", 0);
        check = pref.getString("firstrun", "");
        to_day = pref.getString("today", "");
        status_contact = pref.getString("status_contact", "");
        // finish() only marks the activity as finishing and the rest of onCreate still runs. The
        // isFinishing check in the delayed task stops the navigation.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
        sp_inapp = getSharedPreferences("Inapp_Purchase", Context.MODE_PRIVATE);
        editor_inapp = sp_inapp.edit();

        //for getting manufacturer_model(like Xiaomi Redmi Note 3);
        man_model = Build.MANUFACTURER.trim() + Build.MODEL.trim();
        // Everything below runs on the main thread 3000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over, unless Splash has finished
                // meanwhile (the EXIT extra), which must not open the next screen.
                if (isFinishing()) {
                    return;
                }
                dbHelper=new SqlLiteDbHelper(Splash.this);
                try {
                    // An IOException from the copy is only printed, and the database is opened
                    // either way.
                    dbHelper.CopyDataBaseFromAsset();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dbHelper.openDataBase();

                // First launch. It writes the defaults: firstrun "true", a due day seven days
                // ahead, status_contact "done", the "enable" settings and a contact count of "0".
                if (check.equals("")) {
                    long unix = System.currentTimeMillis();
                    // Seven days is 1000×60×60×24×7 = 604,800,000 ms. Only the day survives the
                    // dd-MM-yyyy formatting, so the time of day is lost.
                    Date due1=new Date(unix+1000L*60L*60L*24L*7L);
                    String date=new SimpleDateFormat("dd-MM-yyyy").format(due1);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("firstrun", "true");
                        editor.putString("today", date);
                        editor.putString("status_contact", "done");
                        editor.commit();
                        SharedPreferences.Editor editor_enable = getApplicationContext().getSharedPreferences("enable", 0).edit();
                        editor_enable.putString("status", "yes");
                        editor_enable.putString("position", "Top");
                        editor_enable.commit();

                        //Contact First time
                        SharedPreferences preferences = getSharedPreferences("contactfirst", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_contact_first = preferences.edit();
                        //Contact times
                        editor_contact_first.putString("count", "0");
                        editor_contact_first.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    // Both branches finish Splash and then start Get_Permissions. Any check value
                    // other than "" or "true" does neither, and the splash stays open.
                    startActivity(new Intent(Splash.this, Get_Permissions.class));
                }
                else if(check.equals("true")){
                    finish();

                    long unix = System.currentTimeMillis();
                    Date due1=new Date(unix+1000L*60L*60L*24L*7L);
                    String date=new SimpleDateFormat("dd-MM-yyyy").format(due1);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        Date currentTime=new Date();
                        // c is the new due day parsed back to midnight. It is only printed.
                        Date c = formatter.parse(date);
                        // An empty or malformed to_day throws ParseException, so no preferences
                        // are written, but Get_Permissions still starts.
                        Date to = formatter.parse(to_day);
                        System.out.println(c);
                        // The stored day parses to its local midnight, so it counts as due from
                        // 00:00 of that day. Once due, a status other than "done" moves the due
                        // day seven days past today and sets "done". A status already "done"
                        // leaves everything unchanged.
                        if (currentTime.after(to) || currentTime.equals(to)) {
                            if(!status_contact.equals("done")) {
                                Log.d("c_Day", "c_day->" + (currentTime));
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("firstrun", "true");
                                editor.putString("today", date);
                                editor.putString("status_contact", "done");
                                editor.commit();
                            }
                        } else {
                            // Not yet due: the stored day is kept and status_contact becomes
                            // "remaining". On a later launch after the due day, that status
                            // triggers the reschedule above.
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("firstrun", "true");
                            editor.putString("today", to_day);
                            editor.putString("status_contact", "remaining");
                            editor.commit();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    startActivity(new Intent(Splash.this, Get_Permissions.class));
                }

            }
        }, 3000);
    }
    /**
     * The calendar date seven days ahead is only logged. The stored values are "now" as a
     * millisecond string in Curr_Time, and now + 60,000 ms as Date.toString() text in
     * Time_Notification. For example, a curr_time of 1,000,000 stores a notification time of
     * 1,060,000 ms.
     */
    public void get_dayafter_seven(){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 7);
        Log.d("get_dayafter_seven","get_dayafter_sevenDate = "+calendar.getTime());

        long curr_time = Calendar.getInstance().getTimeInMillis();
        Date afterAddingOneMins = new Date(curr_time + (60 * 1000));
        Log.d("afterAddingOneMins","afterAddingOneMins"+afterAddingOneMins);
        Log.d("curr_time","curr_time"+curr_time);
        SharedPreferences sp_time = getApplicationContext().getSharedPreferences("Send_Notification", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp_time.edit();
        editor.putString("Curr_Time", String.valueOf(curr_time));
        editor.putString("Time_Notification", String.valueOf(afterAddingOneMins));
        editor.commit();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBillingInitialized() {
        // Connectivity is checked again here, since billing was only set up if it was online in
        // onCreate.
        if(cd.isConnectingToInternet()){
            // The flag is only written when loading owned purchases succeeds. Otherwise the last
            // stored "removead_purchased" value stays.
            if (billingProcessor.loadOwnedPurchasesFromGoogle()) {
                if (billingProcessor.isPurchased("remove_ad")) {
                    editor_inapp.putString("removead_purchased", "yes");
                    editor_inapp.commit();
                } else {
                    editor_inapp.putString("removead_purchased", "no");
                    editor_inapp.commit();

                }
            }
        }
    }


    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

    }

    /*Called when a purchase history was restored and the list of all owned PRODUCT ID's
    was loaded from Google*/
    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }
    /**
     * Stores the language code in "Language"/"language" and then sets this activity's resource
     * configuration. "it" appears twice in the list, which does not affect contains().
     */
    public void setLocale(String lang, String local_lang) {
        String[] languages = {"en", "ja", "ko", "it", "zh-Hans", "zh-Hant", "de", "fr", "es", "it", "pt", "ru", "ar", "zh"};

        // These checks use the full locale string (e.g. "zh_CN") and run before the list check, so
        // Chinese regions map to "zh-Hans"/"zh-Hant" rather than plain "zh". Any other language,
        // such as one picked in the app, is stored as it is.
        if (lang.equals("zh") && local_lang.trim().equalsIgnoreCase("zh_CN")) {
            SharedPreferences pref = getSharedPreferences("Language", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("language", "zh-Hans");
            editor.commit();
        } else if (lang.equals("zh") && local_lang.trim().equalsIgnoreCase("zh_TW")) {
            SharedPreferences pref = getSharedPreferences("Language", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("language", "zh-Hant");
            editor.commit();
        } else if (Arrays.asList(languages).contains(lang)) {
            SharedPreferences pref = getSharedPreferences("Language", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("language", lang);
            editor.commit();
        } else {
            SharedPreferences pref = getSharedPreferences("Language", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("language", "en");
            editor.commit();
        }
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // Plain "zh" is mapped by region on every API level: zh_CN becomes SIMPLIFIED_CHINESE,
        // zh_TW becomes TRADITIONAL_CHINESE, and any other region becomes Locale("zh").
        if(lang.equals("zh")){
            if(local_lang.trim().equalsIgnoreCase("zh_CN")){
                configuration.setLocale(Locale.SIMPLIFIED_CHINESE);
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }  else if(local_lang.trim().equalsIgnoreCase("zh_TW")){
                configuration.setLocale(Locale.TRADITIONAL_CHINESE);
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }else {
                configuration.setLocale(new Locale(lang.toLowerCase()));
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(lang.equals("zh-Hans")){
                configuration.setLocale(Locale.SIMPLIFIED_CHINESE);
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            } else if(lang.equals("zh-Hant")){
                configuration.setLocale(Locale.TRADITIONAL_CHINESE);
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }else {
                configuration.setLocale(new Locale(lang.toLowerCase()));
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }

    }
    /**
     * Chooses between the saved language (val) and the device language (lang), using
     * prev_phone_lang to detect when the device language has changed. prev_phone_lang is only
     * written for languages in the list.
     */
    public void set_locale_language() {
        String[] languages = {"en", "ja", "ko", "it", "zh-Hans", "zh-Hant", "de", "fr", "es", "it", "pt", "ru", "ar", "zh"};
        String lang = Locale.getDefault().getLanguage();
        // Language and region only: toString() also carries a script ("zh_CN_#Hans").
        String local_lang = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        SharedPreferences pref = getSharedPreferences("Language", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String val = pref.getString("language", "");
        String getphonelang = pref.getString("prev_phone_lang", "");
        // Nothing saved yet. A device language different from the recorded one is recorded and
        // applied if supported, and otherwise "en" is applied. An unchanged one reapplies the
        // recorded language.
        if (val.equals("")) {

            if (!lang.equals(getphonelang)) {
                if (Arrays.asList(languages).contains(lang)) {
                    editor.putString("prev_phone_lang", lang);
                    editor.commit();
                    setLocale(lang, local_lang);
                } else {
                    setLocale("en", local_lang);
                }

            } else {
                setLocale(getphonelang, local_lang);
            }

        } else {
            // Example: with the device set to zh/zh_CN, val holds "zh-Hans" and prev_phone_lang
            // holds "zh". lang "zh" does not equal val, but it matches prev_phone_lang, so
            // setLocale("zh-Hans") runs. That stores zh-Hans again and applies SIMPLIFIED_CHINESE
            // on API 17+.
            if (lang.equals(val)) {
                setLocale(val, local_lang);
            } else if (lang.equals(getphonelang)) {
                if (Arrays.asList(languages).contains(lang)) {
                    setLocale(val, local_lang);
                } else {
                    setLocale("en", local_lang);
                }

            } else if (!lang.equals(getphonelang)) {
                if (Arrays.asList(languages).contains(lang)) {
                    editor.putString("prev_phone_lang", lang);
                    editor.commit();
                    setLocale(lang, local_lang);
                } else {
                    setLocale("en", local_lang);
                }
            }
        }
    }
}
