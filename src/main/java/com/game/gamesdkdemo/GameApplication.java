/*
 * Starts the SDK application, then stores role data built from fixed literal strings and
 * initialises the game SDK through MaiySDKManager.
 */
package com.game.gamesdkdemo;

import com.game.sdk.app.SDKApplication;
import com.game.sdk.utils.MaiySDKManager;

public class GameApplication extends SDKApplication
{
    @Override
    public void onCreate()

    {
        //角色信息
        //角色id
        String roleId = "1";
        //角色名
        String roleName = "1";
        String roleBanlance = "102549";

        //服务器id
        String serverId = "1";
        String serverName = "102530";
        String vipLevel = "102027";
        String guildName = "102027";

        String roleCreateTime = "102027";
        String partyName = "";
        String ext = "";
        // The base SDKApplication setup runs first, so both SDK calls below happen after it.
        super.onCreate();
        //使用DEMO初始化角色信息
        MaiySDKManager.getInstance().setRoleDate(this, roleId, roleName, roleBanlance, serverId, serverName, vipLevel, guildName, roleCreateTime, partyName, ext);
        MaiySDKManager.getInstance().initGameSDK(this);//初始化
    }

}
