/*
 * Each method posts one request through HttpUtils and, on success, writes a field of the reply
 * into PreferenceManager; a failure only logs through the default onError. The activity-status and
 * suspension requests send the stored access token, which is empty before any login, and then ask
 * RoundView to refresh.
 */
package com.game.sdk.login;

import com.game.sdk.utils.HttpUtils;
import com.game.sdk.utils.PreferenceManager;
import com.game.sdk.view.RoundView;

/** Fetches the SDK's settings from the platform server and stores them where their readers look. */
public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();
    private final PreferenceManager preferences = PreferenceManager.getInstance();

    public static UserInfoManager getInstance() {
        return instance;
    }

    public void getSdkAppInfo() {
        // Depends on initGameSDK having stored the app id; before that it posts an empty appId.
        HttpUtils.post("/app/info", d -> preferences.setGameId(d.optString("gameId")),
                "appId", preferences.getGameAppid());
    }

    /** Stores a free name, which the login view offers. */
    public void getRamdomName(int type) {
        HttpUtils.post("/user/random", d -> preferences.setRandomName(d.optString("username")),
                "type", String.valueOf(type));
    }

    public void getActivityStatus() {
        HttpUtils.post("/activity/status", d -> {
            preferences.setActivityStatus(d.optBoolean("status"));
            // Runs on the main thread because HttpUtils delivers there, and runs after the flag is
            // stored, so the view reads the new value.
            RoundView.getInstance().refresh();
        }, "token", preferences.getAccessToken());
    }

    public void getSuspension() {
        HttpUtils.post("/suspension", d -> {
            preferences.setSuspension(d.optBoolean("suspension"));
            RoundView.getInstance().refresh();
        }, "token", preferences.getAccessToken());
    }
}
