package com.game.sdk.utils;

import android.content.Context;

public class DataUtil {
    /** Forgets the login: token, username and alt username. */
    public static void clearData(Context context) {
        PreferenceManager preferences = PreferenceManager.getInstance();
        // Stores "" instead of removing the keys. The getters return "" either way.
        preferences.setAccessToken("");
        preferences.setUserName("");
        preferences.setXHUserName("");
    }
}
