/*
 * Shows an about screen that logs an analytics event when its view is built, displays the
 * installed version name and wires three buttons. Rate opens the app's store page, trying the
 * market scheme first and falling back to a web address when no activity can handle it. More opens
 * the Webview activity. Share builds one plain-text send intent per app that can receive one and
 * hands them all to a system chooser. All setup happens in onCreateView, and the listeners reach
 * the host activity through getActivity() only when clicked.
 */
package com.raldera.offshore.mobilelocator.fragments;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.mobilelocator.R;
import com.raldera.offshore.mobilelocator.general.Webview;

import java.util.ArrayList;
import java.util.List;

public class Fragment_ViewMore extends Fragment {
    Button btn_rate, btn_more_from_us, btn_share;
    TextView tv_appname, tv_version, tv_copyright;
    /**
     * Stays empty if the package lookup below fails, and tv_version then keeps whatever text the
     * layout gave it.
     */
    String version_name = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Takes no arguments and sets no bundle, so the fragment needs no state before it is attached.
     */
    public static Fragment_ViewMore newInstance() {
        return new Fragment_ViewMore();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.view_more, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString("name","Fragment_ViewMore");
        bundle.putString("text","Fragment_ViewMore");
        // Runs on every view creation, so coming back to this fragment after its view was
        // destroyed logs the event again.
        mFirebaseAnalytics.logEvent("Fragment_ViewMore_logevent", bundle);
        tv_appname = view.findViewById(R.id.tv_appname);
        tv_version = view.findViewById(R.id.tv_version);
        tv_copyright = view.findViewById(R.id.tv_copyright);
        btn_rate = view.findViewById(R.id.btn_rate);
        btn_more_from_us = view.findViewById(R.id.btn_more_from_us);
        btn_share = view.findViewById(R.id.btn_share);
        // The catch-all only prints the error, leaving version_name empty and the version label
        // unchanged.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version_name = pInfo.versionName;
            tv_version.setText(version_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market scheme needs an installed store app. Without one this throws
                    // ActivityNotFoundException and the catch opens the same page over http
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.raldera.offshore.mobilelocator")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.raldera.offshore.mobilelocator")));
                }
            }
        });
        btn_more_from_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent WebviewActivity=new Intent(getActivity().getApplicationContext(), Webview.class);
                startActivity(WebviewActivity);
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Intent> targetShareIntents = new ArrayList<Intent>();
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = getResources().getString(R.string.invite_friends_share_other_message);
                // shareIntent is used only to find which activities accept plain-text sends; each
                // resolved activity gets its own intent below.
                List<ResolveInfo> resInfos = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
                for (ResolveInfo resInfo : resInfos) {
                    String packageName = resInfo.activityInfo.packageName;
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "share");
                    // This one package receives only the store link, and every other target
                    // receives the shareBody string resource.
                    if (TextUtils.equals(packageName, "com.facebook.katana")) {
                        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.raldera.offshore.mobilelocator");
                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    }

                    // Pinning the package makes each intent go to exactly one app, so the chooser
                    // lists these targets rather than resolving again.
                    intent.setPackage(packageName);
                    targetShareIntents.add(intent);
                }
                // The chooser needs one main intent: the first is removed from the list and the
                // rest go in EXTRA_INITIAL_INTENTS, so no target shows twice. With apps A, B and C
                // found, A becomes the main intent and B and C become the extras.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Share Idea");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }
        });
        return view;
    }
}
