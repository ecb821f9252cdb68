package com.game.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastCommom {
    /** duration in milliseconds; a gravity of 0 keeps the default position. */
    public static void ToastShow(Context context, String text, int duration, int gravity) {
        // Toast has only two lengths. Above 2000 ms it is long, so exactly 2000 is short.
        Toast toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
