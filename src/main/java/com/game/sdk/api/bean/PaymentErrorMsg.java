/*
 * The code and message for paymentError: -2 on cancel, 1 for an unpaid order, otherwise the code
 * from HttpUtils.
 */
package com.game.sdk.api.bean;

public class PaymentErrorMsg {
    private final int code;
    private final String msg;

    public PaymentErrorMsg(int code, String msg) {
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
