package com.game.gamesdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.game.sdk.api.bean.PaymentCallbackInfo;
import com.game.sdk.api.bean.PaymentErrorMsg;
import com.game.sdk.utils.BTSDKManager;
import com.game.sdk.utils.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends SdkTestBase {
    private MainlandscapeActivity activity;

    @Before
    public void loggedIn() {
        // Logs in as olga through the SDK login view before each test, so the server holds a token
        // issued for olga.
        activity = startLoggedIn(MainlandscapeActivity.class, "olga");
    }

    /** Taps the demo's pay button, then the dialog's pay or cancel; waits for the demo's toast. */
    private String payFromDemo(String button) {
        activity.findViewById(R.id.btn_psy).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // Reset after the dialog opens, so the wait below sees only the toast raised by this click
        // and not one left by the login or an earlier payment.
        ShadowToast.reset();
        pay.findViewById(id(pay, button)).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(pay.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void demoPayEndsUnpaidUnlessTheServerSaysPaid() {
        // paid starts false, so /pay/order answers unpaid, yet the order is still recorded under
        // the session's user name.
        assertEquals("失败 角色id 1", payFromDemo("sdk_pay"));
        assertEquals("olga", server.orders.get(0).get("username"));
        // The server reads this flag when it builds the next order reply, so the second payment
        // comes back paid.
        server.paid = true;
        assertEquals("充值成功 角色id 1 金额 1", payFromDemo("sdk_pay"));
    }

    @Test
    public void cancelAndARefusedTokenEndInPaymentError() {
        assertEquals("失败 角色id -2", payFromDemo("sdk_pay_cancel"));

        // Wipes the stored access token, so the next order goes out with a token the server never
        // issued.
        DataUtil.clearData(activity);
        // A one-element array lets the anonymous listener hand its result back, since captured
        // locals must be effectively final.
        String[] result = new String[1];
        BTSDKManager.getInstance().showPay(activity, "1", 6, "1", "gems", "gems", "cp-1", new BTSDKManager.OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                result[0] = "paid";
            }

            @Override
            public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                result[0] = paymentErrorMsg.getMsg();
            }
        });
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(id(pay, "sdk_pay")).performClick();
        until(() -> result[0] != null);
        // The server's error message reaches the listener unchanged through PaymentErrorMsg.
        assertEquals("Invalid token, please log in again", result[0]);
        // Neither the cancel nor the refused token left an order, because withToken rejects an
        // unknown token before reaching /pay/order.
        assertEquals(0, server.orders.size());
    }
}
