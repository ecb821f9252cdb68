/*
 * An immutable success result for paymentSuccess, which BTSDKManager.showPay builds from the money
 * argument it was given.
 */
package com.game.sdk.api.bean;

public class PaymentCallbackInfo {
    private final int money;
    /** The order's role id. */
    private final String msg;

    public PaymentCallbackInfo(int money, String msg) {
        this.money = money;
        this.msg = msg;
    }

    public int getMoney() {
        return money;
    }

    public String getMsg() {
        return msg;
    }
}
