/*
 * Activity whose whole content is the Fragment_ViewMore fragment, placed in the window's content
 * view when the activity is first created.
 */
package com.raldera.offshore.mobilelocator.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The View More screen: hosts Fragment_ViewMore.
 */
public class About_Us extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first start: after recreation the fragment manager restores the existing
        // fragment, so it is not replaced by a new instance and its state is kept.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, Fragment_ViewMore.newInstance())
                    .commit();
        }
    }
}
