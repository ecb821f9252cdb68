/*
 * Holds the SDK's process-wide session state: the last role, the game's listener, the heartbeat
 * socket and the receivers registered for each activity. Logins post through HttpUtils with
 * callbacks from login(), which store the token that submitRole, the alt-account login and the
 * heartbeat later read from PreferenceManager. Heartbeat messages arrive on an OkHttp thread, move
 * to the main thread and are rebroadcast inside the app, and registerReceiver turns those
 * broadcasts into GameSDKListener calls. Until initGameSDK runs, logins post an empty appId and
 * deviceId.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.EditText;

import com.game.gamesdkdemo.utils.ResourcesUtil;
import com.game.sdk.api.bean.LoginErrorMsg;
import com.game.sdk.api.bean.LoginXhBean;
import com.game.sdk.api.bean.LogincallBack;
import com.game.sdk.api.event.GameSwitchXHEvent;
import com.game.sdk.dialog.Constants;
import com.game.sdk.dialog.GameActivityDialog;
import com.game.sdk.dialog.face.GameSDKListener;
import com.game.sdk.utils.callback.LoginInterFace;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The SDK's entry point for the game: start, role, login views, heartbeat and SDK events. */
public class MaiySDKManager {
    /**
     * These are the three actions that registerReceiver listens for; EXTRA_INFO carries heartbeat
     * text and EXTRA_EVENT carries a GameSwitchXHEvent.
     */
    public static final String ACTION_HEART = "com.game.sdk.action.HEART";
    public static final String ACTION_SWITCH_ACCOUNT = "com.game.sdk.action.SWITCH_ACCOUNT";
    public static final String ACTION_SWITCH_XH = "com.game.sdk.action.SWITCH_XH";
    public static final String EXTRA_INFO = "info";
    public static final String EXTRA_EVENT = "event";

    private static final MaiySDKManager instance = new MaiySDKManager();
    private final PreferenceManager preferences = PreferenceManager.getInstance();
    /**
     * Keyed by activity, so unRegisterReceiver can find the receiver that registerReceiver made
     * for it; an entry is removed on unregister.
     */
    private final Map<Activity, BroadcastReceiver> receivers = new HashMap<>();
    /** The role's fields as names and values in turn, ready to post. */
    private String[] role;
    /**
     * Read each time a broadcast arrives, so setting it later still affects receivers already
     * registered; while it is null, broadcasts are dropped.
     */
    private GameSDKListener listener;
    /**
     * initGame closes the socket held here before opening a new one, so repeated calls don't leave
     * earlier sockets open.
     */
    private WebSocket heart;

    public static MaiySDKManager getInstance() {
        return instance;
    }

    /** Stores the app id and the device id. */
    public void initGameSDK(Context context) {
        // The string resource is looked up by name, so the host app must define game_appid;
        // ANDROID_ID serves as the device id sent with logins.
        preferences.setGameAppid(context.getString(ResourcesUtil.getStringId(context, "game_appid")));
        preferences.setSdkDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** Keeps the role; when logged in, submits it. */
    public void setRoleDate(Context context, String roleId, String roleName, String roleBalance, String serverId,
                            String serverName, String vipLevel, String guildName, String roleCreateTime,
                            String partyName, String ext) {
        // Alternating names and values, so the array can go straight to HttpUtils.post, where null
        // values become empty form fields.
        role = new String[]{"roleId", roleId, "roleName", roleName, "roleBalance", roleBalance, "serverId", serverId,
                "serverName", serverName, "vipLevel", vipLevel, "guildName", guildName,
                "roleCreateTime", roleCreateTime, "partyName", partyName, "ext", ext};
        // Before login the token is empty and submitRole returns without sending, keeping the role
        // for initGame or a later call.
        submitRole();
    }

    private void submitRole() {
        String token = preferences.getAccessToken();
        if (role == null || TextUtils.isEmpty(token)) {
            return;
        }
        // Copying instead of appending keeps the stored role free of the token, so it can be
        // resent with a newer one; the 20 role entries become 22, with the token at index 20 and
        // its value at 21.
        String[] params = Arrays.copyOf(role, role.length + 2);
        params[role.length] = "token";
        params[role.length + 1] = token;
        // Success only logs, and a failure goes to the default onError, which also logs; a failed
        // submit is not retried.
        HttpUtils.post("/role/submit", d -> LogUtil.e("role submitted"), params);
    }

    /** The login dialog: account (the stored username, else the random name), password, login. */
    public void showLoginView(Activity activity, LoginInterFace callBack) {
        Dialog dialog = DialogUtils.getInstance().createDialog(activity, "sdk_login_dialog");
        EditText account = dialog.findViewById(ResourcesUtil.getViewId(activity, "sdk_account"));
        EditText password = dialog.findViewById(ResourcesUtil.getViewId(activity, "sdk_password"));
        String username = preferences.getUserName();
        // A stored username wins; otherwise it uses the name saved by getRamdomName, or empty if
        // that never succeeded.
        account.setText(TextUtils.isEmpty(username) ? preferences.getRandomName() : username);
        dialog.findViewById(ResourcesUtil.getViewId(activity, "sdk_login")).setOnClickListener(v -> {
            // The account is trimmed, but the password is sent exactly as typed, spaces included.
            String name = account.getText().toString().trim();
            String pass = password.getText().toString();
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
                ToastCommom.ToastShow(activity, "Please enter account and password", 2000, 0);
                return;
            }
            // On error the dialog stays open so the user can retry, and each tap sends a new
            // request.
            HttpUtils.post("/user/login", login(activity, dialog, callBack), "username", name, "password", pass,
                    "appId", preferences.getGameAppid(), "deviceId", preferences.getSdkDeviceId());
        });
        DialogUtils.getInstance().show(dialog);
    }

