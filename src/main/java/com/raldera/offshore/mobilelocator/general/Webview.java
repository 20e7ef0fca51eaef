/*
 * Opens a full-screen WebView on the URL held in the more_from_us_url string resource.
 */
package com.raldera.offshore.mobilelocator.general;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldera.offshore.mobilelocator.R;

/**
 * Shows the "more from us" page inside the app.
 */
public class Webview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Without a WebViewClient a tapped link would be handed to an outside browser; with the
        // default client pages load in this same WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getString(R.string.more_from_us_url));
    }
}
