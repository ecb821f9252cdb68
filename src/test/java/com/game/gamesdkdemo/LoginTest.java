/*
 * Tests the login paths: the login view for a new user in landscape, input checks and failure
 * handling in that view, a saved login read from the game box content provider, and the errors
 * reported when the provider is absent, empty, or holds a refused token. Results are observed
 * through preferences, shown dialogs and toasts, the server's request count, and a Recorder that
 * logs each LoginInterFace callback in order.
 */
package com.game.gamesdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.game.sdk.api.bean.LoginErrorMsg;
import com.game.sdk.api.bean.LogincallBack;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.GameProviderUtils;
import com.game.sdk.utils.HttpUtils;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.utils.PreferenceManager;
import com.game.sdk.utils.callback.LoginInterFace;
import com.game.stubs.GameBoxProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoginTest extends SdkTestBase {
    private final PreferenceManager preferences = PreferenceManager.getInstance();

    /** Records what the SDK hands back. */
    private static class Recorder implements LoginInterFace {
        /**
         * One entry per callback, "success <name>" or "error <code>", so both order and count can
         * be asserted as strings.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void loginSuccess(LogincallBack logincallBack) {
            calls.add("success " + logincallBack.getUsername());
        }

        @Override
        public void loginError(LoginErrorMsg loginErrorMsg) {
            calls.add("error " + loginErrorMsg.getCode());
        }
    }

    private GameBoxProvider gameBox() {
        // Registers the provider under the authority the SDK queries. The returned instance lets a
        // test set the username and token and read the query count.
        return Robolectric.setupContentProvider(GameBoxProvider.class, "com.aoyou.gamebox.provider");
    }

    /** A token that the server issued, as the game box would have saved it. */
    private String issuedToken(String name) {
        // The callback fills the one-slot array and until polls for it; optString returns an empty
        // string for a missing token, so the wait still ends.
        String[] token = new String[1];
        HttpUtils.post("/user/login", d -> token[0] = d.optString("token"), "username", name, "password", "secret");
        until(() -> token[0] != null);
        return token[0];
    }

    @Test
    public void landscapeNewUserLogsInThroughTheViewThatOffersTheRandomName() {
        // A random name is fetched before the activity starts, so the view can prefill the account
        // field with it.
        UserInfoManager.getInstance().getRamdomName(0);
        until(() -> !preferences.getRandomName().isEmpty());
        MainlandscapeActivity activity = Robolectric.buildActivity(MainlandscapeActivity.class).setup().get();
        until(() -> isLoginView(ShadowDialog.getLatestDialog()));
        Dialog view = loginView();
        // In landscape the login view is half the screen width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, view.getWindow().getAttributes().width);
        assertEquals(preferences.getRandomName(),
                ((EditText) view.findViewById(id(view, "sdk_account"))).getText().toString());

        typeLogin(view, "alice", "secret");
        // The GameActivityDialog fragment appears after a successful login and is used here as the
        // sign that the login has finished.
        until(() -> activity.getFragmentManager().findFragmentByTag("GameActivityDialog") != null);
        assertFalse(view.isShowing());
        assertEquals("alice", preferences.getUserName());
        assertFalse(preferences.getAccessToken().isEmpty());
    }

    @Test
    public void emptyFieldSendsNothingAndWrongPasswordKeepsTheViewOpen() {
        startLoggedIn(MainlandscapeActivity.class, "bob");
        Recorder recorder = new Recorder();
        MaiySDKManager.getInstance().showLoginView(Robolectric.buildActivity(MainlandscapeActivity.class).setup().get(), recorder);
        until(() -> isLoginView(ShadowDialog.getLatestDialog()));
        Dialog view = loginView();
        assertEquals("bob", ((EditText) view.findViewById(id(view, "sdk_account"))).getText().toString());

        // An empty password is rejected locally with a toast, and no request is sent, so the
        // server's request count is unchanged.
        int requests = server.requestCount();
        typeLogin(view, "bob", "");
        assertEquals("Please enter account and password", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requestCount());

        // A wrong password reports loginError with code 1, toasts the server's text, and leaves
        // the view open. The correct password then reports success and closes the view.
        typeLogin(view, "bob", "wrong");
        until(() -> recorder.calls.size() == 1);
        assertEquals("error 1", recorder.calls.get(0));
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(view.isShowing());

        typeLogin(view, "bob", "secret");
        until(() -> recorder.calls.size() == 2);
        assertEquals("success bob", recorder.calls.get(1));
        assertFalse(view.isShowing());
    }

    @Test
    public void savedLoginFromTheGameBoxSkipsTheViewAndASecondTapDoesNothing() {
        GameBoxProvider box = gameBox();
        // The provider holds a user name and a token the server really issued, so the saved login
        // is accepted without showing any view.
        box.username = "carol";
        box.token = issuedToken("carol");
        MainlandscapeActivity activity = Robolectric.buildActivity(MainlandscapeActivity.class).setup().get();
        until(() -> activity.getFragmentManager().findFragmentByTag("GameActivityDialog") != null);
        assertEquals("carol", preferences.getUserName());
        assertFalse(isLoginView(ShadowDialog.getLatestDialog()));

        // A second tap on login does not query the provider again, so its query count stays at 1.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(1, box.queries);
    }

    @Test
    public void noProviderNoRowOrARefusedTokenAnswerLoginErrorLater() {
        // The activity is built but not created, so no login starts on its own and gameQuery runs
        // only when called here.
        MainlandscapeActivity activity = Robolectric.buildActivity(MainlandscapeActivity.class).get();
        Recorder recorder = new Recorder();
        GameProviderUtils.getInstance().gameQuery(activity, recorder);
        // The error is not delivered during the call itself; it arrives afterwards.
        assertTrue(recorder.calls.isEmpty());
        until(() -> recorder.calls.size() == 1);

        // A provider registered with nothing set also answers error -1.
        GameBoxProvider box = gameBox();
        GameProviderUtils.getInstance().gameQuery(activity, recorder);
        assertEquals(1, recorder.calls.size());
        until(() -> recorder.calls.size() == 2);

        // A token the server refuses answers error 1, the same code as a wrong password.
        box.token = "expired";
        GameProviderUtils.getInstance().gameQuery(activity, recorder);
        until(() -> recorder.calls.size() == 3);
        assertEquals("[error -1, error -1, error 1]", recorder.calls.toString());
    }
}
