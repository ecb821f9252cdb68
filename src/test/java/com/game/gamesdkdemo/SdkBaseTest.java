package com.game.gamesdkdemo;

import static org.junit.Assert.assertEquals;

import com.game.sdk.app.SDKApplication;
import com.game.sdk.utils.DataUtil;
import com.game.sdk.utils.HttpUtils;
import com.game.sdk.utils.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SdkBaseTest extends SdkTestBase {
    private final PreferenceManager preferences = PreferenceManager.getInstance();

    @Test
    public void appStartStoresAppIdAndDeviceIdAndItsRoleReachesTheServerAfterLogin() {
        // Must be stored before onCreate runs, so the SDK finds it when it saves the device id.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-7");
        // Called again by hand because Robolectric creates the application before the test body
        // can seed the id.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("1001", preferences.getGameAppid());
        assertEquals("device-7", preferences.getSdkDeviceId());

        startLoggedIn(MainlandscapeActivity.class, "alice");
        // The role is submitted asynchronously after login. The server keys it by the logged-in
        // name and keeps the posted form fields without the token.
        until(() -> server.roles.containsKey("alice"));
        Map<String, String> role = server.roles.get("alice");
        assertEquals("1", role.get("roleId"));
        assertEquals("102549", role.get("roleBalance"));
        assertEquals("102530", role.get("serverName"));
    }

    @Test
    public void clearDataForgetsTheLogin() {
        startLoggedIn(MainlandscapeActivity.class, "alice");
        // Sets an alt account name so the test also checks that clearing removes it; alice-1 is
        // one of the alt names the server creates for alice.
        preferences.setXHUserName("alice-1");
        DataUtil.clearData(SDKApplication.getAppContext());
        assertEquals("", preferences.getAccessToken());
        assertEquals("", preferences.getUserName());
        assertEquals("", preferences.getXHUserName());
    }

    @Test
    public void serverErrorsUnknownTokensAndNetworkFailuresReachTheCallerAsErrors() throws Exception {
        // Success and error callbacks both append here, so an unexpected success shows up as a
        // failing assertion instead of a timeout.
        List<String> errors = new ArrayList<>();
        HttpUtils.Callback callback = new HttpUtils.Callback() {
            @Override
            public void onSuccess(JSONObject d) {
                errors.add("success " + d);
            }

            @Override
            public void onError(int code, String msg) {
                errors.add(code + " " + msg);
            }
        };
        HttpUtils.post("/app/info", callback, "appId", "9999");
        until(() -> errors.size() == 1);
        // The token check in withToken answers before the path is looked at, so any token-guarded
        // path would give the same error.
        HttpUtils.post("/suspension", callback, "token", "not-issued");
        // Waiting after each call keeps the list in the same order as the requests.
        until(() -> errors.size() == 2);
        // After shutdown nothing listens at the base URL, so the next post fails in transport. Its
        // message varies, so only the -1 code prefix is asserted.
        server.stop();
        HttpUtils.post("/app/info", callback, "appId", "1001");
        until(() -> errors.size() == 3);
        assertEquals("1 Unknown app id", errors.get(0));
        assertEquals("1 Invalid token, please log in again", errors.get(1));
        assertEquals(true, errors.get(2).startsWith("-1 "));
    }
}
