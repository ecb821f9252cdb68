/*
 * Tests the demo's first screen, MainTestActivity. On creation it requests three permissions with
 * request code 1. Once they are granted, btn_shu opens MainActivity and finishes the screen, and
 * the random name and game id fetched from the server reach preferences. The login button opens
 * the landscape demo and finishes the screen in the same way.
 */
package com.game.gamesdkdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.game.sdk.utils.PreferenceManager;
import com.game.stubs.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class LauncherTest extends SdkTestBase {
    /**
     * Order matters, because assertArrayEquals compares the requested permissions element by
     * element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void launcherAsksForPermissionsThenOpensTheGameAfterFetchingAppInfo() {
        MainTestActivity activity = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(0x0001, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // The permissions are granted to the application and the result is then delivered by hand,
        // because nothing in the test answers the request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(0x0001, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        activity.findViewById(R.id.btn_shu).performClick();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        PreferenceManager preferences = PreferenceManager.getInstance();
        // Polls for both values, because they are stored only after the server replies, which is
        // later than the click.
        until(() -> !TextUtils.isEmpty(preferences.getRandomName()) && !preferences.getGameId().isEmpty());
        assertEquals(PlatformServer.GAME_ID, preferences.getGameId());
    }

    @Test
    public void loginButtonOpensTheLandscapeDemo() {
        MainTestActivity activity = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(MainlandscapeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
