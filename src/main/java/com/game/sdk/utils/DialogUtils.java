/*
 * Builds and shows the SDK's dialogs: createDialog inflates a layout looked up by name, and show
 * displays the dialog, then sizes its window from the screen width.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.game.gamesdkdemo.utils.ResourcesUtil;
import com.game.sdk.dialog.Constants;

public class DialogUtils {
    private static final DialogUtils instance = new DialogUtils();

    public static DialogUtils getInstance() {
        return instance;
    }

    /** A plain notice dialog. */
    public void openRaiseDialog(Activity activity, String msg) {
        new AlertDialog.Builder(activity).setTitle("Notice").setMessage(msg).setPositiveButton("OK", null).show();
    }

    /** An SDK dialog holding the named layout. */
    Dialog createDialog(Activity activity, String layout) {
        Dialog dialog = new Dialog(activity);
        // This must come before setContentView, because Android refuses window features requested
        // after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourcesUtil.getLayoutId(activity, layout));
        // Back presses and outside taps don't dismiss it, so callers must wire a button or a reply
        // that does.
        dialog.setCancelable(false);
        return dialog;
    }

    /** Shows an SDK dialog, its width set by Constants.ORIENTATION_LANDSCAPE. */
    void show(Dialog dialog) {
        dialog.show();
        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        // For example, a screen 1080 pixels wide gives 540 in landscape mode and 972 otherwise;
        // the height wraps the content.
        int width = (int) (metrics.widthPixels * (Constants.ORIENTATION_LANDSCAPE ? 0.5 : 0.9));
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
