package com.game.gamesdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.game.gamesdkdemo.utils.ResourcesUtil;
import com.game.stubs.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Runs each test against a fresh platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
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
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The SDK login view showing now. */
    protected static Dialog loginView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog.findViewById(id(dialog, "sdk_login")) == null) {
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
