/*
 * Test entry screen with two buttons. Each button fetches SDK app info and a random name through
 * UserInfoManager, opens a game activity and then finishes itself: btn_shu opens MainActivity and
 * btn_login opens MainlandscapeActivity. On create it also runs the same permission check as
 * MainActivity, asking again only when the user earlier refused with "don't ask again".
 */
package com.game.gamesdkdemo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.PermissionUtils;

/**
 * 快速入口测试界面
 */

public class MainTestActivity extends Activity {
    private Button btn_login;
    private Button btn_shu;

    private final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * This is the same value MainActivity uses; results go back to the activity that made the
     * request, so the two do not mix.
     */
    private final int REQUEST_CODE_PERMISSIONS = 0x0001;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);
        btn_login = findViewById(R.id.btn_login);
        btn_shu = findViewById(R.id.btn_shu);
        btn_shu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoManager.getInstance().getSdkAppInfo();
                UserInfoManager.getInstance().getRamdomName(0);
                Intent intent = new Intent();
                intent.setClass(MainTestActivity.this,MainActivity.class);
                startActivity(intent);
                // finish() takes this screen off the back stack, so leaving the game screen does
                // not return here.
                MainTestActivity.this.finish();

            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserInfoManager.getInstance().getSdkAppInfo();
                UserInfoManager.getInstance().getRamdomName(0);

                Intent intent = new Intent();
                intent.setClass(MainTestActivity.this,MainlandscapeActivity.class);
                startActivity(intent);
                MainTestActivity.this.finish();

            }
        });

        // 请求权限
        PermissionUtils.checkMorePermissions(this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {

            }

            // This is the only outcome that requests the permissions again, tagged with
            // REQUEST_CODE_PERMISSIONS for the handler below.
            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                // 请求开权限
                PermissionUtils.requestMorePermissions(MainTestActivity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Only this request code is handled; the re-check runs but all three of its outcomes are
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
