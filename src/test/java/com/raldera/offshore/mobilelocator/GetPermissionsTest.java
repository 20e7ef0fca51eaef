/*
 * Tests the contacts permission screen reached after Splash. A tap requests READ_CONTACTS, a
 * denial leaves the button at Allow, a grant shows a tick and Continue, and the next tap opens
 * MainActivity. With the permission already held, the flow goes straight to MainActivity.
 */
package com.raldera.offshore.mobilelocator;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldera.offshore.mobilelocator.general.Get_Permissions;
import com.raldera.offshore.mobilelocator.general.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts permission. */
@RunWith(RobolectricTestRunner.class)
public class GetPermissionsTest {

    @Test
    public void tapAsksForContactsAndAfterTheGrantTheNextTapOpensMain() throws Exception {
        Get_Permissions screen = AppFlow.launchWithoutPermission();
        TextView allow = (TextView) screen.findViewById(R.id.tv_allow_permission);

        allow.performClick();
        // The host records the request instead of showing a system prompt, and logs it as a
        // started REQUEST_PERMISSIONS activity.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());

        // The result is delivered by hand; a denial must leave the button text unchanged.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Allow", allow.getText().toString());

        // Grants the permission in the host first, so it is held when the granted result arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ImageView tick = (ImageView) screen.findViewById(R.id.iv_readcontacts_permission);
        // Compares the resource the tick drawable was created from, since drawables cannot be
        // compared directly.
        assertEquals(R.drawable.right_tick, shadowOf(tick.getDrawable()).getCreatedFromResId());
        assertEquals("Continue", allow.getText().toString());

        allow.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withThePermissionHeldMainOpensAtOnce() throws Exception {
        assertTrue(AppFlow.launchToMain() instanceof MainActivity);
    }
}
