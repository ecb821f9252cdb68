/*
 * Every getter and setter goes through one SharedPreferences file named game_sdk, looked up on
 * each call from SDKApplication's context. Strings default to empty and flags to false, so a
 * missing key never reads as null. Writes use apply, which saves to disk in the background while
 * later reads in this process already see the new value.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.app.SDKApplication;

/** The SDK's stored values, in SharedPreferences on the application context. */
public class PreferenceManager {
    private static final PreferenceManager instance = new PreferenceManager();

    public static PreferenceManager getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        // getAppContext is null until SDKApplication.onCreate runs, so a call before that throws
        // NullPointerException.
        return SDKApplication.getAppContext().getSharedPreferences("game_sdk", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // The empty default lets callers use TextUtils.isEmpty for both a value that was never set
        // and one that was cleared.
        return preferences().getString(key, "");
    }

    private void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String getGameAppid() {
        return get("app_id");
    }

    public void setGameAppid(String appId) {
        put("app_id", appId);
    }

    public String getGameChannel() {
        return get("channel");
    }

    public String getGameId() {
        return get("game_id");
    }

    public void setGameId(String gameId) {
        put("game_id", gameId);
    }

    public String getSdkDeviceId() {
        return get("device_id");
    }

    public void setSdkDeviceId(String deviceId) {
        put("device_id", deviceId);
    }

    /**
     * submitRole treats an empty token as logged out.
     */
    public String getAccessToken() {
        return get("token");
    }

    public void setAccessToken(String token) {
        put("token", token);
    }

    public String getUserName() {
        return get("username");
    }

    public void setUserName(String username) {
        put("username", username);
    }

    public String getXHUserName() {
        return get("xh_username");
    }

    /**
     * An empty value means no alt account is selected, and account logins reset it to that.
     */
    public void setXHUserName(String xhUsername) {
        put("xh_username", xhUsername);
    }

    public String getRandomName() {
        return get("random_name");
    }

    public void setRandomName(String name) {
        put("random_name", name);
    }

    public boolean isSuspension() {
        return preferences().getBoolean("suspension", false);
    }

    public void setSuspension(boolean on) {
        preferences().edit().putBoolean("suspension", on).apply();
    }

    /**
     * Reads activity_new, the same key that setActivityStatus writes despite the different method
     * names.
     */
    public boolean isActivityNew() {
        return preferences().getBoolean("activity_new", false);
    }

    public void setActivityStatus(boolean isNew) {
        preferences().edit().putBoolean("activity_new", isNew).apply();
    }
}
