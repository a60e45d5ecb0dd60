/*
 * Serializable record of one menu item's cached click state: its id, a followed flag and a hit
 * count. The fields are read and written only through plain accessors with no checks, so hits
 * accepts any int, including negatives.
 */
package com.talrivex.yunhai.basiclibrary.cache.bean;

import java.io.Serializable;

/**
 * 每个具体菜单项被点击的缓存点击
 */

public class MenuCacheBean implements Serializable {

    private static final String TAG = MenuCacheBean.class.getSimpleName();

    /**
     * A fixed serial version keeps previously serialized instances readable as long as the field
     * set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /** menuId */
    private String menuId;

    /** 是否关注 */
    private boolean isFocusMenu;

    /** 访问量 */
    private int hits;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public boolean isFocusMenu() {
        return isFocusMenu;
    }

    public void setFocusMenu(boolean focusMenu) {
        isFocusMenu = focusMenu;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }
}
