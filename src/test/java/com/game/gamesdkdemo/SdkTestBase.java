package com.game.gamesdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.game.gamesdkdemo.utils.ResourcesUtil;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.utils.PreferenceManager;
import com.game.sdk.view.RemovableView;
import com.game.stubs.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Runs each test against a fresh platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * A new server for each test, so accounts, tokens, roles and orders never carry over between
     * tests.
     */
    protected PlatformServer server;

    @Before
    public void startServer() throws Exception {
        server = new PlatformServer();
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Runs the main looper until the condition holds: the SDK's answers come from other threads. */
    protected static void until(BooleanSupplier condition) {
        // The deadline is 10 seconds. A timeout fails with "timed out" and does not name the
        // condition.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks posted to the main looper so far, including results handed back from
            // other threads. The check follows, so a condition that already holds returns without
            // a sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep gives background threads time to post more work before the next
                // idle. An interrupt fails the test.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity, which finds no saved login, and logs in through the SDK login view. */
    protected static <T extends Activity> T startLoggedIn(Class<T> type, String name) {
        // setup() takes the activity through create, start and resume, and the login view shows
        // during these steps.
        T activity = Robolectric.buildActivity(type).setup().get();
        logIn(name);
        return activity;
    }

    /** Waits for the SDK login view and logs in through it. */
    protected static void logIn(String name) {
        until(() -> isLoginView(ShadowDialog.getLatestDialog()));
        // Every login uses the same password. Within a test the server keeps the first password
        // given for a name and refuses any other.
        typeLogin(loginView(), name, "secret");
        // A stored username is taken as the sign that login has finished, so returning here means
        // the SDK has saved this name.
        until(() -> name.equals(PreferenceManager.getInstance().getUserName()));
    }

    /** Gives the device an id (a device reads it under Settings.System too) and lets the SDK store it. */
    protected static void setDeviceId(String id) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, id);
        Settings.System.putString(resolver, Settings.Secure.ANDROID_ID, id);
        // Init runs after both settings are written, so it stores the new id.
        MaiySDKManager.getInstance().initGameSDK(RuntimeEnvironment.getApplication());
    }

    /** The floating ball over the activity's content, or null. */
    protected static RemovableView ball(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only direct children of the content view are searched, so a ball nested deeper gives
        // null.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof RemovableView) {
                return (RemovableView) child;
            }
        }
        return null;
    }

    protected static boolean isLoginView(Dialog dialog) {
        // The latest dialog may already be dismissed, so it counts only while showing. A login
        // view from before therefore doesn't satisfy a wait for a new one.
        return dialog != null && dialog.isShowing() && dialog.findViewById(id(dialog, "sdk_login")) != null;
    }

    /** The SDK login view showing now. */
    protected static Dialog loginView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!isLoginView(dialog)) {
            throw new AssertionError("no login view is showing");
        }
        return dialog;
    }

    /** Types into the login view and taps its button. */
    protected static void typeLogin(Dialog dialog, String name, String password) {
        ((EditText) dialog.findViewById(id(dialog, "sdk_account"))).setText(name);
        ((EditText) dialog.findViewById(id(dialog, "sdk_password"))).setText(password);
        dialog.findViewById(id(dialog, "sdk_login")).performClick();
    }

    protected static int id(Dialog dialog, String name) {
        return ResourcesUtil.getViewId(dialog.getContext(), name);
    }
}
