/*
 * An immutable code and message that the SDK's login paths pass to LoginInterFace.loginError.
 */
package com.game.sdk.api.bean;

public class LoginErrorMsg {
    private final int code;
    private final String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
