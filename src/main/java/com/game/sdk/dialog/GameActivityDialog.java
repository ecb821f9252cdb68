package com.game.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.game.gamesdkdemo.utils.ResourcesUtil;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.DevicesUtil;
import com.game.sdk.utils.LogUtil;
import com.game.sdk.utils.PageJumpUtil;
import com.game.sdk.utils.PreferenceManager;

import java.util.List;

/**
 * 活动页
 */
public class GameActivityDialog extends DialogFragment {

    /**
     * Application context saved in onCreateView and used for the view ID lookups.
     */
    protected Context ctx;
    protected View view;
    /**
     * Static, so each newInstance call overwrites it for every dialog instance; the arguments
     * Bundle stays empty.
     */
    private static int position;
    WebView mWebView;
    /**
     * initView only ever appends to this buffer and never resets it, so it holds the URL from the
     * first initView call on this instance.
     */
    StringBuffer urlBuffer = new StringBuffer();

    /**
     * Writes position into the static field and returns a new dialog carrying an empty arguments
     * Bundle.
     */
    public static GameActivityDialog newInstance(int position) {
        GameActivityDialog.position = position;
        Bundle bundle = new Bundle();
        GameActivityDialog gameActivityDialog = new GameActivityDialog();
        gameActivityDialog.setArguments(bundle);
        return gameActivityDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup cont, Bundle savedInstanceState) {
        // The layout is looked up through the activity, while later view IDs are looked up through
        // the application context saved in ctx.
        ctx = getActivity().getApplicationContext();
        view = inflater.inflate(ResourcesUtil.getLayoutId(this.getActivity(),
                "fragment_activity_layout"), null);

        // When DevicesUtil reports portrait, the window gets no title and a transparent background
        // at its default size; otherwise the branch below applies.
        if (DevicesUtil.isScreenOriatationPortrait(getActivity())) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            // Only when ScreenOrient returns landscape does the window get a fixed 293 by 293 pixel size.
            if (ScreenOrient(getActivity()) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                Window dialogWindow = getDialog().getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.height = 293;
                lp.width = 293;
                lp.gravity = Gravity.CENTER;
                dialogWindow.setAttributes(lp);
                getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
                getDialog().getWindow().getDecorView().
                        setBackground(new ColorDrawable(Color.TRANSPARENT));
            }

        }
        mProgressBar = view.findViewById(ResourcesUtil.getViewId
                (ctx, "progress_activity")
        );

