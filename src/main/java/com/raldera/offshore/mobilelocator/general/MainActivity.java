/*
 * Hosts the navigation drawer and swaps screen fragments into R.id.container, using the toolbar
 * title to record which screen is showing. onCreate puts the home fragment in place, may show a
 * rating prompt, and loads an interstitial ad unless the Inapp_Purchase preferences mark ad
 * removal as bought. A drawer pick either replaces the fragment or opens About_Us, going through
 * the ad first when one is loaded. Back closes the drawer, returns to home, or, on home, counts
 * toward a two-press exit whose count a timer resets.
 */
package com.raldera.offshore.mobilelocator.general;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopbots.technology.AppChecker;
import com.raldera.offshore.mobilelocator.R;
import com.raldera.offshore.mobilelocator.fragments.About_Us;
import com.raldera.offshore.mobilelocator.fragments.Fragment_Contact;
import com.raldera.offshore.mobilelocator.fragments.Fragment_Home;
import com.raldera.offshore.mobilelocator.language_selection.Fragment_LanguageList;
import com.raldera.offshore.mobilelocator.ratetthisapp.RateThisApp;
import com.raldera.offshore.mobilelocator.utility.ConnectionDetector;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    NavigationView navigationView;
    SharedPreferences sp_inapp;
    String removead_purchased = "no";
    private InterstitialAd interstitial;
    AdRequest adRequest ;
    ConnectionDetector cd ;
    AppChecker appChecker;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cd = new ConnectionDetector(this);

        // MyApplication.app_status is cleared here, so the rating checks run only on a create that
        // still finds it true.
        if(MyApplication.app_status){
            MyApplication.app_status=false;
            RateThisApp.onStart(this);
            RateThisApp.showRateDialogIfNeeded(this, R.style.MyAlertDialogStyle2);
        }


        appChecker = new AppChecker(this);
        
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        params.putString("name", "MainActivity");
        params.putString("text", "MainActivity");
        mFirebaseAnalytics.logEvent("MainActivity_logevent", params);

        Fragment_Home nextFrag= new Fragment_Home();
        getFragmentManager().beginTransaction()
                .replace(R.id.container, nextFrag )
                .commit();

        // onBackPressed compares the title with this same string to decide whether home is
        // showing, so every fragment swap must set the title from it.
        getSupportActionBar().setTitle(getString(R.string.Home));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is open.
        toggle.syncState();

        sp_inapp = getSharedPreferences("Inapp_Purchase", Context.MODE_PRIVATE);
        removead_purchased = sp_inapp.getString("removead_purchased", "no");

        // Any value other than exactly "yes", including the default "no", loads an ad; when the ad
        // is skipped, interstitial stays null, which onNavigationItemSelected checks.
        if(!removead_purchased.equals("yes")){
            adRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.interstitial));
            interstitial.loadAd(adRequest);
            setInterstitialListener();
        }

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Shared between the main thread, which counts the presses, and the Timer thread, which resets
     * the count to 0.
     */
    volatile int backpressedcount =0;
    @Override
    public void onBackPressed() {


        // Counted first, then taken back in the branches that do not count toward exit.
        backpressedcount++;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            // Closing the drawer is not counted either.
            backpressedcount--;
            drawer.closeDrawer(GravityCompat.START);
        } else {

            if (getSupportActionBar().getTitle().equals(getString(R.string.Home))){

                // The first press opens a two-second window; if a second press arrives before the
                // timer resets the count, the block below runs.
                if(backpressedcount == 1) {
                    Log.d("frag","frag->"+backpressedcount);
                    startTimer();
                }

                if(backpressedcount == 2) {
                    Log.d("frog2","frog2->"+backpressedcount);

                    int min =1,max =3;
                    // Math.random() falls in [0,1), so random is 1, 2 or 3: values 1 and 2 (two
                    // chances in three) show the recommended apps, and 3 closes the task.
                    int random = (int)(Math.random()*max+min);
                    if (random==1 || random ==2)
                        appChecker.show_recommendedApps(true);
                    else
                        finishAffinity();

                }

                // The toast appears on every press while home is showing, including the second
                // one.
                Toast.makeText(getBaseContext(), getString(R.string.Press_back_again_to_exit), Toast.LENGTH_SHORT).show();

            }else{

                // Leaving a non-home screen only returns to home and does not count toward exit.
                backpressedcount--;

                    Fragment nextFrag= new Fragment_Home();


                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, nextFrag )
                            .commit();

                getSupportActionBar().setTitle(getString(R.string.Home));
            }
            // Marks the first drawer item as selected after any back press that did not close the
            // drawer.
            navigationView.getMenu().getItem(0).setChecked(true);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    // Resets the back-press counter after two seconds
    private void startTimer() {
        final Timer timer = new Timer();
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                try {
                    backpressedcount =0;
                    timer.cancel();
                }catch (Exception ex){ }
            }
        };

        // Each first press makes a new Timer. Its task fires once at 2000 ms and then cancels
        // the Timer, which ends its thread.
        timer.scheduleAtFixedRate(tt, 2000, 2000);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows no option items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            Fragment nextFrag= new Fragment_Home();
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, nextFrag )
                    .commit();
            getSupportActionBar().setTitle(getString(R.string.Home));

        } else if (id == R.id.nav_contact) {
            Fragment_Contact nextFrag= new Fragment_Contact();
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, nextFrag )
                    .commit();
            getSupportActionBar().setTitle(getString(R.string.Contacts));

        }  else if (id == R.id.nav_view_more) {

            // When an ad is shown, About_Us opens from onAdClosed instead, so the user reaches it
            // either way.
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show(); }
            else{
                Intent i = new Intent(MainActivity.this,About_Us.class);
                startActivity(i);
            }


        } else if (id == R.id.nav_language) {
            Fragment nextFrag= new Fragment_LanguageList();
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, nextFrag )
                    .commit();
            getSupportActionBar().setTitle(getString(R.string.language));
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Closes the drawer after any pick, including ids that match no branch.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void setInterstitialListener() {

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next ad as soon as this one closes, so a later pick can show an ad
                // again.
                interstitial.loadAd(adRequest);
                Intent i = new Intent(MainActivity.this,About_Us.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the activity returns to the front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

}
