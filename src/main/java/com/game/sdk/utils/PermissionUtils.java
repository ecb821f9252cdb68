/*
 * Checks and requests runtime permissions, sorting the outcome into three callbacks. The check and
 * the result handler follow the same steps: collect the permissions not yet granted, then ask
 * shouldShowRequestPermissionRationale for each one.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * Each check calls exactly one of these, and the two denial callbacks receive only the denied
     * permissions.
     */
    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * All granted: onHasPermission; some denied with a rationale to show: onUserHasAlreadyTurnedDown;
     * otherwise (also before the first request) onUserHasAlreadyTurnedDownAndDontAsk.
     */
    public static void checkMorePermissions(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        // Only denied permissions are passed on; for example, asking for camera and storage with
        // camera already granted reports just storage.
        String[] denied = denied(activity, permissions);
        if (denied.length == 0) {
            callBack.onHasPermission();
            return;
        }
        for (String permission : denied) {
            // One permission with a rationale is enough to choose onUserHasAlreadyTurnedDown, and
            // every denied permission is passed along with it.
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                callBack.onUserHasAlreadyTurnedDown(denied);
                return;
            }
        }
        callBack.onUserHasAlreadyTurnedDownAndDontAsk(denied);
    }

    /** Asks for the permissions not granted yet. */
    public static void requestMorePermissions(Activity activity, String[] permissions, int requestCode) {
        // When everything is already granted, the array passed here is empty.
        activity.requestPermissions(denied(activity, permissions), requestCode);
    }

    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        // This ignores the request's result arrays and checks the current grants again.
        checkMorePermissions(activity, permissions, callBack);
    }

    /**
     * Keeps the input order; for example, [A, B, C] with B granted gives [A, C].
     */
    private static String[] denied(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }
}
