package com.raldera.offshore.mobilelocator;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.raldera.offshore.mobilelocator.general.Get_Permissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: the launcher icon's tap on Splash, its 3-second timer, the "Allow"
 * tap answered by a grant of READ_CONTACTS, then every screen that opens, with the texts it shows.
 * Run: mvn test -Dtest=AppLauncher (the README says how, with the lookup server).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Activity screen = AppFlow.launch();
        show(screen);
        AppFlow.idleFor(3000);
        Get_Permissions permissions = AppFlow.follow(screen);
        show(permissions);
        permissions.findViewById(R.id.tv_allow_permission).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        permissions.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        show(permissions);
        permissions.findViewById(R.id.tv_allow_permission).performClick();
        screen = AppFlow.follow(permissions);
        AppFlow.settle();
        show(screen);
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : AppFlow.texts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
