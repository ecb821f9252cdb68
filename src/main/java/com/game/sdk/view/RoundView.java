/*
 * Keeps a single floating ball attached to the content view of one activity at a time, and opens
 * an account menu when the ball is tapped. showRoundView switches the tracked activity, removing
 * the ball from the previous one, and then calls refresh. refresh reads PreferenceManager to
 * decide whether the ball exists and which drawable it shows. closeRoundView acts only for the
 * tracked activity. The menu's first item broadcasts an account-switch intent; the second posts to
 * the alt-account list endpoint and broadcasts the returned names inside a GameSwitchXHEvent.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.gamesdkdemo.utils.ResourcesUtil;
import com.game.sdk.api.bean.LoginXhBean;
import com.game.sdk.api.event.GameSwitchXHEvent;
import com.game.sdk.utils.HttpUtils;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.utils.PreferenceManager;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The floating ball over the activity's content, shown while the stored suspension flag is on; it
 * looks different while the activity status says there is something new.
 */
public class RoundView {
    /**
     * Eager singleton, so every caller shares the same tracked activity and ball.
     */
    private static final RoundView instance = new RoundView();
    /**
     * The activity whose content view holds the ball. It is null after closeRoundView for that
     * activity, and refresh then does nothing.
     */
    private Activity activity;
    private RemovableView ball;

    public static RoundView getInstance() {
        return instance;
    }

    /**
     * The ball belongs to the old activity's content view, and refresh only builds a new ball when
     * ball is null, so switching activities must drop it first. Calling again with the same
     * activity keeps the existing ball and only re-applies the flags.
     */
    public void showRoundView(Activity activity) {
        if (this.activity != activity) {
            removeBall();
        }
        this.activity = activity;
        refresh();
    }

    /**
     * Calls for any other activity are ignored, so an activity that stops cannot remove a ball
     * that a newer activity has just shown.
     */
    public void closeRoundView(Activity activity) {
        if (this.activity == activity) {
            removeBall();
            this.activity = null;
        }
    }

    /** Applies the stored suspension flag and activity status to the ball of the shown activity. */
    public void refresh() {
        if (activity == null) {
            return;
        }
        PreferenceManager preferences = PreferenceManager.getInstance();
        // With suspension off the ball is removed and nulled, so a later refresh with the flag
        // back on builds a fresh view.
        if (!preferences.isSuspension()) {
            removeBall();
            return;
        }
        // The view is created once per tracked activity; later refreshes only swap its image.
        if (ball == null) {
            ball = new RemovableView(activity);
            ball.setOnClickListener(v -> openMenu());
            // Converts 48dp to pixels: at a density of 2.0 the ball is 96 by 96 pixels.
            int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // These layout params place the ball at the start edge, centred vertically.
            content.addView(ball, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        // The drawable is looked up by name on every refresh, so the new look follows
        // isActivityNew each time the status changes.
        ball.setImageResource(ResourcesUtil.getDrawableId(activity,
                preferences.isActivityNew() ? "sdk_ball_new" : "sdk_ball"));
    }

    private void removeBall() {
        // Nulling the field alone would leave the view on screen, so it is detached from its
        // parent first. A ball that is null or already detached is skipped.
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        ball = null;
    }

    private void openMenu() {
        // Captured at tap time, so the dialog and both broadcasts use the activity the menu was
        // opened on, even if showRoundView or closeRoundView changes the field before the server
        // replies.
        Activity current = activity;
        new AlertDialog.Builder(current).setItems(new String[]{"Switch account", "Switch alt account"}, (dialog, which) -> {
            // Item 0 switches the account; any other index requests the alt-account list.
            if (which == 0) {
                MaiySDKManager.sendBroadcast(current, new Intent(MaiySDKManager.ACTION_SWITCH_ACCOUNT));
                return;
            }
            HttpUtils.post("/xh/list", d -> {
                JSONArray list = d.optJSONArray("xhList");
                ArrayList<String> names = new ArrayList<>();
                // If xhList is missing, the loop does not run and an event with an empty name list
                // is still broadcast.
                for (int i = 0; list != null && i < list.length(); i++) {
                    names.add(list.optString(i));
                }
                Intent intent = new Intent(MaiySDKManager.ACTION_SWITCH_XH);
                intent.putExtra(MaiySDKManager.EXTRA_EVENT, new GameSwitchXHEvent(new LoginXhBean(names)));
                MaiySDKManager.sendBroadcast(current, intent);
            }, "token", PreferenceManager.getInstance().getAccessToken());
        }).show();
    }
}
