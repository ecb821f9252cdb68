/*
 * Serializable, so it can ride inside a GameSwitchXHEvent intent extra; showLoginXhView turns its
 * list into the names shown in the dialog.
 */
package com.game.sdk.api.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** The account's alt (XH) accounts. */
public class LoginXhBean implements Serializable {
    private final ArrayList<String> xhUsernames;

    public LoginXhBean(ArrayList<String> xhUsernames) {
        this.xhUsernames = xhUsernames;
    }

    public ArrayList<String> getXhUsernames() {
        return xhUsernames;
    }
}
