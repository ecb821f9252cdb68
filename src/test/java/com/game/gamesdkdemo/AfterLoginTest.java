/*
 * Tests what follows a login in the portrait demo: the floating ball's presence and image across
 * the activity lifecycle and the server's flags, account and alt-account switching from the ball's
 * menu, and the forced logout when the same account logs in from another device. Each test logs in
 * through the SdkTestBase helpers, changes the server's flags, and polls with until for the
 * asynchronous results.
 */
package com.game.gamesdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.game.gamesdkdemo.utils.ResourcesUtil;
import com.game.sdk.utils.HttpUtils;
import com.game.sdk.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class AfterLoginTest extends SdkTestBase {
    private final PreferenceManager preferences = PreferenceManager.getInstance();

    /**
     * Resolves the id by name, so the tests compare against the same drawable id that RoundView
     * sets.
     */
    private static int drawable(android.app.Activity activity, String name) {
        return ResourcesUtil.getDrawableId(activity, name);
    }

    /** Taps the ball and picks a menu item. */
    private static void pickFromBall(android.app.Activity activity, int item) {
        // Item 0 is the account switch and item 1 is the alt-account list, in RoundView's menu
        // order.
        ball(activity).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void ballShowsAfterLoginAndOnStartWithItsLookAndStopRemovesIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The activity is fully set up but not yet logged in, so it has no ball.
        assertNull(ball(activity));
        logIn("ivy");
        until(() -> ball(activity) != null);
        // The server first reports new activity, so the first ball shows the new-activity image.
        assertEquals(drawable(activity, "sdk_ball_new"), shadowOf(ball(activity).getDrawable()).getCreatedFromResId());

        // Stopping removes the ball, and starting re-adds it at once from the stored flags. Only
        // the status fetch afterwards switches the image to the plain ball.
        controller.pause().stop();
        assertNull(ball(activity));
        server.activityNew = false;
        controller.start();
        assertNotNull(ball(activity));
        com.game.sdk.login.UserInfoManager.getInstance().getActivityStatus();
        until(() -> shadowOf(ball(activity).getDrawable()).getCreatedFromResId() == drawable(activity, "sdk_ball"));

        // Turning suspension off on the server and fetching it again must remove the ball.
        server.suspension = false;
        com.game.sdk.login.UserInfoManager.getInstance().getSuspension();
        until(() -> ball(activity) == null);
    }

    @Test
    public void switchAccountFromTheBallAsksForLoginOnceAndLoadsTheGameForTheNewName() throws Exception {
        MainActivity activity = startLoggedIn(MainActivity.class, "jack");
        until(() -> ball(activity) != null);
        WebView webView = activity.findViewById(R.id.root_web_view);
        // A blank page is loaded so that the next check can show the switch does not reload the
        // game before the new login.
        webView.loadUrl("about:blank");
        pickFromBall(activity, 0);
        until(() -> isLoginView(ShadowDialog.getLatestDialog()));
        // Exactly one login view must be shown for the switch.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(SdkTestBase::isLoginView).count());
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());

        typeLogin(loginView(), "kate", "secret");
        until(() -> "kate".equals(preferences.getUserName()));
        // A finished page load makes the activity push the login address for the new user name.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("login?username=kate&"));
    }

    @Test
    public void switchAltAccountListsBothAndLogsInAsThePickedOneWithNoLoginView() {
        MainActivity activity = startLoggedIn(MainActivity.class, "liam");
        until(() -> ball(activity) != null);
        pickFromBall(activity, 1);
        // The menu itself is also an alert with items, so the prefix check waits for the newer
        // alert that lists the alt names.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString().startsWith("liam-"));
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[liam-1, liam-2]", Arrays.toString(shadowOf(list).getItems()));
        // Picking index 1 logs in as the second alt name without showing any login view.
        shadowOf(list).clickOnItem(1);
        until(() -> "liam-2".equals(preferences.getXHUserName()));
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(SdkTestBase::isLoginView).count());
    }

    @Test
    public void loginOfTheSameAccountFromAnotherDeviceRaisesTheServersTextAndClearsTheLogin() {
        setDeviceId("device-1");
        startLoggedIn(MainlandscapeActivity.class, "mia");
        // Waits until the server counts one open heart connection before the same account logs in
        // again with another device id.
        until(() -> server.openHearts() == 1);
        HttpUtils.post("/user/login", d -> { }, "username", "mia", "password", "secret", "deviceId", "device-2");
        // The forced logout clears the token and user name and shows the server's message text in
        // an alert.
        until(() -> preferences.getAccessToken().isEmpty());
        AlertDialog raise = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your account mia has logged in on another device", shadowOf(raise).getMessage().toString());
        assertEquals("", preferences.getUserName());
    }
}
