/*
 * Wraps a LoginXhBean as a Serializable intent extra; MaiySDKManager's receiver casts EXTRA_EVENT
 * back to this type for onSwitchXhUser.
 */
package com.game.sdk.api.event;

import com.game.sdk.api.bean.LoginXhBean;

import java.io.Serializable;

public class GameSwitchXHEvent implements Serializable {
    private final LoginXhBean mLoginXhBean;

    public GameSwitchXHEvent(LoginXhBean loginXhBean) {
        this.mLoginXhBean = loginXhBean;
    }

    public LoginXhBean getmLoginXhBean() {
        return mLoginXhBean;
    }
}
