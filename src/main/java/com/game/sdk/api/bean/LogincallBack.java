/*
 * An immutable login result handed to loginSuccess; MaiySDKManager fills it from the reply's
 * username, sign and logintime, with empty strings or 0 where the reply lacks them.
 */
package com.game.sdk.api.bean;

public class LogincallBack {
    private final String username;
    private final String sign;
    private final long logintime;

    public LogincallBack(String username, String sign, long logintime) {
        this.username = username;
        this.sign = sign;
        this.logintime = logintime;
    }

    public String getUsername() {
        return username;
    }

    public String getSign() {
        return sign;
    }

    public long getLogintime() {
        return logintime;
    }
}
