package com.game.gamesdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.gamesdkdemo.utils.ResourcesUtil;
import com.game.sdk.dialog.GameActivityDialog;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.PreferenceManager;
import com.game.sdk.view.WebPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ActivityDialogTest extends SdkTestBase {
    private final PreferenceManager preferences = PreferenceManager.getInstance();
    private MainlandscapeActivity activity;
    /**
     * Set by each openFromButton call; the close test reads it to see that the dialog was removed.
     */
    private Fragment opened;

    @Before
    public void loggedIn() {
        // The device id is set before login so that the dialog address carries it as imei; the
        // first test clears it later.
        setDeviceId("device-3");
        UserInfoManager.getInstance().getSdkAppInfo();
        until(() -> !preferences.getGameId().isEmpty());
        activity = startLoggedIn(MainlandscapeActivity.class, "nora");
    }

    /** Taps the demo's activity button; returns the new dialog's WebView. */
    private WebView openFromButton() {
        // Counting fragments before the tap lets a test call this repeatedly and wait for the
        // newly added dialog each time.
        int before = activity.getFragmentManager().getFragments().size();
        activity.findViewById(R.id.btn_activity).performClick();
        until(() -> activity.getFragmentManager().getFragments().size() == before + 1);
        opened = activity.getFragmentManager().findFragmentByTag("GameActivityDialog");
        // The WebView id is looked up by name through ResourcesUtil, the same way the dialog's
        // layout resource is named.
        return opened.getView().findViewById(ResourcesUtil.getViewId(activity, "webview"));
    }

    /**
     * A true return means the dialog handled the URL itself instead of letting the WebView load
     * it.
     */
    private static void click(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
    }

    @Test
    public void dialogLoadsTheActivityAddressWithTheLoginAndImeiOnlyWithADeviceId() {
        // The whole query string is compared, so parameter order and empty values such as agent=
        // and altUsername= must match exactly.
        assertEquals("http://127.0.0.1:8090/activity?agent=&imei=device-3&osType=android&osInfo="
                        + android.os.Build.VERSION.RELEASE + "&appId=1001&gameId=36&token=" + preferences.getAccessToken()
                        + "&username=nora&altUsername=&sdkVersion=1.0.0",
                shadowOf(openFromButton()).getLastLoadedUrl());
        // Once the device id is cleared, a newly opened dialog leaves out the imei parameter
        // entirely rather than sending it empty.
        preferences.setSdkDeviceId("");
        assertFalse(shadowOf(openFromButton()).getLastLoadedUrl().contains("imei="));
    }

    @Test
    public void sdkViewOpensTheWebPageInTheScreensOrientation() {
        // The view command carries its target percent-encoded; the started WebPageActivity must
        // load it decoded.
        click(openFromButton(), "sdk://view?url=http%3A%2F%2F127.0.0.1%3A8090%2Fnews");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        WebPageActivity pageActivity = Robolectric.buildActivity(WebPageActivity.class, page).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, pageActivity.getRequestedOrientation());
        // WebPageActivity sets its WebView as the content view, so it is the first child of the
        // content container.
        WebView pageView = (WebView) ((android.view.ViewGroup) pageActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:8090/news", shadowOf(pageView).getLastLoadedUrl());

        // Switching the qualifiers to landscape makes the next view command pass portrait=false.
        RuntimeEnvironment.setQualifiers("+land");
        click(openFromButton(), "sdk://view?url=http%3A%2F%2F127.0.0.1%3A8090%2Fnews");
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra(WebPageActivity.EXTRA_PORTRAIT, true));
    }

    @Test
    public void sdkCloseRefreshesTheActivityStatusAndClosesTheDialog() {
        until(preferences::isActivityNew);
        server.activityNew = false;
        click(openFromButton(), "sdk://close");
        until(() -> !preferences.isActivityNew() && !opened.isAdded());
    }

    @Test
    public void appLinksStartAnAppOnlyWhenOneResolvesAndTheBoxFallsBackToAnInstalledBox() {
        WebView webView = openFromButton();
        // Each scheme is clicked first with nothing able to resolve it, which must start nothing.
        // After a resolving activity is registered, the same click must start an activity whose
        // data is the URL.
        for (String url : new String[]{"weixin://dl/chat", "mqqapi://card", "kwai://home", "snssdk1128://feed"}) {
            click(webView, url);
            assertNull(url, shadowOf(activity).getNextStartedActivity());
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "some.app";
            app.activityInfo.name = "some.app.Main";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), app);
            click(webView, url);
            assertEquals(url, shadowOf(activity).getNextStartedActivity().getData().toString());
        }

        // The box scheme starts nothing until a box package is installed. It then launches that
        // package with the URL host as from_type ("gift" here) and calls pullupapp on the page.
        click(webView, "box9917://gift");
        assertNull(shadowOf(activity).getNextStartedActivity());
        installBox("com.aoyou.btwan");
        click(webView, "box9917://gift");
        Intent box = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.aoyou.btwan", box.getComponent().getPackageName());
        assertEquals("gift", box.getStringExtra("from_type"));
        assertEquals("javascript:window.pullupapp({app: 'box9917'})", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageAsksThePackageManagerWhetherAnAppExists() {
        // Both checks return false for an empty name and for a package that is not installed, and
        // true once the package is installed.
        GameActivityDialog.JsToJava page = (GameActivityDialog.JsToJava) shadowOf(openFromButton()).getJavascriptInterface("aoyou");
        assertFalse(page.hasApp(""));
        assertFalse(page.checkApkExist(""));
        assertFalse(page.hasApp("com.aoyou.gamebox"));
        assertFalse(page.checkApkExist("com.aoyou.gamebox"));
        installBox("com.aoyou.gamebox");
        assertTrue(page.hasApp("com.aoyou.gamebox"));
        assertTrue(page.checkApkExist("com.aoyou.gamebox"));
    }

    /**
     * Makes the shadow package manager report the package as installed, with a matching
     * ApplicationInfo.
     */
    private void installBox(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
