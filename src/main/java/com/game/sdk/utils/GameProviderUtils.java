package com.game.sdk.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.game.sdk.api.bean.LoginErrorMsg;
import com.game.sdk.dialog.Constants;
import com.game.sdk.utils.callback.LoginInterFace;

/** Logs in with the login that the game box app saved, read through its content provider. */
public class GameProviderUtils {
    private static final GameProviderUtils instance = new GameProviderUtils();

    public static GameProviderUtils getInstance() {
        return instance;
    }

    /**
     * With a saved token, /user/token logs in as the login view does; with none (no provider, no
     * row, refused token) loginError. The answer always comes later, on the main thread.
     */
    public void gameQuery(Activity activity, LoginInterFace callBack) {
        String token = null;
        // Any runtime failure of the provider query, such as a missing provider, counts as no
        // saved login.
        try (Cursor cursor = activity.getContentResolver().query(Uri.parse(Constants.GAME_BOX_PROVIDER),
                null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read. A missing token column throws and is caught below.
                token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
            }
        } catch (RuntimeException e) {
            LogUtil.e("game box login not readable: " + e);
        }
        if (TextUtils.isEmpty(token)) {
            // Posted to the main thread so the error arrives later, as a network answer would.
            HttpUtils.runOnMain(() -> callBack.loginError(new LoginErrorMsg(-1, "no saved login")));
            return;
        }
        // There is no dialog, so a refused token shows no toast. Success stores the token and
        // username as a normal login does.
        HttpUtils.post("/user/token", MaiySDKManager.getInstance().login(activity, null, callBack),
                "token", token, "deviceId", PreferenceManager.getInstance().getSdkDeviceId());
    }
}
