/*
 * Immutable menu entry: its type names the action, and the two ints are resource ids that
 * BottomGridAdapter passes to setText and setImageResource.
 */
package com.garrelor.home.model;

/**
 * 首页底部菜单项：类型、文字和图标资源
 */
public class BottomItemEntity {
    private Type type;
    /**
     * Resource ids, not literal text or images.
     */
    private int textRes;
    private int iconRes;

    public BottomItemEntity(Type type, int textRes, int iconRes) {
        this.type = type;
        this.textRes = textRes;
        this.iconRes = iconRes;
    }

    public enum Type {
        WifiSet, SafeArea, GuardianSet, FriendSet, Setting, RemotecCntrol
    }

    public Type getType() {
        return type;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