    /**
     * Handles a login reply: success stores token and username, clears the alt username, closes the
     * dialog and calls loginSuccess; an error shows its message (with a dialog) and calls loginError.
     */
    HttpUtils.Callback login(Context context, Dialog dialog, LoginInterFace callBack) {
        // The login dialog passes its dialog, and GameProviderUtils passes null; either way
        // HttpUtils calls these methods on the main thread.
        return new HttpUtils.Callback() {
            @Override
            public void onSuccess(JSONObject d) {
                preferences.setAccessToken(d.optString("token"));
                preferences.setUserName(d.optString("username"));
                // A fresh account login clears any alt-account choice stored earlier.
                preferences.setXHUserName("");
                if (dialog != null) {
                    dialog.dismiss();
                }
                callBack.loginSuccess(loginCallBack(d));
            }

            @Override
            public void onError(int code, String msg) {
                // With no dialog, as in the game-box login, no toast is shown; loginError is
                // called either way.
                if (dialog != null) {
                    ToastCommom.ToastShow(context, msg, 2000, 0);
                }
                callBack.loginError(new LoginErrorMsg(code, msg));
            }
        };
    }

    private static LogincallBack loginCallBack(JSONObject d) {
        // The opt getters give empty strings and 0 for absent fields instead of throwing.
        return new LogincallBack(d.optString("username"), d.optString("sign"), d.optLong("logintime"));
    }

    /** Lists the alt accounts; a pick logs in as it and stores the alt username. */
    public void showLoginXhView(Activity activity, LoginXhBean bean, LoginInterFace callBack) {
        // The array fixes the order, so the clicked index which maps to the same name in the post
        // and in setXHUserName.
        String[] names = bean.getXhUsernames().toArray(new String[0]);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Alt accounts").setItems(names, (d, which) ->
                HttpUtils.post("/xh/login", new HttpUtils.Callback() {
                    @Override
                    public void onSuccess(JSONObject reply) {
                        // Unlike login(), this keeps the main token and username and only records
                        // which alt account is active.
                        preferences.setXHUserName(names[which]);
                        callBack.loginSuccess(loginCallBack(reply));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastCommom.ToastShow(activity, msg, 2000, 0);
                        callBack.loginError(new LoginErrorMsg(code, msg));
                    }
                }, "token", preferences.getAccessToken(), "xhUsername", names[which])).create();
        // DialogUtils.show gives the list the same orientation-based width as the other SDK
        // dialogs.
        DialogUtils.getInstance().show(dialog);
    }

    public void openActivityDialog(Activity activity) {
        GameActivityDialog.newInstance(0).show(activity.getFragmentManager(), "GameActivityDialog");
    }

    /** Submits the role and opens the heartbeat socket, closing an earlier one. */
    public void initGame(Activity activity) {
        // Resubmits the stored role with the current token, as needed when setRoleDate was called
        // before login.
        submitRole();
        if (heart != null) {
            // 1000 is the WebSocket close code for a normal closure.
            heart.close(1000, null);
        }
        // The application context outlives the activity, so the socket listener can keep
        // broadcasting after the activity is gone.
        Context context = activity.getApplicationContext();
        Request request = new Request.Builder()
                .url(Constants.BASE_URL + "/heart?token=" + Uri.encode(preferences.getAccessToken())).build();
        heart = HttpUtils.client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // onMessage runs on an OkHttp thread, so the broadcast is sent from the main
                // thread instead.
                HttpUtils.runOnMain(() -> sendBroadcast(context, new Intent(ACTION_HEART).putExtra(EXTRA_INFO, text)));
            }
        });
    }

    public void setSDKListener(GameSDKListener listener) {
        this.listener = listener;
    }

    /** Sends one of the SDK's broadcasts to this app only. */
    public static void sendBroadcast(Context context, Intent intent) {
        // setPackage limits delivery to receivers inside this app, so other apps don't get the
        // heartbeat text.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    /** Hands the SDK's broadcasts, while the activity lives, to the listener. */
    public void registerReceiver(Activity activity) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A receiver stays registered while no listener is set; broadcasts are then
                // dropped, not queued.
                if (listener == null) {
                    return;
                }
                if (ACTION_HEART.equals(intent.getAction())) {
                    listener.onWebSocketHeart(intent.getStringExtra(EXTRA_INFO));
                } else if (ACTION_SWITCH_ACCOUNT.equals(intent.getAction())) {
                    listener.onSwitchAccount(true);
                } else {
                    listener.onSwitchXhUser((GameSwitchXHEvent) intent.getSerializableExtra(EXTRA_EVENT));
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_HEART);
        filter.addAction(ACTION_SWITCH_ACCOUNT);
        filter.addAction(ACTION_SWITCH_XH);
        // From API 33, RECEIVER_NOT_EXPORTED stops other apps from delivering these actions to the
        // receiver; earlier versions have no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        // Stored so that unRegisterReceiver can undo it; an activity needs to call that before it
        // is destroyed, or the receiver stays registered.
        receivers.put(activity, receiver);
    }

    public void unRegisterReceiver(Activity activity) {
        // remove makes a second call a no-op, instead of the IllegalArgumentException that
        // unregistering twice would throw.
        BroadcastReceiver receiver = receivers.remove(activity);
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }
}
