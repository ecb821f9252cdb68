package com.game.sdk.utils;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.view.WebPageActivity;

public class PageJumpUtil {
    /** Opens the SDK's web page activity on url, in portrait or landscape. */
    public static void jumpWebViewActvity(Activity activity, String url, boolean portrait) {
        Intent intent = new Intent(activity, WebPageActivity.class);
        intent.putExtra(WebPageActivity.EXTRA_URL, url);
        intent.putExtra(WebPageActivity.EXTRA_PORTRAIT, portrait);
        // Started from the activity, so no new-task flag is needed. WebPageActivity reads both
        // extras.
        activity.startActivity(intent);
    }
}
