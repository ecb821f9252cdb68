/*
 * Returns true only when the context's current configuration reports portrait; landscape, square
 * and undefined all give false.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DevicesUtil {
    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
