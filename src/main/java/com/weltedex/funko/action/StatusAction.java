/*
 * Interface giving an implementer default show and hide for the empty state through the status
 * layout it supplies; both defaults do nothing when getStatusLayout returns null.
 */
package com.weltedex.funko.action;

import com.weltedex.funko.widget.StatusLayout;

/**
 *    desc   : 状态布局意图
 */
public interface StatusAction {

    /**
     * 获取状态布局
     */
    StatusLayout getStatusLayout();

    /**
     * 显示空数据提示
     */
    default void showEmpty() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.show("暂无数据");
        }
    }

    /**
     * 隐藏空数据提示
     */
    default void hideEmpty() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.hide();
        }
    }
}
