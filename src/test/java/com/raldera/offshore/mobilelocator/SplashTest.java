/*
 * Launches the splash screen and checks what it leaves behind. That means the first-run
 * preferences, the copied country database, the applied locale and, after a three-second wait, the
 * permissions screen. Each test either seeds the preferences it needs first or starts with none.
 */
package com.raldera.offshore.mobilelocator;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.raldera.offshore.mobilelocator.general.Get_Permissions;
import com.raldera.offshore.mobilelocator.general.Splash;
import com.raldera.offshore.mobilelocator.utility.SqlLiteDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch: locale, first-run preferences, database copy and the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Robolectric's application, whose named preferences are the ones the splash reads and writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Nothing is started at 2900 ms, and 100 ms later Get_Permissions is. This pins the delay to
     * exactly 3000 ms.
     */
    @Test
    public void firstLaunchSeedsPrefsCopiesDatabaseAndOpensPermissionsAfterThreeSeconds() {
        Splash splash = AppFlow.launch();
        AppFlow.idleFor(2900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        AppFlow.idleFor(100);

        SharedPreferences first = app.getSharedPreferences("first", 0);
        assertEquals("true", first.getString("firstrun", ""));
        // The stored due date is seven days from now, in dd-MM-yyyy form.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + 7L * 24 * 60 * 60 * 1000)),
                first.getString("today", ""));
        assertEquals("done", first.getString("status_contact", ""));
        assertEquals("yes", app.getSharedPreferences("enable", 0).getString("status", ""));
        assertEquals("0", app.getSharedPreferences("contactfirst", 0).getString("count", ""));

        // This reads India's row by SIM code "IN", so the launch must have copied the database.
        // The four columns are name, dial code, two-letter code and three-letter code.
        Cursor india = new SqlLiteDbHelper(app).Get_country_bygetsimcountry("IN");
        assertTrue(india.moveToNext());
        assertEquals("India 91 IN IND", india.getString(0) + " " + india.getString(1) + " " + india.getString(2) + " " + india.getString(3));

        assertEquals(Get_Permissions.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * A due date still in the future ("01-01-2999") is kept unchanged, and status_contact turns
     * from "done" to "remaining".
     */
    @Test
    public void laterLaunchBeforeTheDueDateMarksContactsRemaining() {
        app.getSharedPreferences("first", 0).edit().putString("firstrun", "true")
                .putString("today", "01-01-2999").putString("status_contact", "done").commit();
        Splash splash = AppFlow.launch();
        AppFlow.idleFor(3000);
        assertEquals("remaining", app.getSharedPreferences("first", 0).getString("status_contact", ""));
        assertEquals("01-01-2999", app.getSharedPreferences("first", 0).getString("today", ""));
        assertEquals(Get_Permissions.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With the EXIT extra the splash finishes and still starts nothing after the full three
     * seconds.
     */
    @Test
    public void exitExtraFinishesSplashWithoutOpeningTheNextScreen() {
        Intent exit = new Intent(app, Splash.class).putExtra("EXIT", true);
        Splash splash = Robolectric.buildActivity(Splash.class, exit).setup().get();
        AppFlow.idleFor(3000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * prev_phone_lang matches the phone's English, so the stored "ja" is applied instead of the
     * phone language.
     */
    @Test
    public void storedLanguageIsAppliedWhileThePhoneLanguageIsUnchanged() {
        app.getSharedPreferences("Language", 0).edit().putString("language", "ja").putString("prev_phone_lang", "en").commit();
        Splash splash = AppFlow.launch();
        assertEquals("ja", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * Dutch is not offered, so "en" is both stored and applied.
     */
    @Test
    @Config(qualifiers = "nl")
    public void unsupportedPhoneLanguageFallsBackToEnglish() {
        Splash splash = AppFlow.launch();
        assertEquals("en", app.getSharedPreferences("Language", 0).getString("language", ""));
        assertEquals("en", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * A Simplified Chinese phone stores "zh-Hans" and applies Locale.SIMPLIFIED_CHINESE.
     */
    @Test
    @Config(qualifiers = "b+zh+Hans+CN")
    public void simplifiedChinesePhoneGetsSimplifiedChineseAndKeepsALanguagePickedInTheApp() {
        Splash splash = AppFlow.launch();
        assertEquals("zh-Hans", app.getSharedPreferences("Language", 0).getString("language", ""));
        assertEquals(Locale.SIMPLIFIED_CHINESE, splash.getResources().getConfiguration().getLocales().get(0));

        // After "ja" is picked in the app, two more launches on the unchanged Chinese phone keep
        // "ja" instead of resetting it to "zh-Hans".
        app.getSharedPreferences("Language", 0).edit().putString("language", "ja").commit();
        AppFlow.launch();
        AppFlow.launch();
        assertEquals("ja", app.getSharedPreferences("Language", 0).getString("language", ""));
    }
}
