/*
 * Game-side callbacks that MaiySDKManager's broadcast receiver calls, one for each SDK broadcast
 * action.
 */
package com.game.sdk.dialog.face;

import com.game.sdk.api.event.GameSwitchXHEvent;

public interface GameSDKListener {
    void onWebSocketHeart(String info);

    void onSwitchAccount(boolean isSwitchAccount);

    void onSwitchXhUser(GameSwitchXHEvent event);
}
