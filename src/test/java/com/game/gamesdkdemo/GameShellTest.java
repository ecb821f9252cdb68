/*
 * Tests the portrait demo's game shell: the WebView bridge registered as "android", the signed
 * login address handed to the page, and MainActivity's private signing helpers, reached by
 * reflection. Each test starts logged in with a fixed device id and waits until the WebView has
 * loaded something. Bridge calls run on a separate thread, as calls from the page would, and
 * results are read from the last evaluated JavaScript, from dialogs, or from what the server
 * recorded. Signatures are checked by recomputing the MD5 with the test's signing key.
 */
package com.game.gamesdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Process;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.utils.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

public class GameShellTest extends SdkTestBase {
    /**
     * Must equal the key MainActivity signs with; otherwise every signature check below fails.
     */
    private static final String KEY = "demo-sign-key";
    private MainActivity activity;
    private WebView webView;

    @Before
    public void loggedIn() {
        setDeviceId("device-9");
        activity = startLoggedIn(MainActivity.class, "erin");
        webView = activity.findViewById(R.id.root_web_view);
        until(() -> shadowOf(webView).getLastLoadedUrl() != null);
    }

    /** Calls the page's bridge as the page does: from another thread than the UI's. */
    private void callBridge(String method, String data) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        // A null data value selects the no-argument overload, as used for logout; otherwise the
        // method takes one String. setAccessible allows the call even when the bridge class is not
        // public.
        Method m = data == null ? bridge.getClass().getMethod(method) : bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        // The one-slot array hands any exception out of the lambda; it is rethrown on the test
        // thread so the test fails with the cause.
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                m.invoke(bridge, data == null ? new Object[0] : new Object[]{data});
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        thread.start();
        // join makes the bridge call finish before the caller inspects any results.
        thread.join();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        until(() -> true);
    }

    /** The string argument of the last page function called, e.g. checkanLogin("..."). */
    private String lastJsArgument(String function) throws Exception {
        // Expects the form javascript:fn("...");. Dropping the prefix and the last two characters
        // leaves the quoted argument, and wrapping it as a JSON array unescapes it. For example,
        // g2bLogin("{\"url\":\"u\"}"); gives ["{\"url\":\"u\"}"], and getString(0) returns the
        // inner JSON text.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:" + function + "(";
        assertTrue(js, js.startsWith(prefix));
        return new JSONArray("[" + js.substring(prefix.length(), js.length() - 2) + "]").getString(0);
    }

    /** Checks sdk_sign against the MD5 over the sorted raw pairs and the key; returns the pairs. */
    private static Map<String, String> checkSigned(String query) throws Exception {
        // The TreeMap sorts names alphabetically. Values are percent-decoded and a plus sign
        // becomes a space. For a duplicated name, only its last value is kept.
        Map<String, String> pairs = new TreeMap<>();
        for (String pair : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            pairs.put(nameValue[0], Uri.decode(nameValue[1]).replace('+', ' '));
        }
        // sdk_sign is left out of the signed text. Pairs are joined with no separator, so a=1 and
        // b=x give "a=1b=x", followed by the key.
        String sign = pairs.remove("sdk_sign");
        StringBuilder sorted = new StringBuilder();
        pairs.forEach((name, value) -> sorted.append(name).append('=').append(value));
        assertEquals(Md5.getMD5(sorted + KEY), sign);
        return pairs;
    }

    private Object callPrivate(String method, Object... args) throws Exception {
        // Only two shapes are supported: no parameters, or a single String parameter.
        Method m = MainActivity.class.getDeclaredMethod(method, args.length == 0 ? new Class[0] : new Class[]{String.class});
        m.setAccessible(true);
        return m.invoke(activity, args);
    }

    @Test
    public void finishedPageGetsTheSignedLoginAddress() throws Exception {
        // The game background is hidden once the user is logged in.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.gameBg).getVisibility());
        // A finished page load should make the activity call checkanLogin with the signed login
        // URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1:8090/h5/play");
        String loginUrl = lastJsArgument("checkanLogin");
        assertTrue(loginUrl, loginUrl.startsWith("http://127.0.0.1:8090/h5/login?username=erin&time="));
        Map<String, String> pairs = checkSigned(loginUrl.substring(loginUrl.indexOf('?') + 1));
        assertEquals("device-9", pairs.get("device_id"));
        assertEquals(SystemUtil.getSystemVersion(), pairs.get("system_version"));
        assertEquals(SystemUtil.getSystemModel(), pairs.get("phone_model"));
    }

    @Test
    public void signHashesKeyDeviceAndTimeAndDecodeParamResignsTheRawSortedPairs() throws Exception {
        // The result begins with one separator character, which substring(1) drops. Its sdk_sign
        // must be the MD5 of the key, the device id and the time joined in that order.
        String sign = (String) callPrivate("sign");
        Map<String, String> parts = new TreeMap<>();
        for (String pair : sign.substring(1).split("&")) {
            parts.put(pair.split("=")[0], pair.split("=")[1]);
        }
        assertEquals("device-9", parts.get("device_id"));
        assertEquals(Md5.getMD5(KEY + "device-9" + parts.get("time")), parts.get("sdk_sign"));

        // A duplicated name signs its last value but keeps both; a bare name signs an empty value;
        // the incoming sdk_sign is dropped; output values are URL-encoded, signed values raw.
        String out = (String) callPrivate("signParams", "http://h/play?b=x y&a=2&flag&sdk_sign=old&a=1");
        // The output keeps the input order of the pairs and appends the new sdk_sign last, while
        // the signed text is sorted by name.
        assertEquals("b=x+y&a=2&flag=&a=1&sdk_sign=" + Md5.getMD5("a=1b=x yflag=" + KEY), out);
    }

    @Test
    public void loginCallbackHandsTheGameAddressToThePageOrAlertsTheMessage() throws Exception {
        // Code 0 means success. The page gets g2bLogin with the game URL built from openId, openId
        // as data, and platform "wd".
        callBridge("checkanLoginCallback", "{\"c\":0,\"m\":\"\",\"d\":{\"openId\":\"o-42\",\"sign\":\"s\",\"time\":\"1\"}}");
        JSONObject login = new JSONObject(lastJsArgument("g2bLogin"));
        assertEquals("http://127.0.0.1:8090/h5/game?openId=o-42", login.getString("url"));
        assertEquals("o-42", login.getString("data"));
        assertEquals("wd", login.getString("platform"));

        // A nonzero code shows the message m in an alert.
        callBridge("checkanLoginCallback", "{\"c\":3,\"m\":\"Server busy\"}");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Server busy", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void uploadedRoleIsStoredByTheServerForTheUser() throws Exception {
        // The fields map as srvidname to serverName, rolename to roleName, cproleid to roleId,
        // rolelevel to vipLevel and srvid to serverId.
        callBridge("upload", "{\"data\":{\"srvidname\":\"S1\",\"rolename\":\"Hero\",\"cproleid\":\"r-7\","
                + "\"rolelevel\":\"12\",\"srvid\":\"3\"}}");
        until(() -> server.roles.containsKey("erin") && "r-7".equals(server.roles.get("erin").get("roleId")));
        Map<String, String> role = server.roles.get("erin");
        assertEquals("Hero", role.get("roleName"));
        assertEquals("12", role.get("vipLevel"));
        assertEquals("3", role.get("serverId"));
        assertEquals("S1", role.get("serverName"));
        // The three are concatenated so a single check proves each is empty; a null would appear
        // in the text as "null".
        assertEquals("", role.get("roleBalance") + role.get("guildName") + role.get("roleCreateTime"));
    }

    @Test
    public void payWithCodeZeroOpensThePayDialogAndTheOrderReachesTheServer() throws Exception {
        // A pay call with code 1 must not leave a pay dialog showing.
        callBridge("pay", "{\"c\":1,\"d\":{}}");
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest != null && latest.isShowing() && latest.findViewById(id(latest, "sdk_pay")) != null);

        // ext becomes serverId, cproleid becomes roleId, subject becomes productName and orderId
        // becomes cpOrderId. An amount of 1999 must appear as 19, both in the dialog and in the
        // server's order.
        callBridge("pay", "{\"c\":0,\"d\":{\"amount\":1999,\"orderId\":\"cp-9\",\"data\":{\"ext\":5,"
                + "\"srvidname\":\"S5\",\"cproleid\":\"r-1\",\"subject\":\"60 gems\"}}}");
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("60 gems", ((TextView) pay.findViewById(id(pay, "sdk_pay_product"))).getText().toString());
        assertEquals("Amount: 19", ((TextView) pay.findViewById(id(pay, "sdk_pay_money"))).getText().toString());
        pay.findViewById(id(pay, "sdk_pay")).performClick();
        until(() -> !server.orders.isEmpty());
        Map<String, String> order = server.orders.get(0);
        assertEquals("r-1", order.get("roleId"));
        assertEquals("19", order.get("money"));
        assertEquals("5", order.get("serverId"));
        assertEquals("60 gems", order.get("productName"));
        assertEquals("cp-9", order.get("cpOrderId"));
    }

    @Test
    public void logoutIsOnlyLoggedAndBackOrDestroyClearTheLogin() throws Exception {
        // The logout bridge call only writes a log entry under the MainActivity tag and keeps the
        // login.
        callBridge("logout", null);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.startsWith("logout")));
        assertEquals("erin", PreferenceManager.getInstance().getUserName());

        // Pressing back kills the process, as the shadow records, and clears the token; destroying
        // a fresh MainActivity clears the user name.
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("", PreferenceManager.getInstance().getAccessToken());

        PreferenceManager.getInstance().setUserName("erin");
        org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals("", PreferenceManager.getInstance().getUserName());
    }
}
