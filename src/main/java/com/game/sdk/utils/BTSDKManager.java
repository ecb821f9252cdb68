/*
 * Builds the pay dialog through DialogUtils, fills in product and amount, and wires cancel and pay
 * buttons before it is shown. The order request sends the stored access token together with every
 * showPay argument. Its reply arrives on the main thread, where the dialog is dismissed before the
 * listener is called, so the game's handler runs with the dialog already gone.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.game.gamesdkdemo.utils.ResourcesUtil;
import com.game.sdk.api.bean.PaymentCallbackInfo;
import com.game.sdk.api.bean.PaymentErrorMsg;

import org.json.JSONObject;

/** The SDK's payment: a dialog with product and money that orders through the platform server. */
public class BTSDKManager {
    /**
     * Holds no state; each showPay call builds its own dialog.
     */
    private static final BTSDKManager instance = new BTSDKManager();

    public interface OnPaymentListener {
        void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

        void paymentError(PaymentErrorMsg paymentErrorMsg);
    }

    public static BTSDKManager getInstance() {
        return instance;
    }

    /** Pay: /pay/order; paid: paymentSuccess; unpaid, an error or cancel: paymentError. */
    public void showPay(Activity activity, String roleId, int money, String serverId, String productName,
                        String productDesc, String cpOrderId, OnPaymentListener listener) {
        // The dialog is not cancelable, so back presses leave it open; it closes through the
        // cancel button or a server reply.
        Dialog dialog = DialogUtils.getInstance().createDialog(activity, "sdk_pay_dialog");
        ((TextView) dialog.findViewById(ResourcesUtil.getViewId(activity, "sdk_pay_product"))).setText(productName);
        ((TextView) dialog.findViewById(ResourcesUtil.getViewId(activity, "sdk_pay_money"))).setText("Amount: " + money);
        dialog.findViewById(ResourcesUtil.getViewId(activity, "sdk_pay_cancel")).setOnClickListener(v -> {
            dialog.dismiss();
            // -2 marks a cancel by the user, while HttpUtils uses -1 for network and parse
            // failures.
            listener.paymentError(new PaymentErrorMsg(-2, "Payment cancelled"));
        });
        // Each tap sends a new order; the button stays active until a reply dismisses the dialog.
        dialog.findViewById(ResourcesUtil.getViewId(activity, "sdk_pay")).setOnClickListener(v ->
                HttpUtils.post("/pay/order", new HttpUtils.Callback() {
                    @Override
                    public void onSuccess(JSONObject d) {
                        dialog.dismiss();
                        // optBoolean gives false when paid is missing, so such a reply is reported
                        // as unpaid with code 1.
                        if (d.optBoolean("paid")) {
                            listener.paymentSuccess(new PaymentCallbackInfo(money, roleId));
                        } else {
                            listener.paymentError(new PaymentErrorMsg(1, "Order " + d.optString("orderId") + " is not paid"));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dialog.dismiss();
                        listener.paymentError(new PaymentErrorMsg(code, msg));
                    }
                }, "token", PreferenceManager.getInstance().getAccessToken(), "roleId", roleId,
                        "money", String.valueOf(money), "serverId", serverId, "productName", productName,
                        "productDesc", productDesc, "cpOrderId", cpOrderId));
        // Listeners are attached first; the width comes from Constants.ORIENTATION_LANDSCAPE as it
        // is at this moment.
        DialogUtils.getInstance().show(dialog);
    }
}
