/*
 * Hosts an H5 game in a WebView and connects it to the game SDK's login, payment and
 * role-reporting calls. At startup it registers the SDK receiver and queries for an existing
 * login, falling back to the SDK login view; each login success then runs loadGame. loadGame loads
 * the play page and stores a signed login URL in login_url, which onPageFinished passes to the
 * page's checkanLogin. The page answers through the "android" JavaScript bridge, and g2bLoginGame
 * sends the game URL back through g2bLogin. The bridge's pay and upload calls are forwarded to the
 * SDK on the UI thread.
 */
package com.game.gamesdkdemo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.game.gamesdkdemo.utils.ResourcesUtil;
import com.game.sdk.api.bean.LoginErrorMsg;
import com.game.sdk.api.bean.LogincallBack;
import com.game.sdk.api.bean.PaymentCallbackInfo;
import com.game.sdk.api.bean.PaymentErrorMsg;
import com.game.sdk.api.event.GameSwitchXHEvent;
import com.game.sdk.app.SDKApplication;
import com.game.sdk.dialog.Constants;
import com.game.sdk.dialog.face.GameSDKListener;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.BTSDKManager;
import com.game.sdk.utils.DataUtil;
import com.game.sdk.utils.DialogUtils;
import com.game.sdk.utils.GameProviderUtils;
import com.game.sdk.utils.LogUtil;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.utils.callback.LoginInterFace;
import com.game.sdk.view.RoundView;

