/*
 * Shows a single marker on a map at coordinates passed in the starting Intent. onCreate styles the
 * action bar and status bar, asks the map fragment for its map, then reads lat, long, name and
 * number from the extras and builds the marker title. onMapReady then places the marker and zooms
 * in. The up arrow in the action bar finishes the activity.
 */
package com.raldera.offshore.mobilelocator.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.mobilelocator.R;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    double lat ,longt;
    Bundle extras ;
    String name = "";
    String number ="" ;
    LatLng position ;
    String title ="";
    InterstitialAd interstitial;
    AdRequest adRequest ;
    SharedPreferences sp_inapp;

    String removead_purchased = "no";
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        params.putString("name", "MapsActivity");
        params.putString("text", "MapsActivity");
        mFirebaseAnalytics.logEvent("MapsActivity_logevent", params);

        sp_inapp = getSharedPreferences("Inapp_Purchase", Context.MODE_PRIVATE);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        Window window = this.getWindow();
        // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady reads position and title, so both must be set before the callback runs.
        mapFragment.getMapAsync(this);

        // getMapAsync delivers onMapReady on the main thread after onCreate returns, so the fields
        // set below are ready by the time it runs.
        extras = getIntent().getExtras();
        // getDouble returns 0.0 for a missing key, which would put the marker at latitude 0,
        // longitude 0.
        lat = extras.getDouble("lat");
        longt = extras.getDouble("long");
        name = extras.getString("name");
        number = extras.getString("number");
        position = new LatLng(lat, longt);

        // With a name, the title joins name and number with a comma, so "Office" and "12345" give
        // "Office,12345"; with an empty name the title is just the number.
        if(!name.equals("")){
            title = name + ","+number;
        }
        else{
            if(!name.equals("")){
                title = name;
            }
            if(!number.equals("")){
                title = title + number;
            }
        }

        System.out.println("titl-->"+title +"\n triz-->"+position);

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.addMarker(new MarkerOptions().position(position).title(title));
        // Centres the camera on the marker first, then animates to zoom level 6 around that
        // centre.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(6));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled in onCreate; selecting it closes this
            // screen.
            case android.R.id.home:

                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
