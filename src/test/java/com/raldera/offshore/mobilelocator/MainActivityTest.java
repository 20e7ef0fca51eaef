/*
 * Drives the main screen through its navigation drawer and checks which fragment fills the
 * container and what the action bar title reads after each step. The fragment tests reuse pick to
 * open their screens the same way.
 */
package com.raldera.offshore.mobilelocator;

import android.support.design.widget.NavigationView;

import com.raldera.offshore.mobilelocator.fragments.About_Us;
import com.raldera.offshore.mobilelocator.fragments.Fragment_Contact;
import com.raldera.offshore.mobilelocator.fragments.Fragment_Home;
import com.raldera.offshore.mobilelocator.general.MainActivity;
import com.raldera.offshore.mobilelocator.language_selection.Fragment_LanguageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawer and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Back from Contacts lands on Home. View more starts the About_Us activity instead of swapping
     * fragments, so Home stays in the container with its title.
     */
    @Test
    public void drawerSwitchesScreenAndTitleAndBackOffHomeReturnsHome() throws Exception {
        MainActivity main = AppFlow.launchToMain();
        assertScreen(main, Fragment_Home.class, "Home");

        pick(main, R.id.nav_contact);
        assertScreen(main, Fragment_Contact.class, "Contacts");

        main.onBackPressed();
        assertScreen(main, Fragment_Home.class, "Home");

        pick(main, R.id.nav_language);
        assertScreen(main, Fragment_LanguageList.class, "Language");

        pick(main, R.id.nav_home);
        assertScreen(main, Fragment_Home.class, "Home");

        pick(main, R.id.nav_view_more);
        assertEquals(About_Us.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertScreen(main, Fragment_Home.class, "Home");
    }

    /**
     * Fires the drawer item's action as a tap would, then runs pending fragment transactions so
     * the swap is done before the container is read.
     */
    public static void pick(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        main.getFragmentManager().executePendingTransactions();
    }

    static void assertScreen(MainActivity main, Class<?> screen, String title) {
        // Flushed here as well, so steps that are not made through pick, such as onBackPressed,
        // have finished their transaction before the check.
        main.getFragmentManager().executePendingTransactions();
        assertTrue(screen.isInstance(main.getFragmentManager().findFragmentById(R.id.container)));
        assertEquals(title, main.getSupportActionBar().getTitle().toString());
    }
}
