/*
 * Immutable message carrying the index of the tapped bottom-menu item.
 */
package com.zalvenor.dldjk.event;

/**
 * 底部菜单点击，position 为所点菜单的下标
 */
public class MainBottomMenuEvent {

    private final int position;

    public MainBottomMenuEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