        mWebView = view.findViewById(ResourcesUtil.getViewId(ctx, "webview"));
        // A non-cancelable dialog does not close on Back or on taps outside it, so the page's
        // close link is the way out shown here.
        this.setCancelable(false);
        initView();
        return view;
    }

    ProgressBar mProgressBar;
    ActionCallBlack callBlack;

    /**
     * Must run after mProgressBar and mWebView have been found in onCreateView, because it uses
     * both at once.
     */
    public void initView() {

        mProgressBar.setMax(100);
        // Example: with channel A and no stored device ID, the URL begins with
        // GAME_ACTIVITY_URL?agent=A&osType=android, because the imei part is skipped; only the
        // token and the two user names go through Uri.encode, and the other values are appended as
        // they are.
        urlBuffer.append(Constants.GAME_ACTIVITY_URL + "?");
        urlBuffer.append("agent=" + PreferenceManager.getInstance().getGameChannel());
        String deviceId = PreferenceManager.getInstance().getSdkDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            urlBuffer.append("&imei=" + deviceId);
        }
        urlBuffer.append("&osType=android");
        urlBuffer.append("&osInfo=" + Build.VERSION.RELEASE);
        urlBuffer.append("&appId=" + PreferenceManager.getInstance().getGameAppid());
        urlBuffer.append("&gameId=" + PreferenceManager.getInstance().getGameId());
        urlBuffer.append("&token=" + Uri.encode(PreferenceManager.getInstance().getAccessToken()));
        urlBuffer.append("&username=" + Uri.encode(PreferenceManager.getInstance().getUserName()));
        urlBuffer.append("&altUsername=" + Uri.encode(PreferenceManager.getInstance().getXHUserName()));
        urlBuffer.append("&sdkVersion=" + Constants.SDK_VERSION);
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        WebSettings webSeting = mWebView.getSettings();

        webSeting.setDefaultTextEncodingName("utf-8");
        webSeting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置WebView支持Javascript
        webSeting.setJavaScriptEnabled(true);
        webSeting.setUseWideViewPort(true);
        webSeting.setLoadWithOverviewMode(true);

        webSeting.setDomStorageEnabled(true);
        webSeting.setDatabaseEnabled(true);
        webSeting.setAppCacheEnabled(true);
        webSeting.setBlockNetworkImage(false);
        webSeting.setBlockNetworkLoads(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure content; the setter exists
            // only from API 21, hence the version check.
            webSeting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides once progress reaches 80 and otherwise shows the current value;
                // for example 45 shows as 45 of 100, and 80 or more hides it.
                if (mProgressBar != null) {
                    if (newProgress >= 80) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(newProgress);
                    }
                }
            }
        });

        // Shown before loadUrl so the bar is visible until the first progress callback arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        LogUtil.e("urlBuffer.toString()==urlBuffer  " + Constants.GAME_ACTIVITY_URL);
        mWebView.loadUrl(urlBuffer.toString());

        //通过JavascriptInterface向网页暴露接口
        mWebView.addJavascriptInterface(new JsToJava(), "aoyou");
        mWebView.setWebViewClient(new WebViewClient() {

            // Returns true for every URL, so the WebView never follows a link by itself; a URL
            // that matches none of the branches is simply dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("urlBuffer.toString()==urlConection  " + url);
                // Checked with contains, so the marker may appear anywhere in the URL, while the
                // close check needs it at the start. The target page comes from the url query
                // parameter and opens in a web activity, with true passed for portrait and false
                // otherwise.
                if (url.contains("sdk://view")) {
                    Uri uri = Uri.parse(url);
                    String pageUrl = uri.getQueryParameter("url");
                    if (ScreenOrient(getActivity()) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        //竖屏
                        PageJumpUtil.jumpWebViewActvity(getActivity(), pageUrl, true);
                    } else {
                        PageJumpUtil.jumpWebViewActvity(getActivity(), pageUrl, false);
                        //横屏
                    }


                } else if (url.startsWith("sdk://close")) {
                    // The activity status request is issued again just before the dialog dismisses
                    // itself.
                    UserInfoManager.getInstance().getActivityStatus();
                    GameActivityDialog.this.dismiss();
                } else if (url.contains("box9917://")) {
                    LogUtil.e("urlConection+  " + url);
                    String[] spUrl = url.split("//");
                    final String box9917 = "com.aoyou.gamebox";
                    final String boxSmsli = "com.aoyou.btwan";
                    final String zhangjian = "com.zhangjian.haiwan";

                    String[] gamePkgs = new String[]{box9917, boxSmsli, zhangjian};
                    // Tells the page whether the link's app or one of the listed packages is installed.
                    boolean schemeResolves = checkUrlScheme(url);
                    // Starts from the scheme check and ORs in each listed package, so a single
                    // installed package is enough to make it true.
                    boolean hasApp = schemeResolves;
                    for (String gamePkg : gamePkgs) {
                        hasApp |= checkApKisExist(getActivity(), gamePkg);
                    }
                    // The page receives this result before any launch is tried, so it can be told
                    // true even if the launch below then fails.
                    mWebView.loadUrl("javascript:window.hasApp(" + hasApp + ")");
                    // A resolvable link is launched directly as a VIEW intent; window.pullupapp is
                    // called only when startActivity returns without throwing, and a failure is
                    // just printed.
                    if (schemeResolves) {
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            mWebView.loadUrl("javascript:window.pullupapp({app: 'box9917'})");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no scheme handler, the installed packages are tried in list order
                        // against the same activity class; the first launch that succeeds ends the
                        // loop, and one that throws moves on to the next.
                        final String activityStr = "com.gznb.game.ui.main.activity.MainActivity";

                        for (String gamePkg : gamePkgs) {
                            if (checkApKisExist(getActivity(), gamePkg)) {

                                try {

                                    ComponentName componentName = new ComponentName(gamePkg,
                                            activityStr);
                                    Intent intent = new Intent();
                                    intent.setComponent(componentName);
                                    // from_type is the text after the first double slash, or an
                                    // empty string when the URL contains none.
                                    if (spUrl.length > 1) {

                                        if (spUrl[1] != null) {
                                            intent.putExtra("from_type", spUrl[1]);
                                        } else {
                                            intent.putExtra("from_type", "");
                                        }
                                    } else {
                                        intent.putExtra("from_type", "");
                                    }
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The second setAction replaces this one, so the intent is
                                    // sent with the VIEW action.
                                    intent.setAction(Intent.ACTION_MAIN);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    getActivity().startActivity(intent);
                                    mWebView.loadUrl("javascript:window.pullupapp({app: 'box9917'})");
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }


                } else if (url.startsWith("weixin://")) {
                    // Each of these four scheme branches opens the link in a new task only when
                    // checkUrlScheme finds an activity for it; otherwise the tap does nothing.
                    if (checkUrlScheme(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else if (url.startsWith("mqqapi://")) {
                    if (checkUrlScheme(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else if (url.startsWith("kwai://")) {
                    if (checkUrlScheme(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else if (url.startsWith("snssdk1128://")) {
                    if (checkUrlScheme(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //界面开始的时候触发
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //界面加载完成的时候触发
            }
        });
    }


    //与用户交互类
    public class JsToJava {

        /**
         * Page scripts reach these methods through the name passed to addJavascriptInterface.
         * hasApp accepts either a URL or a package name: a resolvable URL counts as installed,
         * otherwise the string is looked up as a package and NameNotFoundException means not
         * installed; null or empty input returns false.
         */
        @JavascriptInterface
        public boolean hasApp(String gameId) {

            LogUtil.e("gameId==hasApp= " + gameId);
            boolean installed;

            if (gameId == null || "".equals(gameId)) {
                return false;
            }

            try {
                if (checkUrlScheme(gameId)) {
                    installed = true;
                } else {
                    getActivity().getPackageManager().getApplicationInfo(gameId, PackageManager
                            .GET_UNINSTALLED_PACKAGES);
                    installed = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            return installed;
        }

        /**
         * The same package lookup without the URL step; GET_UNINSTALLED_PACKAGES also matches
         * packages that were uninstalled but kept their data.
         */
        @JavascriptInterface
        public boolean checkApkExist(String packageName) {
            if (packageName == null || "".equals(packageName))
                return false;
            try {
                getActivity().getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);

                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    public interface ActionCallBlack {
        void onTurist(int position);
    }

    public void setActionCallBlack(ActionCallBlack actionCallBlack) {
        this.callBlack = actionCallBlack;
    }

    /**
     * Queues removal of this fragment before the show transaction; any exception, such as a commit
     * after the state has been saved, is printed and the dialog is not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }


    /**
     * Uses the requested orientation when it is set to plain landscape or portrait. Otherwise it
     * compares the display's width and height: a wider-than-tall display gives LANDSCAPE, and
     * any other shape gives PORTRAIT.
     */
    public int ScreenOrient(Activity activity) {
        int orient = activity.getRequestedOrientation();
        if (orient != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && orient != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // 若requestedOrientation没有设置，则通过计算宽高自己判断
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // Example: a 1920 by 1080 display gives LANDSCAPE, and a square display gives PORTRAIT
            // because the test is strictly greater-than.
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            if (screenWidth > screenHeight) {
                orient = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                orient = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        return orient;
    }

    //根据URL 拉起其他应用，判断是否有
    public boolean checkUrlScheme(String url) {
        // Resolvable means queryIntentActivities with no flags returns at least one activity for a
        // VIEW intent on the URI; it calls getActivity, so the fragment must be attached.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(it, 0);
        if (list.isEmpty()) { //应用未安装
            return false;
        } else { //应用已安装
            return true;
        }
    }


    /**
     * Takes the context as an argument; a null or empty name returns false without a lookup, and a
     * missing package is caught and also returns false.
     */
    public boolean checkApKisExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context
                    .getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }
}
