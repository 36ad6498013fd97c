/*
 * Immutable tile description: type, icon and name are set only through the constructor and have no
 * setters.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

/**
 * One tile of PersonPermissionActivity; type tells the tile's action.
 */
public class PermissionBean extends BaseBean {
    /**
     * The screen decides what a tile does from this int. Two tiles with the same type trigger the
     * same action.
     */
    private int type;
    /**
     * A plain int that is stored and returned unchanged.
     */
    private int icon;
    private String name;

    public PermissionBean(int type, int icon, String name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
