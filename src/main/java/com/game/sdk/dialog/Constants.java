package com.game.sdk.dialog;

public class Constants {
    /** Set by the activities; the SDK's login, alt-account and pay dialogs size their window by it. */
    public static boolean ORIENTATION_LANDSCAPE = false;
    /** The platform server's address. */
    public static String BASE_URL = "http://127.0.0.1:8090";
    /**
     * Built once from BASE_URL when the class loads, so a later change to BASE_URL does not reach
     * it.
     */
    public static String GAME_ACTIVITY_URL = BASE_URL + "/activity";
    public static final String SDK_VERSION = "1.0.0";
    /** The game box app's content provider that holds its saved login. */
    public static final String GAME_BOX_PROVIDER = "content://com.aoyou.gamebox.provider/login";
}
