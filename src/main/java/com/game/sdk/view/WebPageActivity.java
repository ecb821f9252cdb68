/*
 * Shows the URL from the start intent in a full-screen WebView, with the orientation locked first.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The SDK's web page: a WebView on the given url, in the orientation asked. */
public class WebPageActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PORTRAIT = "portrait";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If EXTRA_PORTRAIT is missing the page is portrait; only an explicit false gives
        // landscape.
        setRequestedOrientation(getIntent().getBooleanExtra(EXTRA_PORTRAIT, true)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
