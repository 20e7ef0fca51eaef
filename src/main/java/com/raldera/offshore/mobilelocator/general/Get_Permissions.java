/*
 * Lets the user into MainActivity only once the READ_CONTACTS runtime permission is held. onCreate
 * logs an analytics event and goes straight on to MainActivity when the permission is already
 * granted; otherwise a tap on the allow text asks the system for it. The system's answer arrives
 * in onRequestPermissionsResult, which only shows the tick image and relabels the text, so a
 * second tap is what opens MainActivity. Pressing back on this screen closes the whole task.
 */
package com.raldera.offshore.mobilelocator.general;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.mobilelocator.R;

public class Get_Permissions extends AppCompatActivity {

    ImageView iv_readcontacts_permission ;

    String lock_status;

    TextView tv_allow_permission;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissions);

        // FLAG_SECURE makes the system treat the window as secure, which blocks screenshots and
        // display on non-secure screens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        iv_readcontacts_permission = findViewById(R.id.iv_readcontacts_permission);
        tv_allow_permission = findViewById(R.id.tv_allow_permission);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        params.putString("name", "Get_Permissions");
        params.putString("text", "Get_Permissions");
        mFirebaseAnalytics.logEvent("Get_Permissions_logevent", params);

        // This activity is not finished after it starts MainActivity, so it stays below
        // MainActivity in the back stack.
        if (weHavePermissionToReadContacts()){
            Intent intent = new Intent(Get_Permissions.this, MainActivity.class);
            startActivity(intent);
        }

        tv_allow_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks again on each tap, because the permission may have been granted since
                // onCreate, either through the dialog or in system settings.
                if(weHavePermissionToReadContacts() ){

                    tv_allow_permission.setText(getString(R.string.Continue));
                    Intent intent = new Intent(Get_Permissions.this, MainActivity.class);
                    startActivity(intent);

                }else{

                    requestReadContactsPermissionFirst();

                }
            }
        });

    }

    //<----------------------------------Read Contact Permission code start -------------------------------->

    private static final int READ_CONTACTS_PERMISSIONS_REQUEST = 123;

    /**
     * Returns true only when READ_CONTACTS is granted right now; the value is read fresh on every
     * call, not cached.
     */
    private boolean weHavePermissionToReadContacts() {

        int readContactsPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        return (readContactsPermissionResult == PackageManager.PERMISSION_GRANTED);

    }

    private void requestReadContactsPermissionFirst() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_CONTACTS)) {

            requestForResultContactPermission();

        } else {

            requestForResultContactPermission();
        }

    }

    /**
     * Request code 123 routes the system's reply to the first branch of
     * onRequestPermissionsResult.
     */
    private void requestForResultContactPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == READ_CONTACTS_PERMISSIONS_REQUEST) {

            // An empty grantResults array means the request was interrupted, so the length check
            // must come before index 0 is read.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                iv_readcontacts_permission.setImageResource(R.drawable.right_tick);

                if(weHavePermissionToReadContacts()){
                    tv_allow_permission.setText(getString(R.string.Continue));
                }

            }

        }else if (requestCode == 112){

            boolean storage=false;

            if (grantResults.length>0)
                storage= grantResults[0] == PackageManager.PERMISSION_GRANTED;

        }

    }

        //<----------------------------------Read Contact Permission code end -------------------------------->

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity closes this activity and those below it in the same task, so back leaves
        // the app instead of returning to an earlier screen.
        finishAffinity();
    }
}