import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Base context from getBaseContext(), used for every ResourcesUtil id lookup in this class.
     */
    private Context context;
    private String TAG = "MainActivity";
    private WebView webView;
    /**
     * Signed login URL built in initGameEngine and sent to the page's checkanLogin after each page
     * load; it stays null until initGameEngine first runs.
     */
    private String login_url;
    // 游戏背景
    private ImageView gameBgImageView;
    /**
     * Username from the latest successful account login; while it is null or empty, loadGame only
     * hides the background image.
     */
    private String user;

    private final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Matched in onRequestPermissionsResult so that only the answer to this activity's own request
     * is handled.
     */
    private final int REQUEST_CODE_PERMISSIONS = 0x0001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getBaseContext();
        int layoutId = ResourcesUtil.getLayoutId(context, "my_activity_main");
        setContentView(layoutId);

        //注册监听广播
        MaiySDKManager.getInstance().registerReceiver(this);
        gotoHomeActivity();

        //初始化登入界面模式 false 是竖向 true 是横向
        Constants.ORIENTATION_LANDSCAPE = true;

        initView();

        // 请求权限
        PermissionUtils.checkMorePermissions(this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {

            }

            // This is the only outcome that asks again, using REQUEST_CODE_PERMISSIONS; the other
            // two callbacks are empty.
            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                // 请求开权限
                PermissionUtils.requestMorePermissions(MainActivity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });

        // onWebSocketHeart shows the SDK dialog with the received text and then wipes local data,
        // onSwitchAccount reopens the account login, and onSwitchXhUser opens the sub-account
        // login.
        MaiySDKManager.getInstance().setSDKListener(new GameSDKListener() {
            @Override
            public void onWebSocketHeart(String info) {
                DialogUtils.getInstance().openRaiseDialog(MainActivity.this,info);
                //清除本地数据
                DataUtil.clearData(SDKApplication.getAppContext());

            }

            @Override
            public void onSwitchAccount(boolean isSwitchAccount) {
                LogUtil.e("query11111 username: == onSwitchAccount 切换账号");
                //切换账号
                switchAccount();
            }

            @Override
            public void onSwitchXhUser(GameSwitchXHEvent switchXhEvent) {
                LogUtil.e("SwitchXhUser username: == onSwitchAccount 开始切换小号");
                //切换小号
                switchXh(switchXhEvent);
            }
        });
    }

    /**
     * 初始化
     */
    private void initView() {
        gameBgImageView = findViewById(ResourcesUtil.getViewId(context, "gameBg"));
        webView = findViewById(ResourcesUtil.getViewId(context, "root_web_view"));

        // JavaScript must be on for the page to reach the "android" bridge and for evaluateJS to
        // run page functions.
        WebSettings webSettings = webView.getSettings();
        /** 支持 javascript */
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The client installed here calls checkanLogin after each finished page load.
        configWebViewClient(webView);


        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultTextEncodingName("UTF-8"); //设置编码格式

        webSettings.setEnableSmoothTransition(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setBuiltInZoomControls(true); // support zoom

        // setMediaPlaybackRequiresUserGesture exists from API 17, so it is only called there; with
        // false, page media can start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Exposes four methods to page scripts as window.android. Bridge calls arrive on a WebView
        // background thread rather than the UI thread, which is why sdk_pay, sdk_upload and
        // evaluateJS post their work with runOnUiThread.
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void pay(String data) {
                sdk_pay(data);
            }

            @JavascriptInterface
            public void upload(String res) {
                sdk_upload(res);
            }

            // Only writes a log line; no SDK logout or data clearing happens here.
            @JavascriptInterface
            public void logout() {
                Log.w(MainActivity.this.TAG, "logout--------------->");
            }

            // The page's reply to checkanLogin; g2bLoginGame parses it and answers the page.
            @JavascriptInterface
            public void checkanLoginCallback(String data) {
                Log.w(MainActivity.this.TAG, "------checkanLoginCallback--------->" + data);
                g2bLoginGame(data);
            }
        }, "android");
    }


    /**
     * 加载游戏
     */
    private void loadGame() {

        // The background is hidden before the user check, so it is gone even when the method
        // returns early.
        gameBgImageView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(user)) {
            return;
        }
        String oldUrl = getString(ResourcesUtil.getStringId(context, "zy_app_url"));

        String str = "?username=" + user;

        // With zy_app_url U and user bob the result is U?username=bob followed by the &time,
        // &device_id, &sdk_sign, &system_version and &phone_model pairs from sign().
        oldUrl = oldUrl + str + sign();
        // initGameEngine loads the plain play URL and uses this full URL only to build the signed
        // login_url.
        initGameEngine(webView, oldUrl);
    }

    /**
     * Opens the SDK sub-account login for the account carried by the event. On success only
     * loadGame runs, so loginSucess is skipped and user keeps its current value; errors are
     * ignored.
     */
    private void switchXh(GameSwitchXHEvent switchXhEvent) {

        MaiySDKManager.getInstance().showLoginXhView(MainActivity.this, switchXhEvent.getmLoginXhBean(), new LoginInterFace() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                LogUtil.e("SwitchXhUser username: == onSwitchAccount 小号切换成功");
                loadGame();
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {

            }
        });

    }

    /**
     * 切换账号
     */
    private void switchAccount() {
        // On success loginSucess runs before user is replaced; it does not read user, and loadGame
        // then uses the new name. Errors are ignored.
        MaiySDKManager.getInstance().showLoginView(this, new LoginInterFace() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                LogUtil.e("query11111 switchAccount: == onSwitchAccount 切换账号");
                loginSucess();
                user = logincallBack.getUsername();
                loadGame();
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {

            }
        });

    }

    /**
     * 游戏主页
     */
    private void gotoHomeActivity() {

        // Asks GameProviderUtils for an existing login. A success takes the same path as a fresh
        // login (loginSucess, store username, loadGame), and any error falls through to loginSDk.
        GameProviderUtils.getInstance().gameQuery(this, new LoginInterFace() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                Log.e("logincallBack", "333333 " + logincallBack.getUsername());
                Log.e("logincallBack", "getSign  " + logincallBack.getSign());
                Log.e("logincallBack", "getLogintime " + logincallBack.getLogintime());

                loginSucess();

                user = logincallBack.getUsername();
                loadGame();
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                Log.e("logincallBack", "333333 " + loginErrorMsg.getCode());
                loginSDk();
            }
        });

    }

    private void loginSDk() {
        // Shows the SDK login view; success follows the same three steps as gotoHomeActivity, and
        // errors are ignored.
        MaiySDKManager.getInstance().showLoginView(MainActivity.this, new LoginInterFace() {

            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                Log.e("logincallBack", "333333 " + logincallBack.getUsername());
                Log.e("logincallBack", "getSign  " + logincallBack.getSign());
                Log.e("logincallBack", "getLogintime " + logincallBack.getLogintime());

                loginSucess();

                user = logincallBack.getUsername();
                loadGame();

            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {

            }
        });
    }


    /**
     * 展示浮框
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e("显示==00000   onStart");
        // The floating view is shown on each start and closed on each stop, so it follows the
        // activity's visibility; loginSucess also shows it after a login.
        RoundView.getInstance().showRoundView(MainActivity.this);
    }

    /**
     * 移除浮框
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e("移除==00000   onStop");
        RoundView.getInstance().closeRoundView(MainActivity.this);
    }

    /**
     * 退出登入
     */
    @Override
    protected void onDestroy() {
        // Local SDK data is cleared before super.onDestroy, and the receiver registered in
        // onCreate is removed after it.
        DataUtil.clearData(MainActivity.this);
        super.onDestroy();
        MaiySDKManager.getInstance().unRegisterReceiver(MainActivity.this);

    }

    /**
     * 登入成功
     */
    private void loginSucess() {
        // Runs after each account login (query, login view or account switch), not after a
        // sub-account switch.
        UserInfoManager.getInstance().getActivityStatus();
        UserInfoManager.getInstance().getSuspension();
        //展示公告
        MaiySDKManager.getInstance().openActivityDialog(MainActivity.this);
        MaiySDKManager.getInstance().initGame(MainActivity.this);
        RoundView.getInstance().showRoundView(MainActivity.this);
    }

    /**
     * super is never called, so the activity is not finished normally. Killing the process also
     * means onStop and onDestroy do not run, so local data is cleared here first.
     */
    @Override
    public void onBackPressed() {
        //清空当前数据
        DataUtil.clearData(MainActivity.this);
        // 结束当前进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Builds the query suffix added after the username: a timestamp in seconds, the device id, an
     * MD5 over sign_key + device id + timestamp, the OS version and the phone model.
     */
    private String sign() {

        String deviceId = "";
        String oneline_time = getString(ResourcesUtil.getStringId(context, "oneline_time"));
        //早于设定的时间则不传递设备号
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date now = new Date();
        try {
            // oneline_time is a yyyyMMdd string read as midnight in the device time zone. Before
            // that moment the device id stays empty, and from then on ANDROID_ID is sent. If the
            // string cannot be parsed, the id also stays empty.
            Date date = df.parse(oneline_time);
            long time = date.getTime();
            if (now.getTime() < time) {
                deviceId = "";
                Log.e("WZWSSnb", deviceId);
            } else {
                deviceId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                Log.e("WZWSS", deviceId);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Whole seconds as text; for example, 1234567890123 ms becomes "1234567890".
        String time = System.currentTimeMillis() / 1000 + "";

        String signKey = getString(ResourcesUtil.getStringId(context, "sign_key"));
        String sdkSign = "";
        try {
            // If MD5 is unavailable, the exception is only printed and sdk_sign is sent empty.
            sdkSign = Md5.getMD5(signKey + deviceId + time);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String model = SystemUtil.getSystemModel();
        // A null model becomes an empty string, so the query does not carry the text "null".
        model = model == null ? "" : model;
        System.out.println("model---" + model);
        // No value is URL-encoded here; signParams encodes each value again when it builds
        // login_url.
        return "&time=" + time + "&device_id=" + deviceId + "&sdk_sign=" + sdkSign + "&system_version=" + SystemUtil.getSystemVersion() + "&phone_model=" + model;
    }

    private void configWebViewClient(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                System.out.println("----加载完毕");
                // This runs after every finished load, not only the first, so each load sends
                // login_url to checkanLogin again.
                evaluateJS("checkanLogin", login_url);
            }
        });
    }

    /**
     * Re-signs a URL's query. Any incoming sdk_sign is dropped, the remaining pairs are signed in
     * key order, and then they are output URL-encoded in their original order with the new
     * sdk_sign appended.
     */
    private String signParams(String url) {
        String signKey = getString(ResourcesUtil.getStringId(context, "sign_key"));
        // With no '?' the index is -1, so the whole string is treated as the query.
        int index = url.indexOf("?");
        String param = url.substring(index + 1);
        String[] params = param.split("&");

        TreeMap<String, String> stringTreeMap = new TreeMap<>();
        ArrayList<String> paramArrayList = new ArrayList<>();
        for (int i = 0; i < params.length; i++) {
            // A pair with nothing after '=' keeps an empty value: "device_id=" splits to just
            // ["device_id"], so it is signed as "device_id=".
            String[] mapValue = params[i].split("=");
            System.out.println(mapValue);
            if (!mapValue[0].equals("sdk_sign")) {
                String value = "";
                if (mapValue.length > 1) {
                    value = mapValue[1];
                }
                // For a repeated key the TreeMap keeps only the last value for signing, while
                // paramArrayList keeps every occurrence.
                stringTreeMap.put(mapValue[0], value);
                // The one-argument URLEncoder.encode uses the platform default charset.
                paramArrayList.add(mapValue[0] + "=" + URLEncoder.encode(value));
                Log.e("GTA", mapValue[0]);
            }
        }

        Iterator<String> iterator = stringTreeMap.keySet().iterator();

        List<String> arrayList = new ArrayList<>();

        // 按参数名排序拼接后加上签名密钥
        while (iterator.hasNext()) {
            String key = iterator.next();
            String key_value = key + "=" + stringTreeMap.get(key);
            arrayList.add(key_value);
        }
        // Pairs are joined with no separator and the key is appended. For example, keys
        // username=bob, time=5 and device_id= give "device_id=time=5username=bob" + sign_key. The
        // signature covers raw values, while the returned query carries encoded ones.
        String device_sort_info = TextUtils.join("", arrayList) + signKey;
        System.out.println("device_sort_info--->" + device_sort_info);
        String sdkSign = "";
        try {
            sdkSign = Md5.getMD5(device_sort_info);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        paramArrayList.add("sdk_sign=" + sdkSign);

        return TextUtils.join("&", paramArrayList);

    }


    /**
     * 启动游戏引擎.
     *
     * @param webView  WebView
     * @param loginurl 带参数的游戏地址
     */
    private void initGameEngine(WebView webView, String loginurl) {
        String play_url = getString(ResourcesUtil.getStringId(context, "zy_app_url"));
        // replace swaps every "/play" in the URL, for example "a/play/x" becomes "a/login/x".
        login_url = play_url.replace("/play", "/login");

        Log.w("play_url", play_url);
        gameBgImageView.setVisibility(View.GONE);
        // The WebView loads the plain play URL. login_url is completed afterwards, and the page
        // receives it through checkanLogin in onPageFinished.
        webView.loadUrl(play_url);
        login_url = login_url + "?" + signParams(loginurl);
        System.out.println("login_url--->" + login_url);

    }

    /**
     * Expects {c, d:{amount, orderId, data:{ext, srvidname, cproleid, subject}}}. When c is not 0
     * nothing happens, and bad JSON or a missing key is caught and only printed.
     */
    private void sdk_pay(String data) {
        try {
            JSONObject json = new JSONObject(data);
            int c = json.getInt("c");
            if (c == 0) {
                JSONObject d = json.getJSONObject("d");
                // Integer division: amount 650 becomes 6, and any amount below 100 becomes 0.
                int amount = d.getInt("amount") / 100;
                String orderId = d.getString("orderId");
                JSONObject dd = d.getJSONObject("data");
                // ext must be an integer; it is passed to showPay as the server id text.
                String srvid = dd.getInt("ext") + "";

                String srvidname = dd.getString("srvidname");
                String cproleid = dd.getString("cproleid");
                String project = dd.getString("subject");

                // showPay runs on the UI thread with subject filling both arguments after the
                // server id; both payment callbacks are empty.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        //支付
                        BTSDKManager.getInstance().showPay(MainActivity.this, cproleid, amount, srvid, project, project, orderId, new BTSDKManager.OnPaymentListener() {
                            @Override
                            public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {

                            }

                            @Override
                            public void paymentError(PaymentErrorMsg paymentErrorMsg) {

                            }
                        });

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the role in the page's data object to the SDK through setRoleDate. rolelevel fills the
     * VIP-level slot and the other fields are empty strings. A missing key or bad JSON stops the
     * method before anything is set.
     */
    private void sdk_upload(String res) {
        Log.w(TAG, "upload-->" + res);
        try {
            JSONObject raw_json = new JSONObject(res);
            JSONObject data = raw_json.getJSONObject("data");

            final String srvidname = data.getString("srvidname");
            final String rolename = data.getString("rolename");
            final String cproleid = data.getString("cproleid");
            final String rolelevel = data.getString("rolelevel");
            final String srvid = data.getString("srvid");

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    //角色信息
                    //角色id
                    String roleId = cproleid;
                    //角色名
                    String roleName = rolename;
                    String roleBanlance = "";
                    String serverId = srvid; //服务器id
                    String serverName = srvidname;
                    String vipLevel = rolelevel;
                    String guildName = "";
                    String roleCreateTime = "";
                    String partyName = "";
                    String ext = "";
                    MaiySDKManager.getInstance().setRoleDate(MainActivity.this, roleId, roleName, roleBanlance, serverId, serverName, vipLevel, guildName, roleCreateTime, partyName, ext);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*
    处理game login接口返回结果： callback({ c:0, m: '', d: {openId: '', sign: '', time: '' } });
    成功时组合game页面地址、openId和平台标识(wd)，传递给H5界面，再由H5界面进行跳转；
    失败时弹框显示返回的提示信息。
    * */
    private void g2bLoginGame(String data) {

        try {
            JSONObject raw_json = new JSONObject(data);
            int c = raw_json.getInt("c");

            if (c == 0) {
                JSONObject d = raw_json.getJSONObject("d");
                String openId = d.getString("openId");
                String play_url = getString(ResourcesUtil.getStringId(context, "zy_app_url"));
                // For example, "host/play" becomes "host/game", and the page gets {url:
                // "host/game?openId=X", data: "X", platform: "wd"} through g2bLogin.
                String game_url = play_url.replace("/play", "/game");

                String url = game_url + "?openId=" + openId;
                JSONObject json = new JSONObject();
                json.put("url", url);
                json.put("data", openId);
                json.put("platform", "wd");

                evaluateJS("g2bLogin", json.toString());
            } else {
                // If m is missing, the exception is caught and no dialog appears.
                String m = raw_json.getString("m");
                // The page calls back on another thread; the alert is shown on the UI thread.
                MainActivity.this.runOnUiThread(() -> new AlertDialog.Builder(MainActivity.this).setTitle("温馨提示")//设置对话框标题

                        .setMessage(m)//设置显示的内容

                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件

                            }

                        }).show());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls a page function with one string argument. JSONObject.quote turns data into a quoted,
     * escaped literal, so method f with data abc gives javascript:f("abc");. Null data becomes the
     * text "null". Below KitKat nothing is run, and the work is posted to the UI thread because
     * evaluateJavascript must be called there.
     */
    public void evaluateJS(final String method, final String data) {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String js_str = "javascript:" + method + "(" + JSONObject.quote(String.valueOf(data)) + ");";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    System.out.println("js_str--->" + js_str);
                    webView.evaluateJavascript(js_str, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            System.out.println("value---" + value);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this activity's request code is handled, and all three outcomes of the re-check are
        // empty.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // 回调结果
            PermissionUtils.onRequestMorePermissionsResult(this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {

                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {

                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {

                }
            });
        }
    }

}
