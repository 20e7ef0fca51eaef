/*
 * Robolectric tests of the View More screen, reached as a user reaches it: the app is launched to
 * MainActivity, the drawer's View More entry is picked and the started About_Us is built. install
 * registers fake apps in the host's package manager so the Rate, More from us and Share intents
 * have something to resolve to. Each test checks which intent a button starts.
 */
package com.raldera.offshore.mobilelocator;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldera.offshore.mobilelocator.fragments.About_Us;
import com.raldera.offshore.mobilelocator.general.MainActivity;
import com.raldera.offshore.mobilelocator.general.Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's View More, its Rate, More from us and Share. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Shadow of the host's package manager; install adds fake activities and their intent filters
     * here.
     */
    private final ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    /**
     * Builds the About_Us that MainActivity starts after the View More drawer pick; follow fails
     * if none was started.
     */
    static About_Us openAbout() throws Exception {
        MainActivity main = AppFlow.launchToMain();
        MainActivityTest.pick(main, R.id.nav_view_more);
        return AppFlow.follow(main);
    }

    /**
     * Adds an activity named after the package, with a default-category filter for the action and
     * the optional scheme or MIME type, so matching implicit intents resolve to it.
     */
    void install(String packageName, String action, String scheme, String type) throws Exception {
        ComponentName app = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        packages.addIntentFilterForActivity(app, filter);
    }

    @Test
    public void aboutShowsTheVersionAndRateOpensTheStoreOrElseTheWebPage() throws Exception {
        // From here startActivity throws ActivityNotFoundException for an intent no installed
        // activity handles, so which apps are installed decides the branch taken.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only browsers are installed at first, so the expected intent is the web page.
        install("com.example.browser", Intent.ACTION_VIEW, "https", null);
        install("com.example.browser2", Intent.ACTION_VIEW, "http", null);
        About_Us about = openAbout();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.btn_rate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.raldera.offshore.mobilelocator",
                shadowOf(about).getNextStartedActivity().getDataString());

        // With a market handler installed, the same tap is now expected to start the market URI.
        install("com.example.store", Intent.ACTION_VIEW, "market", null);
        about.findViewById(R.id.btn_rate).performClick();
        assertEquals(Uri.parse("market://details?id=com.raldera.offshore.mobilelocator"), shadowOf(about).getNextStartedActivity().getData());
    }

    @Test
    public void moreFromUsOpensTheWebviewOnItsPage() throws Exception {
        About_Us about = openAbout();
        about.findViewById(R.id.btn_more_from_us).performClick();
        Webview page = AppFlow.follow(about);
        // Webview sets the WebView as its content view, so it is the first child of the content
        // frame.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getString(R.string.more_from_us_url), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareOffersAChooserWithTheShareText() throws Exception {
        install("com.example.mail", Intent.ACTION_SEND, null, "text/plain");
        install("com.example.chat", Intent.ACTION_SEND, null, "text/plain");
        About_Us about = openAbout();
        about.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(about.getString(R.string.invite_friends_share_other_message), share.getStringExtra(Intent.EXTRA_TEXT));
        // With two share apps installed, the chooser is expected to carry one initial intent.
        assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }
}
