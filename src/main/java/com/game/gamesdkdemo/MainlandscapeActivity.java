/*
 * Landscape demo screen that connects buttons and SDK callbacks to the game SDK's login, payment,
 * activity dialog and account-switch flows. On creation it registers with the SDK manager and sets
 * the shared landscape flag. It then runs gotoHomeActivity, which asks GameProviderUtils for an
 * existing login and falls back to the SDK login view when that query reports an error. The four
 * success callbacks (existing login, fresh login, account switch and Xh switch) all end in
 * loginSucess, which requests status data, opens the activity dialog, initialises the game and
 * shows the round view. Both the clear button and Back clear stored data and then kill the
 * process.
 */
package com.game.gamesdkdemo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.game.sdk.utils.ToastCommom;
import com.game.sdk.utils.callback.LoginInterFace;
import com.game.sdk.view.RemovableView;
import com.game.sdk.view.RoundView;

import java.util.Timer;

public class MainlandscapeActivity extends Activity {

    private Button btn_login, btn_activity, btn_register, btn_psy, btn_clear,btn_speed, btn_phone, btn_account;
    private RemovableView floating_ball;
    private boolean isSpeedd = false;
    private boolean isInitGame = true;
    public Timer timer;
    public TextView time_text;
    public int count = 0;
    public long to = 0;
    public long tso = 0;

    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registration is done first, so it comes before the startup login flow that onCreate
        // starts at its end.
        MaiySDKManager.getInstance().registerReceiver(this);

        btn_login = findViewById(R.id.btn_login);
        btn_activity = findViewById(R.id.btn_activity);
        btn_psy = findViewById(R.id.btn_psy);
        btn_speed = findViewById(R.id.btn_speed);
        btn_clear = findViewById(R.id.btn_clear);
        btn_phone = findViewById(R.id.btn_phone);
        btn_account = findViewById(R.id.btn_account);
        btn_register = findViewById(R.id.btn_register);
        // The SDK's shared Constants flag is set here, ahead of the startup login call at the end
        // of onCreate.
        Constants.ORIENTATION_LANDSCAPE = true;

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored data is cleared before the kill because killing the process ends
                // execution at once; Back runs the same two steps.
                DataUtil.clearData(MainlandscapeActivity.this);
                Process.killProcess(Process.myPid());
            }
        });


        btn_psy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Calls showPay with constant arguments; the listener reports the outcome as a
                // two-second toast, built from the callback's message and amount on success or
                // from its error code on failure.
                BTSDKManager.getInstance().showPay(MainlandscapeActivity.this, "1", 1, "1",
                        "1", "1", "1",new BTSDKManager.OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo sdkPayInfo) {

                        ToastCommom.ToastShow(MainlandscapeActivity.this,"充值成功 角色id "+sdkPayInfo.getMsg()+" 金额 "+sdkPayInfo.getMoney(),2000, 0);

                    }
                    @Override
                    public void paymentError(PaymentErrorMsg mPayErr) {
                        ToastCommom.ToastShow(MainlandscapeActivity.this,"失败 角色id "+mPayErr.getCode(),2000, 0);
                    }
                });

            }
        });


        btn_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaiySDKManager.getInstance().openActivityDialog(MainlandscapeActivity.this);
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // gotoHomeActivity is guarded by isSelect, and onCreate has already called it, so
                // a tap after startup returns without doing anything.
                gotoHomeActivity();
            }
        });

        LogUtil.e(" closeRoundView  启动横屏");

        // Starts the login flow without waiting for a tap; this first call sets isSelect and so
        // uses up the single allowed run.
        gotoHomeActivity();

        // Handles events pushed later by the SDK: a heart message opens a dialog and clears stored
        // data, an account switch reopens the login view, and an Xh switch opens the Xh login
        // view.
        MaiySDKManager.getInstance().setSDKListener(new GameSDKListener() {

            @Override
            public void onWebSocketHeart(String msg) {

                // The dialog opens before the data is cleared, and the clearing uses the
                // application context rather than this activity.
                DialogUtils.getInstance().openRaiseDialog(MainlandscapeActivity.this, msg);
                DataUtil.clearData(SDKApplication.getAppContext());

            }

            @Override
            public void onSwitchAccount(boolean isSwitchAccount) {

                LogUtil.e("query11111 username: == onSwitchAccount 切换账号");
                switchAccount();
            }

            @Override
            public void onSwitchXhUser(GameSwitchXHEvent switchXhEvent) {
                LogUtil.e("query11111 username: == onSwitchAccount 切换小号");
                switchXh(switchXhEvent);
            }
        });



    }


    /**
     * Opens the Xh login view with the bean carried by the event; only success is acted on, by
     * running the shared loginSucess steps, and a login error leaves the current state unchanged.
     */
    private void switchXh(GameSwitchXHEvent switchXhEvent) {
        MaiySDKManager.getInstance().showLoginXhView(MainlandscapeActivity.this, switchXhEvent.getmLoginXhBean()
                , new LoginInterFace() {
            @Override
            public void loginSuccess(LogincallBack callBack) {

                LogUtil.e("活动dialog==0000切换小号成功");

                loginSucess();

            }
            @Override
            public void loginError(LoginErrorMsg msg) {

            }
        });
    }

    /**
     * Reopens the normal SDK login view after an account switch; success goes through loginSucess
     * and errors are ignored.
     */
    private void switchAccount() {

        MaiySDKManager.getInstance().showLoginView(MainlandscapeActivity.this, new LoginInterFace() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {


                LogUtil.e("活动dialog==00000============2222222222");

                loginSucess();
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {

            }
        });
    }

    /**
     * One-shot guard: it is set to true on the first gotoHomeActivity call and never reset in this
     * class, so the provider query runs at most once per activity instance.
     */
    private boolean isSelect = false;

    private void gotoHomeActivity() {
        if (isSelect)
            return;
        isSelect = true;

        // A successful query goes straight to loginSucess, while an error falls back to the SDK
        // login view through loginSDk.
        GameProviderUtils.getInstance().gameQuery(MainlandscapeActivity.this, new LoginInterFace() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {

                LogUtil.e("活动dialog==00000============44444444444");
                loginSucess();
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {

                loginSDk();
            }
        });

    }

    /**
     * Fallback login view used when the provider query fails; it logs the returned username and
     * then runs loginSucess.
     */
    private void loginSDk() {

        MaiySDKManager.getInstance().showLoginView(MainlandscapeActivity.this, new LoginInterFace() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                Log.i("logincallBack", "logincallBack00000 "+ logincallBack.getUsername());

                LogUtil.e("活动dialog==00000============5555555555");

                loginSucess();

            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {

            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Post-login steps run in a fixed order: the two UserInfoManager requests are issued before
     * the activity dialog opens, then the game is initialised and the round view is shown on this
     * activity. Every login success path ends here, so this can run again after each account or Xh
     * switch.
     */
    private void loginSucess(){

        LogUtil.e("活动dialog=   登录成功=00000   ");


        UserInfoManager.getInstance().getActivityStatus();
        UserInfoManager.getInstance().getSuspension();

        MaiySDKManager.getInstance().openActivityDialog(this);

        //SDK 初始化游戏
        MaiySDKManager.getInstance().initGame(this);

        RoundView.getInstance().showRoundView(this);

    }





    /**
     * Back does not finish the activity the normal way; like the clear button, it clears stored
     * data and kills the process.
     */
    @Override
    public void onBackPressed() {

        DataUtil.clearData(MainlandscapeActivity.this);
        Process.killProcess(Process.myPid());
    }


}
